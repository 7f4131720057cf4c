import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.WindowEvent;

/**
 * The window of one model: its toolbar directly above a scrolling page. Calls that come from the
 * host's thread reach the window as events, handled on the event thread in processEvent.
 */
public class ModelWindow extends Mwind
{
	private ModelInfo modelInfo;
	private Toolbar toolbar;
	private ScrollPane scroller;

	public ModelWindow(ModelInfo modelInfo)
	{
		this.modelInfo = modelInfo;
		doc = modelInfo.getDocument();

		PageView view = new PageView(modelInfo);
		view.cont = this;
		contents = view;
		toolbar = new Toolbar(view, this);
		scroller = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
		scroller.add(view);
		add(toolbar, BorderLayout.NORTH);
		add(scroller, BorderLayout.CENTER);

		// the saved bounds, or where the host puts a new window
		Rectangle r = modelInfo.getWinRect();
		shape(r.isEmpty() ? Madonna.defaultWindowBounds() : r);
		updateTitle();
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	public ModelInfo getModelInfo()
	{
		return modelInfo;
	}

	public Document getDocument()
	{
		return doc;
	}

	public Toolbar getToolbar()
	{
		return toolbar;
	}

	public Rectangle getWinRect()
	{
		return getBounds();
	}

	public int getHScroll()
	{
		return scroller.getScrollPosition().x;
	}

	public int getVScroll()
	{
		return scroller.getScrollPosition().y;
	}

	public void redraw()
	{
		((PageView) contents).redraw();
	}

	public void showDialog(Dialog dlg)
	{
		dlg.show();
	}

	// The top model has no name.
	public void updateTitle()
	{
		String name = modelInfo.name();
		setTitle(name != null ? name : "Top model");
	}

	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
			Madonna.equationSelector.register(this);
		} else if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			modelInfo.closeWindow();
		}
	}

	protected void processEvent(AWTEvent e)
	{
		if (e instanceof WindowTask) {
			((WindowTask) e).handleEvent();
		} else {
			super.processEvent(e);
		}
	}

	/**
	 * An action on a window, posted to the event queue.
	 */
	abstract static class WindowTask extends AWTEvent
	{
		protected ModelWindow window;

		WindowTask(ModelWindow window)
		{
			// First event id above the range reserved by AWT
			super(window, AWTEvent.RESERVED_ID_MAX + 1);
			this.window = window;
		}

		public void post()
		{
			window.getToolkit().getSystemEventQueue().postEvent(this);
		}

		abstract void handleEvent();
	}

	public static class CloseEvent extends WindowTask
	{
		public CloseEvent(ModelWindow window)
		{
			super(window);
		}

		void handleEvent()
		{
			window.dispose();
		}
	}

	public static class ShowEntryEvent extends WindowTask
	{
		private PageEntry entry;

		public ShowEntryEvent(ModelWindow window, PageEntry entry)
		{
			super(window);
			this.entry = entry;
		}

		void handleEvent()
		{
			PageView view = (PageView) window.contained();
			view.selectAll(false);
			view.select(entry, true);
			view.scrollIntoView(entry);
			view.repair();
			window.toFront();
		}
	}

	public static class AlertEvent extends WindowTask
	{
		private String message;

		public AlertEvent(ModelWindow window, String message)
		{
			super(window);
			this.message = message;
		}

		void handleEvent()
		{
			Madonna.app().alert1(window, message);
		}
	}
}
