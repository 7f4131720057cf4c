/*
 * Places a new formula icon where the page is clicked, or where a drag from the toolbar is
 * released, then selects it and marks the document modified.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class ConverterTool extends Tool {

    public ConverterTool() {
        super("formula");
    }

    private void converterMouseDown(PageView view, MouseEvent event) {
        if (view.modelInfo_ != null) {
            view.selectAll(false);
            PageEntry entry = new ConverterInfo(view.modelInfo_, event.getX(), event.getY());
            view.select(entry, true);
            view.repair();
            // Snapping runs after selection because it moves the selected entries.
            if (view.gridOn) {
                view.snapToGridSelectedEntries();
            }
            entry.getDocument().setModify(true);
        }
    }

    public boolean pageMouseDown(MouseEvent event) {
        if (!super.pageMouseDown(event)) {
            return false;
        }
        converterMouseDown(myToolbar.view, event);
        // With Control held the tool stays active for further placements.
        if (!event.isControlDown()) {
            myToolbar.toolFinished();
        }
        return true;
    }

    public void mouseUp(MouseEvent event) {
        myToolbar.view.endDragOutline();
        if (dragged) {
            ModelWindow win = myToolbar.view.cont;
            // Moves the release point from toolbar coordinates into page coordinates before
            // placing the icon.
            event.translatePoint(win.getHScroll(), win.getVScroll() - Toolbar.iconHeight);
            converterMouseDown(myToolbar.view, event);
            myToolbar.toolFinished();
        }
    }

    public void mouseDrag(MouseEvent event) {
        // The outline appears only once the pointer is below the toolbar icon row.
        if (event.getY() > Toolbar.iconHeight) {
            myToolbar.view.dragOutline(event.getX(), event.getY(), true);
        }
    }

    public void paint(Graphics gc, int index) {
        myToolbar.renderImage(gc, index, "convertertool.gif", "formula");
        super.paint(gc, index);
    }
	
}
