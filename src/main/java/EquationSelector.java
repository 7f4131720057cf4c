/**
 * Background thread that keeps the equation text selection in step with the selected icon of the
 * registered window. It waits until a window is registered, then polls every 100 ms. When the
 * selected icon changes or a refresh is requested, it selects that icon's equation range, or
 * passes -1 and 0 when nothing is selected.
 */
public class EquationSelector extends Thread {

    private ModelWindow mwind;
    private PageEntry selected;
    private boolean primed;

    public EquationSelector() {
        start();
    }

    /**
     * wait releases the lock, so register and update can run and notify the thread.
     */
    public synchronized void run() {
        while (true) {
            try {
                if (mwind == null) {
                    wait();
                } else {
                    PageEntry pe = ((PageView) mwind.contained()).getSelectedIcon();
                    if (pe != null) {
                        // Compares and selects through the original entry, so a copy highlights
                        // the same equation text.
                        pe = pe.getOriginal();
                    }
                    if (!primed || (pe != selected)) {
                        primed = true;
                        selected = pe;
                        int start = -1;
                        int len = 0;
                        if (selected != null) {
                            start = selected.getEqnOffset();
                            len = selected.getEqnLength();
                        }
                        mwind.getDocument().selectEquations(start, len);
                    }
                    wait(100);
                }
            } catch (InterruptedException e) {
                System.out.println(e);
            }
        }
    }

    public synchronized void register(ModelWindow win) {
        mwind = win;
        // Clearing primed forces the next pass to reselect even if the icon is unchanged.
        primed = false;
        notify();
    }

    public synchronized void update() {
        if (mwind != null) {
            primed = false;
            notify();
        }
    }
	
}
