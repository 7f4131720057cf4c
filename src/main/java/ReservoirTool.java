import java.awt.Graphics;
import java.awt.event.MouseEvent;

/** Tool for adding a Reservoir view to a model. */
class ReservoirTool extends Tool
{	/** Create the reservoir tool. */
	public ReservoirTool ()
	{	super("reservoir");
	}

	/** Add reservoir with default formula. */
	private void reservoirMouseDown (PageView view, MouseEvent theEvent)
	{	if (view.modelInfo_ != null)
		{	view.selectAll(false);
			PageEntry pe = new ReservoirInfo(view.modelInfo_, theEvent.getX(), theEvent.getY());
			view.select(pe, true);
			view.repair();
			if (view.gridOn)
				view.snapToGridSelectedEntries();
			pe.getDocument().setModify(true);
		}
	}

	/** Respond to mouse-down. */
	public boolean pageMouseDown (MouseEvent ev)
	{	if (!super.pageMouseDown(ev))
			return false;
		reservoirMouseDown(myToolbar.view, ev);
		// Holding Control keeps the tool active for further placements.
		if (!ev.isControlDown())
			myToolbar.toolFinished();
		return true;
	}

	/** Respond to mouse releases, adds new reservoir if dragged. */
	public void mouseUp (MouseEvent theEvent)
	{	myToolbar.view.endDragOutline();
		// A drag places the reservoir at the release point and always ends the tool.
		if (dragged)
		{	// Adding new reservoir by click-and-drag.
			ModelWindow cont = myToolbar.view.cont;
			// Release coordinates are shifted by the scroll offsets and the toolbar height up. mouseDrag
			// uses the same height as its threshold.
			theEvent.translatePoint(cont.getHScroll(), cont.getVScroll() - Toolbar.iconHeight);
			reservoirMouseDown(myToolbar.view, theEvent);
			myToolbar.toolFinished();
		}
	}

	/** Respond to dragging in model area. */
	public void mouseDrag (MouseEvent theEvent)
	{	if (theEvent.getY() > Toolbar.iconHeight)
			myToolbar.view.dragOutline(theEvent.getX(), theEvent.getY(), false);
	}

	/** Draw the tool-bar icon for this tool. */
	public void paint (Graphics g, int index)
	{	myToolbar.renderImage(g, index, "reservoirtool.gif", "reservoir");
		super.paint(g, index);
	}
}
