/*
 * Shows a modal alert with a message and one button per given label, and records which button
 * closed it. Because the dialog is modal, the caller reads getButtonClicked after show returns.
 * Enter on a focused button counts as clicking it. Escape, Clear or closing the window dismisses
 * the dialog and leaves the result at -1. While the dialog is shown, the parent's page view has
 * keepFocus set.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class UIAlertDialog extends Dialog implements ActionListener, WindowListener, KeyListener
{
  private Frame parent;
  private Button[] buttons;
  /**
   * Stays -1 when the dialog is dismissed without a button.
   */
  private int buttonClicked = -1;

  public UIAlertDialog(Frame parent, String msg, String[] configs) {
    super(parent, "Alert", true);
    this.parent = parent;
    setResizable(false);
    setBackground(Color.white);

    // default to 'OK' button
    if (configs == null || configs.length == 0) {
      // A null or empty label array yields a single OK button.
      configs = new String[1];
      configs[0] = "OK";
    }

    add(new TextLabel(msg), BorderLayout.CENTER);

    Container buttonPanel = new Panel();
    // One row with as many columns as there are buttons.
    buttonPanel.setLayout(new GridLayout(1, 0));

    buttons = new Button[configs.length];
    for (int i = 0; i < configs.length; ++i) {
      buttons[i] = new WideButton(configs[i]);
      buttons[i].addActionListener(this);
      buttons[i].addKeyListener(this);
      // Wrapping each button in its own Panel keeps it at its preferred size instead of stretching
      // it to fill the grid cell.
      Panel panel = new Panel();
      panel.add(buttons[i]);
      buttonPanel.add(panel);
    }

    add(buttonPanel, BorderLayout.SOUTH);

    addWindowListener(this);
    addKeyListener(this);

    pack();
    WindowUtils.positionDialog(this);
  }

  public void show() {
    // Tell the page view to keep its focus while the dialog is shown
    if(parent instanceof ModelWindow) ((PageView)((ModelWindow)parent).contained()).keepFocus = true;
    super.show();
  }

  private void close() {
    // Release the page view's focus hold
    if(parent instanceof ModelWindow) ((PageView)((ModelWindow)parent).contained()).keepFocus = false;
        dispose();
    }

  // Implements ActionListener
  public void actionPerformed(ActionEvent event) {
    clickButton((Button)event.getSource());
  }

  // Implements KeyListener
  public void keyPressed(KeyEvent ke) {
    switch(ke.getKeyCode()) {
    case KeyEvent.VK_ENTER:
      Object source = ke.getSource();
      // Enter acts only when a button has focus; Enter received by the dialog itself does nothing.
      if(source instanceof Button) clickButton((Button)source);
      return;
    case KeyEvent.VK_ESCAPE:
    case KeyEvent.VK_CLEAR:
      close();
      return;
    }
  }
        public void keyReleased(KeyEvent ke) {}
  public void keyTyped(KeyEvent ke) {}

  private void clickButton(Button sourceButton)
    {
    // Records the index of the matching button; the dialog closes even if no button matches.
    for(int i = 0; i < buttons.length; ++i) {
      if(buttons[i] == sourceButton) {
         buttonClicked = i;
         break;
        }
    }

    close();
  }

        // Implement the WindowListener methods

        public void windowActivated(WindowEvent e) {}
        public void windowDeactivated(WindowEvent e) {}
        public void windowClosed(WindowEvent e) {}
        /**
         * Beeps once when the window first opens.
         */
        public void windowOpened(WindowEvent e) { getToolkit().beep(); }
        public void windowClosing(WindowEvent e) { close(); }
        public void windowIconified(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}   

  public int getButtonClicked()
    {
    return buttonClicked;
    }
}
