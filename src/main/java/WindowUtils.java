import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

// Miscellaneous methods to make GUI's easier to develop.

class WindowUtils {

    // Move a window centered, horizontally, and one third down from the top
    // of the screen.  If necessary, the window is widened to at least
    // a 3:2 aspect ratio.
    //
    public static void positionDialog(Dialog dlg) {
	Dimension size = dlg.getSize();
	// Widen when width:height is below 3:2, e.g. 300x300 gives 600 < 900, so width becomes 450.
	if (2 * size.width < (3 * size.height)) {
	    size.width = 3 * size.height / 2;
	    dlg.setSize(size);
	}
	Dimension screen = dlg.getToolkit().getScreenSize();
	// The center lands one third down, so the top is negative when the dialog is taller than two
	// thirds of the screen.
	dlg.setLocation((screen.width - size.width) / 2, 
			screen.height / 3 - size.height / 2);
    }

    // Return a component's main window.
    //
    public static Component getMainWindow(Component comp) {
	// Starts at comp's parent, so comp itself is never returned and must have a parent.
	Component ancestor = comp.getParent();
	while (ancestor.getParent() != null)
	    ancestor = ancestor.getParent();
	return ancestor;
    }

    // A GridBagConstraints wrapper with a few default values.
    //
    public static void constrain(Container container, Component component,
				 int gridx, int gridy,
				 int gridwidth, int gridheight,
				 int fill, int anchor,
				 double weightx, double weighty,
				 int pl, int pt, int pr, int pb
				 ) {
	// The container's layout must be a GridBagLayout, or the cast below throws ClassCastException.
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = gridx;
	c.gridy = gridy;
	c.gridwidth = gridwidth;
	c.gridheight = gridheight;
	c.fill = fill;
	c.anchor = anchor;
	c.weightx = weightx;
	c.weighty = weighty;
	// Insets are set only when the padding sums above zero; otherwise the default zero insets
	// stay.
	if (pt + pb + pl + pr > 0)
	    c.insets = new Insets(pt, pl, pb, pr);
	((GridBagLayout)container.getLayout()).setConstraints(component, c);
	container.add(component);
    }

    // A constrain() wrapper with a more defaults.
    //
    public static void constrain(Container container, Component component,
				 int gridx, int gridy,
				 int gridwidth, int gridheight) {
	constrain(container, component, gridx, gridy, gridwidth, gridheight,
		  GridBagConstraints.NONE, 
		  GridBagConstraints.NORTHWEST,
		  0.0, 0.0, 0, 0, 0, 0);
    }

    // A constrain() wrapper with more defaults.
    //
    public static void constrain(Container container, Component component, 
				 int gridx, int gridy, 
				 int gridwidth, int gridheight,
				 int top, int left, int bottom, int right) {
	// This form takes top, left, bottom, right and passes them on in left, top, right, bottom
	// order.
	constrain(container, component, gridx, gridy, gridwidth, gridheight,
		  GridBagConstraints.NONE, 
		  GridBagConstraints.NORTHWEST,
		  0.0, 0.0, left, top, right, bottom);
    }
}
