import java.awt.Graphics;
import java.awt.event.MouseEvent;

class ModelTool extends Tool {
	//----------------------------------------------------------------
	// ModelTool()
	//
	// Simple init.

	public ModelTool() {
		super("submodel");
	}

	//----------------------------------------------------------------
	// modelMouseDown()
	//
	// Adds a new submodel at the event position and selects it.

	private void modelMouseDown(PageView view, MouseEvent e) {
		// Don't do anything when no model is open
		if(view.modelInfo_ == null) return;

		// add a model to the model
		view.selectAll(false);
		PageEntry entry = new ModelInfo(view.modelInfo_, e.getX(), e.getY());
		view.select(entry, true);
		view.repair();

		// snap the entry to the grid
		if (view.gridOn) view.snapToGridSelectedEntries();

		// we've changed the model
		entry.getDocument().setModify(true);
	}

	//----------------------------------------------------------------
	// pageMouseDown()
	//
	// Adds a submodel at the clicked position.

	public boolean pageMouseDown(java.awt.event.MouseEvent e) {
		if( !super.pageMouseDown(e) ) return false;

		modelMouseDown(myToolbar.view, e);

		// allow multiple submodels
		if( !e.isControlDown() ) myToolbar.toolFinished();
		return true;
	}

	//----------------------------------------------------------------
	// mouseUp()
	//
	// Ends the drag outline and, after a drag, adds a submodel at the
	// drop position.

	public void mouseUp(java.awt.event.MouseEvent e) {
		myToolbar.view.endDragOutline();

		if(dragged) {
			// translate the event to be relative to the model view
			ModelWindow w = myToolbar.view.cont;
			e.translatePoint(w.getHScroll(), w.getVScroll() - Toolbar.iconHeight);
			modelMouseDown(myToolbar.view, e);

			// done with this tool
			myToolbar.toolFinished();
		}
	}

	//----------------------------------------------------------------
	// mouseDrag()
	//
	// Sets up the drag rect.

	public void mouseDrag(java.awt.event.MouseEvent e) {
		if(e.getY() > Toolbar.iconHeight) {
			myToolbar.view.dragOutline(e.getX(), e.getY(), false);
		}
	}

	//----------------------------------------------------------------
	// paint()
	//
	// Draws the model tool icon and allows the root tool to do the
	// rest.

	public void paint(Graphics g, int index) {
		myToolbar.renderImage(g, index, "modeltool.gif", "submodel");
		super.paint(g, index);
	}
}
