/*
 * Frame holding a document and one contained component, with a damage flag, empty title, dirty,
 * toolbar and select-all hooks, and a rectangle-based reshape.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;

public class Mwind extends Frame {
	protected Document doc;
	protected Component contents;
	private boolean isDamaged = false;
	public int type;

	public void updateTitle() {};
	public void setDirty(boolean dirty) {};
	/**
	 * Returns null here, so callers must handle a frame without a toolbar.
	 */
	public Toolbar getToolbar() {return null;};
	public void selectAll() {}

	public Component contained() {
		return contents;
	}

	public boolean getDamaged() {
		return isDamaged;
	}

	public void setDamaged(boolean d) {
		isDamaged = d;
	}

	public void shape(Rectangle r) {
		reshape(r.x, r.y, r.width, r.height);
	}
}
