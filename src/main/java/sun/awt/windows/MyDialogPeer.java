/*
 * Dialog peer that disables the main window while any of these dialogs is modal. One static count
 * is shared by every instance, so nested modal dialogs re-enable the window only when the last one
 * ends.
 */
package sun.awt.windows;

import java.awt.Dialog;

// Dialogs that disable the main window.

class MyDialogPeer extends WDialogPeer {
    private boolean isModal = false;
    private static int modalCount = 0;
 
    MyDialogPeer(Dialog dialog) { super(dialog); }

    void showModal() {
        isModal = true;
	// The main window is disabled before super.showModal runs.
	if (modalCount++ == 0)
	    MyToolkit.enableMainWindow(false);
        super.showModal();
    }
 
    void endModal() {
        super.endModal();
	if (--modalCount == 0)
	    MyToolkit.enableMainWindow(true);
        isModal = false;
    }
 
    /**
     * Hide takes effect only while the dialog is modal; otherwise it is ignored.
     */
    public void hide() { if (isModal) super.hide(); }
}
