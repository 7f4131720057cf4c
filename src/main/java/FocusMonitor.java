import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/** This class ensures that the focus stays on the desired component
 *  while its window is active. */
public class FocusMonitor implements Runnable, WindowListener, FocusListener {

    /**
     * Started on window open. Thread.start throws if the window opens a second time.
     */
    private Thread thread = new Thread(this); // Requests focus back when lost
    private Component gotFocus;               // Set to component with focus
    private Component wantFocus;              // Last component to want focus
    private boolean active;
    private boolean closed;                   // Set when the window closes; ends the thread

    /** Constructor -- listens to the window's events. */
    public FocusMonitor(Window w) {
        w.addWindowListener(this);
    }

    /** Start thread running when window opened. */
    public void windowOpened(WindowEvent evt) {thread.start();}

    /** Stop thread when window closed. Thread.stop could end it holding an AWT lock. */
    public synchronized void windowClosed(WindowEvent evt) {closed = true; notify();}

    /** Detect when window becomes active. */
    public synchronized void windowActivated(WindowEvent evt) {
        active = true;
        // Wakes the run loop so it can request focus again.
        notify();
    }


    /** Detect when window becomes deactive. */
    public synchronized void windowDeactivated(WindowEvent evt) {
        // There is no notify here; the run loop sees the change on its next pass, at most 100 ms
        // later.
        active = false;
    }

    /** Unused window listener functions. */
    public void windowClosing(WindowEvent evt) {}
    public void windowIconified(WindowEvent evt) {}
    public void windowDeiconified(WindowEvent evt) {}

    /** Set the component desired to have focus. */
    public synchronized void setFocus(Component c) {
        wantFocus = c;
        // Listen out for focus arriving or disappearing.
        if (wantFocus != null) {
            // This listener is removed in focusLost once the component loses focus and is no
            // longer the wanted one.
            wantFocus.addFocusListener(this);
            notify();
        }
    }

    /** Detect which component has gained focus -- may be correct or may be unselect. */
    public synchronized void focusGained(FocusEvent evt) {
        gotFocus = evt.getComponent();
    }

    /** Detect when desired focus has been lost and add listening again. */
    public synchronized void focusLost(FocusEvent evt) {
        // Any loss clears the holder, so the run loop sees that the wanted component lacks focus.
        gotFocus = null;
        Component c = evt.getComponent();
        // If want focus is gone then notify stating of change
        if (c == wantFocus) {
            notify();
        // Otherwise, stop listening
        } else {
            c.removeFocusListener(this);
        }
    }

    /** The main thread function. If the focus is lost from the target 
     *  component then request it back again. */
    public synchronized void run() {
        // The loop ends when the window closes.
        while (!closed) {
            // While the window is active and focus is elsewhere, focus is requested every 100 ms
            // until focusGained reports the wanted component.
            try {
                // We don't wait or issue request for focus return
                if (!active || wantFocus == null || wantFocus == gotFocus) {
                    // Waiting releases the monitor so the listener methods can update state and
                    // notify.
                    wait();
                } else {
                    // We need the focus back currently 
                    wantFocus.requestFocus();
                    // Wait 100 ms but might be issued with focus request sooner
                    wait(100);
                }
            } catch (InterruptedException e) {
                // Interruption is only logged and the loop carries on.
                System.out.println("FocusMonitor was interrupted");
            }
        }
    }
}
