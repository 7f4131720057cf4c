/*
 * Toggles the visibility of six kinds of model elements through a modal dialog of checkboxes. The
 * original flags are read from ModelInfo at construction. Each toggle is written to ModelInfo at
 * once and redraws the whole view. OK or Enter keeps the changes. Cancel, Escape or closing the
 * window writes the saved flags back. When no box differs from its saved value, closing only
 * disposes the dialog.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class UIVisDialog extends Dialog
  implements ActionListener, ItemListener, KeyListener, WindowListener {

  private PageView view;

  private Checkbox visReservoirs;
  private Checkbox visFormulas;
  private Checkbox visFlows;
  private Checkbox visArcs;
  private Checkbox visPipes;
  private Checkbox visSubmodels;

  private Button okButton;
  private Button cancelButton;

  /**
   * Snapshot of the flags when the dialog opened, in checkbox order; doClose compares against
   * these values and restores them.
   */
  private boolean oResv, oConv, oFlow, oArc, oPipe, oSub;

  public UIVisDialog(ModelWindow cont) {
    super(cont, "Icon Visibility", true);
    view = (PageView)cont.contained();
    ModelInfo modelInfo = view.modelInfo_;
    oResv = modelInfo.getShowReservoirs();
    oConv = modelInfo.getShowConverters();
    oFlow = modelInfo.getShowFlows();
    oArc = modelInfo.getShowArcs();
    oPipe = modelInfo.getShowPipes();
    oSub = modelInfo.getShowSubmodels();

    visReservoirs = newCheckbox("Reservoirs", oResv);
    // The "Formulas" checkbox controls the converters flag.
    visFormulas = newCheckbox("Formulas", oConv);
    visFlows = newCheckbox("Flows", oFlow);
    visArcs = newCheckbox("Arcs", oArc);
    visPipes = newCheckbox("Pipes", oPipe);
    visSubmodels = newCheckbox("Submodels", oSub);

    okButton = newButton("OK");
    cancelButton = newButton("Cancel");

    // layout the checkboxes
    GridBagLayout g = new GridBagLayout();
    Container checkPanel = new Panel(g);
    GBC gb = new GBC(4);
    gb.anchor = GridBagConstraints.WEST;
    checkPanel.add(visReservoirs, gb.cell(0, 0));
    checkPanel.add(visFormulas, gb.cell(1, 0));
    checkPanel.add(visFlows, gb.cell(2, 0));
    checkPanel.add(visArcs, gb.cell(3, 0));
    checkPanel.add(visPipes, gb.cell(4, 0));
    checkPanel.add(visSubmodels, gb.cell(5, 0));

    // layout the buttons
    Container buttonPanel = new Panel(g);
    gb.setGap(8);
    buttonPanel.add(cancelButton, gb.cell(0, 0));
    buttonPanel.add(okButton, gb.cell(0, 1));

    // layout the dialog
    setLayout(g);
    gb.weightx = gb.weighty = 1.0;
    gb.anchor = GridBagConstraints.WEST;
    add(checkPanel, gb.bcell(0, 0));
    gb.anchor = GridBagConstraints.EAST;
    add(buttonPanel, gb.bcell(1, 0));

    addWindowListener(this);
    setResizable(false);
    setBackground(Color.white);
  }

  // Factory methods for AWT elements

  private Checkbox newCheckbox(String label, boolean checked) {
    Checkbox c = new Checkbox(label, checked);
    c.addItemListener(this);
    c.addKeyListener(this);
    return c;
  }

  private Button newButton(String label) {
    Button b = new WideButton(label);
    b.addActionListener(this);
    b.addKeyListener(this);
    return b;
  }

  public void show() {
    // The dialog is packed and positioned again on each show.
    pack();
    WindowUtils.positionDialog(this);
    super.show();
  }

  // Implements ItemListener
  public void itemStateChanged(ItemEvent  ie) {
    Object source = ie.getSource();
    ModelInfo modelInfo = view.modelInfo_;
    // A checked box means the elements are shown.
    boolean show = ie.getStateChange() == ItemEvent.SELECTED;

    if(source == visReservoirs) {
      modelInfo.setShowReservoirs(show);
    }
    else if(source == visFormulas) {
      modelInfo.setShowConverters(show);
    }
    else if(source == visFlows) {
      modelInfo.setShowFlows(show);
    }
    else if(source == visArcs) {
      modelInfo.setShowArcs(show);
    }
    else if(source == visPipes) {
      modelInfo.setShowPipes(show);
    }
    else { // visSubmodels
      modelInfo.setShowSubmodels(show);
    }

    view.damageAll();
    view.repair();
  }

  // Shut down the dialog.  Commit changes only if 'apply' is true, otherwise roll back
  private void doClose(boolean apply) {
    // Short circuit if no changes
    if(visReservoirs.getState() == oResv &&
       visFormulas.getState() == oConv &&
       visFlows.getState() == oFlow &&
       visArcs.getState() == oArc &&
       visPipes.getState() == oPipe &&
       visSubmodels.getState() == oSub) {
        // When every box matches its snapshot there is nothing to commit or roll back.
        dispose();
        return;
    }

    ModelInfo modelInfo = view.modelInfo_;
    if(apply) {
      // The changes have already been made - update the document state and
      // repaint the toolbar's show-converters tool
      modelInfo.getDocument().setModify(false);
      // The toolbar tool named showconv is redrawn so that its icon matches the converters flag.
      view.getCurToolbar().getToolByName("showconv").repaint();
    }
    else {
      // Restore the original settings
      modelInfo.setShowReservoirs(oResv);
      modelInfo.setShowConverters(oConv);
      modelInfo.setShowFlows(oFlow);
      modelInfo.setShowArcs(oArc);
      modelInfo.setShowPipes(oPipe);
      modelInfo.setShowSubmodels(oSub);

      view.damageAll();
      view.repair();
    }

    dispose(); // Destroy the dialog window
  }

  // Implements ActionListener
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    // Any source other than OK, which here can only be Cancel, rolls the changes back.
    boolean apply = source == okButton;
    doClose(apply);   // Accept or reject all changes depending on which button was clicked
  }

  // Implements KeyListener
  public void keyPressed(KeyEvent ke) {
    switch(ke.getKeyCode()) {
    case KeyEvent.VK_ENTER:
      doClose(true);  // Commit all changes - same as clicking 'OK'
      break;
    case KeyEvent.VK_ESCAPE:
      doClose(false); // Roll back all changes - same as clicking 'Cancel'
      break;
    }
  }
  public void keyTyped(KeyEvent ke) {}
      public void keyReleased(KeyEvent ke) {}

  public void windowOpened(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
      public void windowDeactivated(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
      public void windowDeiconified(WindowEvent e) {}

  public void windowClosing(WindowEvent e) {
    // Treat the windowClosing event like a click on 'Cancel'
    doClose(false);
  }
}
