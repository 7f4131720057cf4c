/*
 * Draws connectors between page entries with the mouse, for both the arc and the flow tools. A
 * press on the page, or a release after a drag from the toolbar, records the clicked entry and
 * starts the drag at that point. Each drag event grows a bounding box, decides where the curve
 * bends and redraws the rubber-band arc. The release checks the endpoints with canConnect and
 * builds the new connector. Drag state lives partly in this tool and partly in the shared Mouse
 * object, so startDragArc must run before any drag is handled.
 */
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

abstract class ConnectorTool extends Tool {

    private int minx;
    private int miny;
    private int maxx;
    private int maxy;
    /**
     * Pixels the pointer must move back from its furthest point before the bend of the arc is
     * fixed.
     */
    private int fudge = 3;
    /**
     * Travel direction on each axis: 0 until the first move, then 1 or -1.
     */
    private int xDirection;
    private int yDirection;
    /**
     * Both bezier control points of the rubber-band curve; they stay at the start point until a
     * bend is found.
     */
    private Point bezCtl1 = new Point(0, 0);
    private Point bezCtl2 = new Point(0, 0);
    private boolean foundArcPoint;

    protected ConnectorTool(String toolbarImageTitle) {
        super(toolbarImageTitle);
    }

    private void fixArcPoint(int x, int y) {
        bezCtl1.x = x;
        bezCtl1.y = y;
        bezCtl2.x = x;
        bezCtl2.y = y;
        foundArcPoint = true;
    }

    /**
     * Keeps the box of every point seen in the current drag; arcMouseDown resets it to the press
     * point.
     */
    private void updateMinMax(int x, int y) {
        if (x < minx) {
            minx = x;
        }
        if (x > maxx) {
            maxx = x;
        }
        if (y < miny) {
            miny = y;
        }
        if (y > maxy) {
            maxy = y;
        }
    }

    private void arcMouseDrag(PageView v, MouseEvent evt) {
        Mouse mouse = Madonna.app().getMouse();
        if (mouse.getSrc() == null) {
            return;
        }
        if (mouse.state == Mouse.MOUSE_DRAG_ARC) {
            int x = evt.getX();
            int y = evt.getY();
            updateMinMax(x, y);
            // Shift pins both control points to the anchor, which gives a straight line, and snaps
            // the end to horizontal or vertical by the larger offset; from anchor (0,0) a pointer
            // at (10,4) becomes (10,0).
            if (evt.isShiftDown()) {
                // force linear
                fixArcPoint(mouse.anchor.x, mouse.anchor.y);
                int deltaX = x - mouse.anchor.x;
                int deltaY = y - mouse.anchor.y;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    y = mouse.anchor.y;
                } else {
                    x = mouse.anchor.x;
                }
            } else // calculate arc
                if (!foundArcPoint) {
                    // The first move sets the direction, and a later move back past the extreme by
                    // more than fudge fixes the bend there. With the press at x=100 and the
                    // pointer reaching 110, a move to 106 is under 110 - 3 = 107, so both control
                    // points become (106, y). Once found, the bend stays for the rest of the drag.
                    if (xDirection == 0) {
                        if (x > mouse.dragpt.x) {
                            xDirection = 1;
                        } else if (x < mouse.dragpt.x) {
                            xDirection = -1;
                        }
                    } else if (xDirection > 0) {
                        if (x < maxx - fudge) {
                            fixArcPoint(x, y);
                        }
                    } else if (xDirection < 0) {
                        if (x > minx + fudge) {
                            fixArcPoint(x, y);
                        }
                    }
                    if (yDirection == 0) {
                        if (y > mouse.dragpt.y) {
                            yDirection = 1;
                        } else if (y < mouse.dragpt.y) {
                            yDirection = -1;
                        }
                    } else if (yDirection > 0) {
                        if (y < maxy - fudge) {
                            fixArcPoint(x, y);
                        }
                    } else if (yDirection < 0) {
                        if (y > miny + fudge) {
                            fixArcPoint(x, y);
                        }
                    }
                }
            // draw arc
            mouse.drawNewArc(mouse.anchor.x, mouse.anchor.y, bezCtl1.x, bezCtl1.y, bezCtl2.x, bezCtl2.y, x, y);
            // The entry under the pointer is highlighted as the candidate target and is read back
            // on release.
            PageEntry dst = v.getEntryAtPosition(x, y, true);
            mouse.setHighlightEntry(dst, x, y);
        }
    }

    private void arcMouseDown(PageView v, MouseEvent event) {
        Mouse mouse = Madonna.app().getMouse();
        mouse.setSrc(v);
        mouse.setDst(v);
        mouse.state = Mouse.MOUSE_DOWN;
        int x = event.getX();
        int y = event.getY();
        minx = maxx = x;
        miny = maxy = y;
        v.selectAll(false);
        mouse.clicked_ = v.getEntryAtPosition(x, y, true);
        if (mouse.clicked_ != null) {
            v.select(mouse.clicked_, true);
        }
        v.repair();
        startDragArc(mouse, x, y);
        mouse.setHighlightEntry(null, 0, 0);
    }

    /**
     * Ends a drag that began on the toolbar. The point is moved into page coordinates by adding
     * the scroll offsets and removing the toolbar icon height, and an arc is started there.
     */
    public void mouseUp(MouseEvent event) {
        if (dragged) {
            ModelWindow win = myToolbar.view.cont;
            event.translatePoint(win.getHScroll(), win.getVScroll() - Toolbar.iconHeight);
            arcMouseDown(myToolbar.view, event);
            myToolbar.toolFinished();
        }
    }

    /**
     * The drag begins only when the base tool accepts the press.
     */
    public boolean pageMouseDown(MouseEvent event) {
        if (!super.pageMouseDown(event)) {
            return false;
        }
        arcMouseDown(myToolbar.view, event);
        return true;
    }

    public void pageMouseDrag(MouseEvent event) {
        arcMouseDrag(myToolbar.view, event);
    }

    protected abstract boolean canConnect(PageEntry src, PageEntry dst);

    private void arcMouseUp(PageView v, MouseEvent event) {
        Mouse mouse = Madonna.app().getMouse();
        // Both views must have been set by a press; otherwise the release is ignored and the mouse
        // state is left as it is.
        if ((mouse.getDst() == null) || (mouse.getSrc() == null)) {
            return;
        }
        if (mouse.state == Mouse.MOUSE_DRAG_ARC) {
            mouse.rubArcOff();
            // make sure the source and target are valid
            if (v.modelInfo_ != null) {
                PageEntry src = mouse.clicked_;
                PageEntry dst = mouse.getHighlightEntry();
                mouse.setHighlightEntry(null, 0, 0);
                if (canConnect(src, dst)) {
                    int x = event.getX();
                    int y = event.getY();
                    // Applies the same horizontal or vertical snap as the drag, so the created
                    // connector matches the drawn line.
                    if (event.isShiftDown()) {
                        // force linear
                        int deltaX = x - mouse.anchor.x;
                        int deltaY = y - mouse.anchor.y;
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            y = mouse.anchor.y;
                        } else {
                            x = mouse.anchor.x;
                        }
                    }
                    // we have a new arc, so create it
                    PageEntry newEntry;
                    // Flows may start or end in empty space, and a missing end becomes a cloud at
                    // the anchor or at the release point. Other connectors take the entries as
                    // they are.
                    if (this instanceof FlowTool) {
                        if (src == null) {
                            src = new CloudInfo(v.modelInfo_, mouse.anchor.x, mouse.anchor.y);
                            v.damage(src);
                        }
                        if (dst == null) {
                            dst = new CloudInfo(v.modelInfo_, x, y);
                            v.damage(dst);
                        }
                        newEntry = new FlowInfo(v.modelInfo_, src, dst);
                    } else {
                        newEntry = new ArcInfo(v.modelInfo_, src, dst, mouse.bezCtl1, mouse.bezCtl2);
                    }
                    v.selectAll(false);
                    v.select(newEntry, true);
                    Document doc = newEntry.getDocument();
                    // Bundles are recomputed, and the target's original re-checks its formula
                    // because it now has a new input.
                    doc.getTopModel().updateBundles();
                    dst.getOriginal().checkFormula();
                    doc.repairAll();
                    // Passes true, which regenerates the equation text, only for flows.
                    doc.setModify(this instanceof FlowTool);
                }
            }
        }
        // Reached on every path past the first check, so a rejected drag still clears the mouse.
        mouse.setSrc(null);
        mouse.setDst(null);
        mouse.state = Mouse.MOUSE_NONE;
    }

    public void pageMouseUp(MouseEvent event) {
        arcMouseUp(myToolbar.view, event);
        // Holding Control keeps the tool active for another connector.
        if (!event.isControlDown()) {
            myToolbar.toolFinished();
        }
    }

    public void paint(Graphics gc, int index) {
        myToolbar.renderImage(gc, index, name + "tool.gif", name);
        super.paint(gc, index);
    }

    /**
     * Must reset the direction flags and the found bend, or a new drag would reuse the previous
     * bend.
     */
    public void startDragArc(Mouse mouse, int x, int y) {
        // set the anchor point and the origin of the drag
        mouse.anchor.x = x;
        mouse.anchor.y = y;
        mouse.dragpt.x = x;
        mouse.dragpt.y = y;
        bezCtl1.x = x;
        bezCtl1.y = y;
        bezCtl2.x = x;
        bezCtl2.y = y;
        mouse.state = Mouse.MOUSE_DRAG_ARC;
        // erase the drag line
        mouse.lineOn = false;
        xDirection = 0;
        yDirection = 0;
        foundArcPoint = false;
    }
}
