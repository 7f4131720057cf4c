/*
 * Opens an IconDialog later on the event-dispatch thread. The constructor posts a private
 * OpenEvent aimed at this frame. processEvent intercepts it, builds and shows the dialog with this
 * frame as parent, and then disposes the frame.
 */
import java.awt.AWTEvent;
import java.awt.Frame;

public class IconDialogFrame extends Frame
{
	IconDialogFrame(PageEntry pe)
	{
		enableEvents(0L);
		getToolkit().getSystemEventQueue().postEvent(new OpenEvent(this, this, pe));
	}
	
	protected void processEvent(AWTEvent e)
	{
		if (e instanceof OpenEvent) {
			((OpenEvent) e).handleEvent();
		} else {
			super.processEvent(e);
		}
	}
	
	private static class OpenEvent extends AWTEvent
	{
		private IconDialogFrame frame;
		private PageEntry pe;

		public OpenEvent(IconDialogFrame frame, Frame source, PageEntry pe)
		{
			// First event id above the range reserved by AWT
			super(source, AWTEvent.RESERVED_ID_MAX + 1);
			this.frame = frame;
			this.pe = pe;
		}

		public void handleEvent()
		{
			IconDialog dlg = new IconDialog((Frame) getSource(), pe);
			dlg.show();
			frame.dispose();
		}
	}
}
