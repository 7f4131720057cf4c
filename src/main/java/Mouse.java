import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

class Mouse {

	//----------------------------------------------------------------
	// instance variables
	private PageView curRectView_;
	private Point curPt = new Point();
	private PageView src_;
	private PageView dst_;
	private Vector rects = new Vector();
	private PageEntry highlightEntry;

	// arc-dragging variables
	private Bezier bezier = new Bezier();
	public boolean lineOn = false;

	// origin of source and destination drag windows
	public Point srcorg_;
	public Point dstorg_;

	public PageEntry clicked_;
	public int whichPoint;
	public int clickOffX_ = -1;
	public int clickOffY_ = -1;

	//----------------------------------------------------------------
	// state
	//
	public int state = MOUSE_NONE;

	//----------------------------------------------------------------
	// anchor, dragpt, bezCtl1, bezCtl2, dragRect, leftoff, rightoff, topoff, botoff
	//
	public Point anchor = new Point(0, 0);
	public Point dragpt = new Point(0, 0);
	public Point bezCtl1 = new Point(0, 0);
	public Point bezCtl2 = new Point(0, 0);

	public Rectangle dragRect;

	public int leftoff;		// offset between mouse and
	public int rightoff;	// outer handles
	public int topoff;
	public int botoff;

	public static final int MOUSE_NONE = 0;			// default
	public static final int MOUSE_DRAG_SELECT = 1;	// dragging selection rect
	public static final int MOUSE_DRAG_OBJECTS = 2;	// dragging selected objects
	public static final int MOUSE_DOWN = 3;			// mouse down and no motion
	public static final int MOUSE_DRAG_ARC = 5;		// arc resizing or creation
	public static final int MOUSE_DRAG_HANDLE = 6;	// handle resizing
	public static final int MOUSE_DRAG_TEXT = 7;	// dragging an icon's text

	//----------------------------------------------------------------
	// eraseCurRect()
	//
	// Erases any dragged rectangles.

	public void eraseCurRect() {
		if( curRectView_ == null ) return;
		Graphics g = curRectView_.getGraphics();
		g.setXORMode(Color.white);
		for(int i = 0; i < rects.size(); i++) {
			Rectangle seg = (Rectangle) rects.elementAt(i);
			g.drawRect(seg.x, seg.y, seg.width-1, seg.height-1);
		}
		g.dispose();
		curRectView_ = null;
	}

	//----------------------------------------------------------------
	// drawNewRect()
	//
	// This is called during mouse drag events to move and redraw the
	// drag rects or to move the selected entries.
	//
	// Each time the mouse moves, the rects are offset by the distance
	// the translated drag point moved since the last call and XORed in
	// at their new position.

	public void drawNewRect(PageView view, int x, int y, int state) {
		if(view == null) return;

		// determine the pixel coordinate of the drag point in the
		// destination's reference frame.
		Point pt = translatePosition(x - clickOffX_, y - clickOffY_);

		// determine how far we need to move the drag rects
		int dx = pt.x - curPt.x;
		int dy = pt.y - curPt.y;
		curPt = pt;

		if(state == MOUSE_DRAG_SELECT) {
			curRectView_ = view;
			Graphics g = curRectView_.getGraphics();
			g.setXORMode(Color.white);
			for(int i = 0; i < rects.size(); i++) {
				Rectangle seg = (Rectangle) rects.elementAt(i);
				seg.x += dx;
				seg.y += dy;

				// draw the rectangle
				g.drawRect(seg.x, seg.y, seg.width-1, seg.height-1);
			}
			g.dispose();
		}
		else if(state == MOUSE_DRAG_OBJECTS) {
			// the view coordinates are passed directly
			view.moveSelectedEntries(x, y);
			view.repair();
		}
	}

	//----------------------------------------------------------------
	// xorCurLine()
	//
	// Draws or erases a rubber band line for line or flow tool.

	public void xorCurLine() {
		Graphics g = src_.getGraphics();
		g.setXORMode(Color.white);
		g.drawLine(anchor.x, anchor.y, dragpt.x, dragpt.y);
		g.dispose();
	}

	//----------------------------------------------------------------
	// xorCurArc()
	//
	// Draws or erases a rubber band bezier arc.

	public void xorCurArc() {
		Graphics g = src_.getGraphics();
		g.setXORMode(Color.white);
		bezier.setTrajectory(anchor, bezCtl1, bezCtl2, dragpt);
		bezier.draw(g);
		g.dispose();
	}

	//----------------------------------------------------------------
	// rubArcOff()
	//
	// Shuts off the rubber band line

	public void rubArcOff() {
		// Erase the old line
		if(lineOn) xorCurArc();
		lineOn = false;
	}

	//----------------------------------------------------------------
	// drawNewArc()
	//
	// Used by line tool to drag line around.

	public void drawNewArc(int x0, int y0, int x1, int y1,
							int x2, int y2, int x3, int y3) {
		if(lineOn) xorCurArc();
		anchor.x = x0;
		anchor.y = y0;
		bezCtl1.x = x1;
		bezCtl1.y = y1;
		bezCtl2.x = x2;
		bezCtl2.y = y2;
		dragpt.x = x3;
		dragpt.y = y3;
		xorCurArc();
		lineOn = true;
	}

	//----------------------------------------------------------------
	// translatePosition()
	//
	// Computes the point of the drag in the destination window's
	// reference frame. If the source or destination origin is missing,
	// a fixed default point is returned.
	//
	// x, y is a point in view coordinates

	private Point translatePosition(int x, int y) {
		if(srcorg_ == null || dstorg_ == null) {
			return new Point(8, 625);
		}

		// convert the point to source world coordinates
		int srcx = x + srcorg_.x;
		int srcy = y + srcorg_.y;

		// convert that point to destination view coordinates
		return new Point(srcx - dstorg_.x, srcy - dstorg_.y);
	}

	//----------------------------------------------------------------
	// xorSelectRect()
	//
	// Draw the rubber band rect for a selection rect.

	public void xorSelectRect(PageView pageView) {
		if( (anchor.x == dragpt.x) && (anchor.y == dragpt.y) ) return;
		pageView.xorrect(anchor, dragpt);
	}

	//----------------------------------------------------------------
	// setSrc()
	//
	// Sets the source view of a drag and records the location of its
	// window.

	public void setSrc(PageView view) {
		this.src_ = view;
		srcorg_ = (view != null) ? view.cont.getLocation() : null;
	}

	//----------------------------------------------------------------
	// getSrc()
	//
	// Access to the src_ field.

	public PageView getSrc() {
		return src_;
	}

	//----------------------------------------------------------------
	// setDst()
	//
	// Sets the destination view of a drag and records the location of
	// its window. Clears the highlight when the destination goes away.

	public void setDst(PageView view) {
		if(view != dst_) {
			// null reference to highlighted entry of old view
			if (view == null)
				setHighlightEntry(null, 0, 0);

			this.dst_ = view;
			dstorg_ = (view != null) ? view.cont.getLocation() : null;
		}
	}

	//----------------------------------------------------------------
	// getDst()
	//
	// Keeps track of the destination window when dragging.

	public PageView getDst() {
		return dst_;
	}

	//----------------------------------------------------------------
	// addRect()
	//
	// Adds a Rect to the list of things to be dragged around.

	public void addRect(Rectangle e) {
		rects.addElement(e);
	}

	//----------------------------------------------------------------
	// startRects()
	//
	// Clears the bounding rect of the drag rects.

	public void startRects() {
		dragRect = null;
	}

	//----------------------------------------------------------------
	// finishRects()
	//
	// After all of the objects to be dragged have been added as rects,
	// this routine computes their bounding rect and the offsets of the
	// given point to its edges.

	public void finishRects(int x, int y) {
		// compute the bounding rect
		for(int i = 0; i < rects.size(); i++) {
			Rectangle seg = (Rectangle) rects.elementAt(i);
			if(dragRect == null)
				dragRect = new Rectangle(seg.x, seg.y, seg.width, seg.height);
			else
				dragRect = dragRect.union(seg);
		}

		// compute the outer handle offsets
		if(dragRect != null) {
			leftoff = x - dragRect.x;
			rightoff = (dragRect.x + dragRect.width) - x;
			topoff = y - dragRect.y;
			botoff = (dragRect.y + dragRect.height) - y;
		}
		else {
			leftoff = rightoff = topoff = botoff = 0;
		}
	}

	//----------------------------------------------------------------
	// highlightEntry, setHighlightEntry()
	//
	// Accessors for highlightEntry.

	public void setHighlightEntry(PageEntry highlight, int x, int y) {
		// unhighlight the old entry
		if( (highlightEntry != null) &&
			((highlightEntry != highlight) || highlightEntry.isModel()) ) {

			// Call PageView event handler to unhilite
			dst_.highlightEntry(highlightEntry, x, y, false);
			highlightEntry = null;
		}
		// set the new higlight candidate
		if( (highlight != null) && (highlight != highlightEntry) &&
			( highlight.isReservoir() ||
			  highlight.isModel() || highlight.isConverter() ||
			  highlight.isText() || highlight.isFlow() ) &&
			( !highlight.selected() ) ) {

			// Call PageView event handler to highlite
			dst_.highlightEntry(highlight, x, y, true);
			highlightEntry = highlight;
		}
	}

	public PageEntry getHighlightEntry() {
		return highlightEntry;
	}

	//----------------------------------------------------------------
	// finishDragObjects()

	public void finishDragObjects() {
		eraseCurRect();
		rects = new Vector();

		// turn off any leftover highlighting
		if(highlightEntry != null) {
			dst_.damage(highlightEntry);
			setHighlightEntry(null, 0, 0);
		}
	}

	//----------------------------------------------------------------
	// startDragSelect()
	//
	// Initializes the rubber band drag.

	public void startDragSelect(int x, int y) {
		anchor.x = x;
		anchor.y = y;
		dragpt.x = x;
		dragpt.y = y;
		state = MOUSE_DRAG_SELECT;
	}
}
