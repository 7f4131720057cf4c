import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Select tool behavior.
 *
 * Mouse states used here: none, rubber-band select, dragging the
 * selected entries, mouse down, dragging a graph point, dragging
 * the text insertion cursor.
 */
class SelectTool extends Tool {
  /**
   * Reset to 0 on every press and counted up per drag event. Mouse up erases the rubber band only
   * if it was drawn at least once.
   */
  private int wasDragged;	// nonzero if we've dragged the mouse

  public SelectTool() {
    super("select");
  }


  public boolean pageMouseExit(Event evt, int x, int y) {
    Mouse mouse = Madonna.app().getMouse();
    // Abandon an entry drag when the mouse leaves the page.
    if (mouse.state == Mouse.MOUSE_DRAG_OBJECTS) {
      mouse.eraseCurRect();
      mouse.state = Mouse.MOUSE_NONE;
      System.out.println("MOUSE NONE");
    }
    return true;
  }


  public void pageMouseMove(MouseEvent evt) {
    myToolbar.view.adjustCursor(evt, true);
  }


  /**
   * Set of actions to perform for mouse drags in the select tool.
   */
  private void selectMouseDrag(PageView pv, MouseEvent evt) {

    Madonna mad = Madonna.app();
    Mouse mouse = mad.getMouse();

    // Drags with no source page are ignored. The source is set on a press here and cleared on
    // every mouse up.
    if (mouse.getSrc() == null) {
      return;
    }

    int x = evt.getX();
    int y = evt.getY();
    wasDragged++;

    /* Draw the rubber-band select rectangle */
    if (mouse.state == Mouse.MOUSE_DRAG_SELECT) {
      // The rectangle is drawn in XOR, so drawing it again at the old corner erases it. The corner
      // must move between the two calls.
      mouse.xorSelectRect(pv);
      mouse.dragpt.x = x;
      mouse.dragpt.y = y;
      mouse.xorSelectRect(pv);
      return;
    }

    /* Drag the outlines of the selected entries */
    else if (mouse.state == Mouse.MOUSE_DRAG_OBJECTS) {
      PageView dst = mouse.getDst();
      if (mouse.srcorg_ == null) {
	return;
      }
      // With no destination set yet, the source page becomes the destination.
      if (dst == null) {
	dst = mouse.getSrc();
	mouse.setDst(dst);
      }
      if (mad.getDragOutline()) {
	mouse.eraseCurRect();
      }

      if (dst != null) {
	// Keeps x within leftoff..width-rightoff; e.g. width 500, leftoff 20, rightoff 30 gives
	// 20..470. The same is done for y with topoff and botoff.
	if (x > pv.getWidth() - mouse.rightoff) {
	  x = pv.getWidth() - mouse.rightoff;
	}
	if (x < mouse.leftoff) {
	  x = mouse.leftoff;
	}
	if (y > pv.getHeight() - mouse.botoff) {
	  y = pv.getHeight() - mouse.botoff;
	}
	if (y < mouse.topoff) {
	  y = mouse.topoff;
	}

	int mode = mad.getDragOutline() ? Mouse.MOUSE_DRAG_SELECT : Mouse.MOUSE_DRAG_OBJECTS;
	mouse.drawNewRect(dst, x, y, mode);

	// Determine if this is a valid spot for gluing the item being
	// dragged around.
	PageEntry entry = pv.getEntryAtPositionInView(x, y);
	// Only an entry that accepts every selected icon stays highlighted. Otherwise the highlight is
	// cleared, so mouse up does a plain move instead of a drop.
	if (entry != null &&
	    !entry.canDropEntries(pv.modelInfo_.getSelectedIcons())) {
	  entry = null;
	}
	mouse.setHighlightEntry(entry, 0, 0);
      }
    }
    else if (mouse.state == Mouse.MOUSE_DRAG_HANDLE) {
      PageEntry clicked = mouse.clicked_;
      if (clicked != null) {
	// The point is clamped to 0..width-1 and 0..height-1 so it never leaves the view.
	int px = evt.getX()+mouse.clickOffX_;
	int py = evt.getY()+mouse.clickOffY_;

	Dimension sz = pv.getSize();
	if (px < 0) {
	  px = 0;
	} else if (px >= sz.width) {
	  px = sz.width-1;
	}
	if (py < 0) {
	  py = 0;
	} else if (py >= sz.height) {
	  py = sz.height-1;
	}

	// Damaging before and after the move repaints both the old and the new shape.
	pv.damage(clicked);
	clicked.movePoint(mouse.whichPoint, px, py);
	pv.damage(clicked);
	pv.repair();
	clicked.getDocument().setModify(false);
      }
    }
    else if (mouse.state == Mouse.MOUSE_DRAG_TEXT) {
      if (pv.textCursorEntry != null) {
	pv.textCursorEntry.dragTextCursor(x,y);
	pv.damage(pv.textCursorEntry);
	pv.repair();
      }
    }
  }


  /**
   * Set of actions to perform for mouse down events for the select tool.
   */
  private void selectMouseDown(PageView pv, MouseEvent evt) {

    // If the control key is down, we don't handle this entry in our
    // tool.  Instead, give up control to the last tool used.
    if (evt.isControlDown()) {
      // If no "LastTool" exists, the press falls through to normal handling, where control opens
      // the clicked entry.
      Tool tool = myToolbar.getToolByName("LastTool");
      if (tool != null) {
	tool.pageMouseDown(evt);
	return;
      }
    }

    Mouse mouse = Madonna.app().getMouse();
    // Both are set here, and mouse up returns early if either is null.
    mouse.setSrc(pv);
    mouse.setDst(pv);
    wasDragged = 0;
    mouse.state = Mouse.MOUSE_DOWN;

    // Get the entry that is being clicked on, if any.
    int x = evt.getX();
    int y = evt.getY();
    PageEntry entry = pv.getEntryAtPosition(x, y, false);

    // If a text insertion cursor is already set for this entry,
    // let the text entry handle this.
    if (entry != null && entry == pv.textCursorEntry) {
      pv.setTextCursorEntry((TextInfo)entry, x, y, evt.getClickCount());
      mouse.state = Mouse.MOUSE_DRAG_TEXT;
      return;
    }

    // Reset the text cursor.  The following function returns false
    // if we are not supposed to continue with the current tool action.
    if (!pv.setTextCursorEntry(null, 0, 0, 0)) {
      mouse.state = Mouse.MOUSE_NONE;
      return;
    }

    // Temporarily stash the clicked entry.
    mouse.clicked_ = entry;

    // Consider graph point dragging only if the clicked entry has
    // been selected.
    if (entry != null && entry.selected()) {
      Point pt = new Point(x, y);
      int ndx = entry.findHandle(pt);
      // Only a positive handle index starts a point drag. Index 0 falls through to normal
      // selection.
      if (ndx > 0) {
	mouse.whichPoint = ndx;
	mouse.clickOffX_ = pt.x-x;
	mouse.clickOffY_ = pt.y-y;
	mouse.state = Mouse.MOUSE_DRAG_HANDLE;
	return;
      }
    }

    // If nothing was clicked on...
    if (entry == null) {
      // For mouse down outside of existing selections...
      if (!evt.isShiftDown()) {
	pv.selectAll(false);
	pv.repair();
      }

      // Set up a rubber-band select outline.
      mouse.startDragSelect(x, y);
    }

    // Otherwise, something was clicked on...
    else {
      // If the ctrl key is down, open the clicked object.
      if (evt.isControlDown()) {
        entry.open(pv.cont);
      }

      // If the option key is down, reverse the direction of an
      // existing flow line.
      else if (evt.isAltDown()) {
        if (entry.isFlow()) {
          FlowInfo flow = (FlowInfo)entry.getOriginal();
          flow.reverse();

          // Mark the document as changed, and a full repair is needed.
          Document doc = entry.getDocument();
          doc.repairAll();
          doc.setModify(true);
        }
      }

      // If we got a double click, open the entry under the cursor.
      // Also open the entry if the meta key is down.
      else if (evt.getClickCount() == 2 || evt.isMetaDown()) {
        mouse.state = Mouse.MOUSE_NONE;
        entry.open(pv.cont);
      }

      // If we got more than two clicks, do nothing further.
      else if (evt.getClickCount() > 2) {
        mouse.state = Mouse.MOUSE_NONE;
      }

      // Otherwise, a single click is part of the selection.
      else {

        // For mouse down within an entry that is already selected,
        // nuke the selections if it is a text entry with an owner.
        if (entry.selected()) {
          if (entry.isText() && ((TextInfo)entry).owner != null) {
            pv.selectAll(false);
            pv.repair();
          }
        }

        // For mouse down outside of existing selections...
        else {
          if (!evt.isShiftDown()) {
            pv.selectAll(false);
            pv.repair();
          }
        }

        // Compute the offset of the mouse-down with respect to the
        // entry bounding box.
        Rectangle r = entry.getBounds();
        // Offset from the box's top-left; e.g. a click at (110,45) on a box at (100,40) gives
        // (10,5).
        mouse.clickOffX_ = x-r.x;
        mouse.clickOffY_ = y-r.y;

        // Start tracking potential drags.
        mouse.drawNewRect(mouse.getDst(), x, y, Mouse.MOUSE_NONE);

        // Select or flip-flop selection of the clicked entry.  For the case
        // where the entry was already selected, don't flip-flop if it
        // was selected by previous user activity.
        if (evt.isShiftDown() || !entry.selected()) {
          pv.select(entry, !entry.selected());
          pv.repair();
        }

        // See if we clicked on the selection layer of the entry.  If so,
        // begin tracking the entry motion.
        if (entry.findLayer(x,y) == 2) {

          Vector vec = pv.modelInfo_.localEntries();
          // Returning here leaves MOUSE_DOWN, which mouse up treats as nothing to do.
          if (vec == null) {
	    return;
          }

          // Collect the outlines of the selected entries.
          mouse.startRects();

          for (int i=0; i<vec.size(); i++) {
            PageEntry e = (PageEntry)vec.elementAt(i);
            // Connectors and hidden entries get no outline and are not dragged as outlines.
            if (e.selected() &&
                !(e instanceof Connector) &&
                pv.modelInfo_.isVisible(e)) {
              mouse.addRect(e.getBounds());
            }
          }
          mouse.finishRects(x, y);
          mouse.state = Mouse.MOUSE_DRAG_OBJECTS;
          // Any stale drop target is cleared; drags recompute it.
          mouse.setHighlightEntry(null, 0, 0);
        }
        else {
          mouse.state = Mouse.MOUSE_NONE;
        }
      }
    }
  }


  /**
   * Set of actions to perform for mouse up events in the select tool.
   */
  private void selectMouseUp(PageView pv, MouseEvent evt) {
    Mouse mouse = Madonna.app().getMouse();
    // A release with no matching press here changes nothing, not even the state.
    if (mouse.getDst() == null || mouse.getSrc() == null) {
      return;
    }

    if (mouse.state == Mouse.MOUSE_DRAG_SELECT) {
      // Without a drag the rubber band was never drawn, and an XOR erase would draw it instead.
      if (wasDragged > 0) {
        mouse.xorSelectRect(pv);
      }
      pv.selectTouchingEntries();
    }

    else if (mouse.state == Mouse.MOUSE_DRAG_OBJECTS) {
      ModelInfo model = pv.modelInfo_;
      Vector selected = model.getSelectedIcons();

      // Check for the case where we've been moving around a bunch of
      // entries and they've overlapped another entry that is an
      // "entry dropper".
      PageEntry dropEntry = mouse.getHighlightEntry();

      if (dropEntry == null) {
        // OK, this is the normal (non-dropping) move entries case.

        mouse.eraseCurRect();
        // A press and release without movement moves nothing.
        if (wasDragged > 0) {
          int x = evt.getX();
          if (x > pv.getWidth()-mouse.rightoff) {
            x = pv.getWidth()-mouse.rightoff;
          }
          if (x < mouse.leftoff) {
            x = mouse.leftoff;
          }

          int y = evt.getY();
          if (y > pv.getHeight()-mouse.botoff) {
            y = pv.getHeight()-mouse.botoff;
          }
          if (y < mouse.topoff) {
            y = mouse.topoff;
          }

          if (pv.moveSelectedEntries(x, y)) {
            pv.modelInfo_.getDocument().setModify(false);
          }
        }

        // Select the model text owners whose children have been moved.
        Vector vec = model.localEntries();
        for (int i=0; i<vec.size(); i++) {
          PageEntry entry = (PageEntry)vec.elementAt(i);
          if (entry.selected() &&
              model.isVisible(entry) &&
              entry.isText()) {
            TextInfo t = (TextInfo)entry;
            if (t.owner != null) {
              pv.select(t.owner, true);
            }
          }
        }

        pv.repair();
      }
      else {
        // Pop up the entries as children in the parent.
        dropEntry.dropEntries(model, selected);
        dropEntry.getDocument().repairAll();
      }
      // Runs for both the move and the drop paths; grid snapping follows it.
      mouse.finishDragObjects();
      if (pv.gridOn) {
        pv.snapToGridSelectedEntries();
      }
    }

    // Stop dragging the graph point.
    else if (mouse.state == Mouse.MOUSE_DRAG_HANDLE) {
      if (mouse.clicked_ != null) {
        pv.damage(mouse.clicked_);
        pv.repair();
      }
    }

    // Always cleared so later drags are ignored until the next press.
    mouse.setSrc(null);
    mouse.setDst(null);
    mouse.state = Mouse.MOUSE_NONE;
  }



  public void pageMouseUp(MouseEvent evt) {
    selectMouseUp(myToolbar.view, evt);
    // While control is held the tool is not finished, so it stays active.
    if (!evt.isControlDown()) {
      myToolbar.toolFinished();
    }
  }
  public boolean pageMouseDown(MouseEvent evt) {
    selectMouseDown(myToolbar.view, evt);
    if (!evt.isControlDown()) {
      myToolbar.toolFinished();
    }
    return true;
  }
  public void pageMouseDrag(MouseEvent evt) {
    selectMouseDrag(myToolbar.view, evt);
    if (!evt.isControlDown()) {
      myToolbar.toolFinished();
    }
  }


  public void paint(Graphics g, int index) {
    myToolbar.renderImage(g, index, "selecttool.gif", "select");
    super.paint(g, index);
  }
}
