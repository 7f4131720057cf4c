import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class Madonna {
	// shared equation selector
	public static EquationSelector equationSelector = new EquationSelector();

	// static pointer to the single instance of a Visual Madonna application
	private static Madonna application = null;

	// the clipboard
	public static final Clipboard clipboard = new Clipboard("Visual Madonna");

	// object representing the mouse button and its state
	private Mouse mouse = new Mouse();

	// the URL of the application's home page
	private URL home;

	// version and system information
	private String version = "8.0.1";

	// preferences settings
	// ... general ...
	private int ownerDistance = 10;
	private int gridSpacing = 30;
	private int arcStyle = 1;
	private boolean gridOn = false;
	private boolean dragOutline = true;
	private boolean dragAlert = true;
	private boolean smallIcons = true;

	// array of images for use in model windows
	public ImageList imageList = new ImageList();

	// storage for the open documents
	private Vector docList = new Vector();

	//----------------------------------------------------------------
	// Madonna()
	//
	// Creates a new instance of the Visual Madonna application.

	public Madonna(String homePage) throws MalformedURLException {
		application = this;

		// set the home page (may be null)
		if(homePage != null) {
			home = new URL(homePage);
		}
	}

	//----------------------------------------------------------------
	// getBoundingRect()
	//
	// Returns the boundary of the space available for windows to go.

	public Rectangle getBoundingRect() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension size = tk.getScreenSize();
		return new Rectangle(0, 0, size.width, size.height - 18);
	}

	//----------------------------------------------------------------
	// createNewDocument()
	//
	// Creates an empty multi-level document.

	public Document createNewDocument() {
		Document doc = new Document();
		docList.addElement(doc);
		return doc;
	}

	//----------------------------------------------------------------
	// closeDocument()
	//
	// Closes the given document.

	public void closeDocument(Document doc) {
		// close the windows of the multi-level model
		Vector list = doc.getTopModel().getModelWindows();
		for(int i = 0; i < list.size(); i++) {
			ModelWindow w = (ModelWindow) list.elementAt(i);
			ModelInfo m = w.getModelInfo();
			m.closeWindow();
		}

		// remove the document from the list
		docList.removeElement(doc);
	}

	//----------------------------------------------------------------
	// getCenter()
	//
	// Returns a rectangle of the given size that is centered in the area
	// available for windows.

	public Rectangle getCenter(int width, int height) {
		Rectangle bound = getBoundingRect();
		int x = bound.x + bound.width/2 - width/2;
		int y = bound.y + bound.height/2 - height/2;
		return new Rectangle(x, y, width, height);
	}

	//----------------------------------------------------------------
	// redraw()
	//
	// Redraws all open model windows.

	public void redraw() {
		for(int i = 0; i < docList.size(); i++) {
			Document doc = (Document) docList.elementAt(i);
			Vector list = doc.getTopModel().getModelWindows();
			for(int j = 0; j < list.size(); j++) {
				ModelWindow w = (ModelWindow) list.elementAt(j);
				w.redraw();
			}
		}
	}

	//----------------------------------------------------------------
	// app()
	//
	// This static accessor returns a pointer to the single instance of
	// a running Visual Madonna application.

	public static Madonna app() {
		return application;
	}

	//----------------------------------------------------------------
	// getMouse()
	//
	// Returns the mouse object.

	public Mouse getMouse() {
		return mouse;
	}

	//----------------------------------------------------------------
	// alert1(), alert2()
	//
	// Brings up a standard alert dialog one or two lines long.

	public void alert1(Frame f, String msg) {
		UIAlertDialog dlg = new UIAlertDialog(f, msg, null);
		dlg.show();
	}

	public void alert2(Frame f, String msg1, String msg2) {
		UIAlertDialog dlg = new UIAlertDialog(f, msg1 + " " + msg2, null);
		dlg.show();
	}

	public void dragAlert1(Frame f, String msg) {
		if( getDragAlert() ) {
			alert1(f, msg);
		}
	}

	public void dragAlert2(Frame f, String msg1, String msg2) {
		if( getDragAlert() ) {
			alert2(f, msg1, msg2);
		}
	}

	//----------------------------------------------------------------
	// menuContains()
	//
	// Returns true if the given menu contains the string indicated.

	private boolean menuContains(Menu m, String s) {
		for(int i = 0; i < m.countItems(); i++) {
			MenuItem item = m.getItem(i);
			if(item.getLabel().equals(s)) {
				return true;
			}
		}
		return false;
	}

	//----------------------------------------------------------------
	// search()
	//
	// Searches the model windows of all documents for the search target.
	// If first is true this method returns the result of the first
	// window searched. Returns the entry found.

	public PageEntry search(String target, boolean first) {
		PageEntry found = null;

		// iterate over all models in all documents
		for(int i = 0; i < docList.size(); i++) {
			Document doc = (Document) docList.elementAt(i);
			Vector list = doc.getTopModel().getModelWindows();
			for(int j = 0; j < list.size(); j++) {
				// deselect the entries of the next window
				ModelWindow w = (ModelWindow) list.elementAt(j);
				PageView pv = (PageView) w.contained();
				pv.selectAll(false);
				pv.repair();

				// run the search on this window's model
				found = pv.search(target, first);

				// return on first window
				if(first) {
					return found;
				}
			}
		}
		// return last result
		return found;
	}

	//----------------------------------------------------------------
	// notifyPreferenceChange()
	//
	// Called when preferences change to notify each model.

	public void notifyPreferenceChange() {
		for(int i = 0; i < docList.size(); i++) {
			Document doc = (Document) docList.elementAt(i);
			ModelInfo top = doc.getTopModel();
			top.prefsChanged();
		}
	}

	//----------------------------------------------------------------
	// getVersion()
	//
	// Access to version information fields.

	public String getVersion() {
		return version;
	}

	//----------------------------------------------------------------
	// getHome()
	//
	// Returns the URL of the home page of this application's host document.

	public URL getHome() {
		return home;
	}

	//----------------------------------------------------------------
	// getJavaVersion()
	//
	// Returns a string showing the version of the Java environment.

	public String getJavaVersion() {
		StringBuffer sb = new StringBuffer();

		// prefer the mrj.version property when it is available
		String mrj = System.getProperty("mrj.version");
		if(mrj != null) {
			sb.append("MRJ ");
			sb.append(mrj);
		}
		else {
			sb.append(System.getProperty("java.version"));
		}
		sb.append(" (");
		sb.append(System.getProperty("java.vendor"));
		sb.append(')');
		return sb.toString();
	}

	//----------------------------------------------------------------
	// get/setOwnerDistance()
	// etc.
	//
	// Peek and poke the preference values.

	public int getOwnerDistance() { return ownerDistance; }
	public void setOwnerDistance(int val) {
		ownerDistance = val;
	}

	public int getGridSpacing() { return gridSpacing; }
	public void setGridSpacing(int val) {
		if(val != gridSpacing) {
			gridSpacing = val;
			redraw();
		}
	}

	public int getArcStyle() { return arcStyle; }
	public void setArcStyle(int val) {
		if(val != arcStyle) {
			arcStyle = val;
			notifyPreferenceChange();
		}
	}

	public boolean getGridOn() { return gridOn; }
	public void setGridOn(boolean val) {
		gridOn = val;

		// the open views take the new default
		for(int i = 0; i < docList.size(); i++) {
			Document doc = (Document) docList.elementAt(i);
			Vector list = doc.getTopModel().getModelWindows();
			for(int j = 0; j < list.size(); j++) {
				ModelWindow w = (ModelWindow) list.elementAt(j);
				((PageView) w.contained()).gridOn = val;
				w.redraw();
			}
		}
	}

	public boolean getDragOutline() { return dragOutline; }
	public void setDragOutline(boolean val) {
		dragOutline = val;
	}

	public boolean getDragAlert() { return dragAlert; }
	public void setDragAlert(boolean val) {
		dragAlert = val;
	}

	public boolean getSmallIcons() { return smallIcons; }
	public void setSmallIcons(boolean val) {
		if(val != smallIcons) {
			smallIcons = val;
			notifyPreferenceChange();
		}
	}

	//----------------------------------------------------------------
	// updateMenus()
	//
	// Native hook that updates the application menus.

	public static native void updateMenus();

	//----------------------------------------------------------------
	// copyPixels()
	//
	// Native hook that copies the given pixels.

	public static native void copyPixels(int[] bits, int rowlen, int height);

	//----------------------------------------------------------------
	// defaultWindowBounds()
	//
	// Returns the default location and size of the next model window.

	public static native Rectangle defaultWindowBounds();
}
