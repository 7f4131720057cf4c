/*
 * Toolbar button that flips the model's show-converters flag on each mouse down, and reads that
 * same flag for its hover label and its icon. Both therefore always describe the action the next
 * click will take, not the current state.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * "Show Converters" tool.
 */
class ShowConvertersTool extends Tool {
  public ShowConvertersTool() {
    super("showconv");
  }

  public String getLabel(int x, int y) {
    String label = "show formulas";
    if (myToolbar.view.modelInfo_.getShowConverters()) {
      label = "hide formulas";
    }
    return label;
  }

  public void mouseDown(MouseEvent evt) {
    ModelInfo mi = myToolbar.view.modelInfo_;
    boolean showCons = !mi.getShowConverters();
    mi.setShowConverters(showCons);
    mi.getDocument().setModify(false);
    // Turn the label off and redraw the page, then repaint this button so paint picks the icon for
    // the new flag before the tool finishes.
    myToolbar.turnLabelOff();
    myToolbar.view.redraw();
    repaint();
    myToolbar.toolFinished();
  }

  public void paint(Graphics g, int index) {
    if (myToolbar.view.modelInfo_.getShowConverters()) {
      myToolbar.renderImage(g, index, "hidecontool.gif", "hide con");
    }
    else {
      myToolbar.renderImage(g, index, "showcontool.gif", "show con");
    }
    super.paint(g, index);
  }
}
