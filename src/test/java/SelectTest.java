/*
 * Drives the page view with synthetic mouse events to check selection and dragging. Clicks,
 * shift-clicks and rubber bands decide which entries are selected. Dragging moves the selection,
 * is abandoned when the pointer leaves the page, and snaps to the grid when the grid is on. Other
 * tests bend an arc by its handle, reverse a flow with Alt-click, open an icon's dialog by
 * double-click, and merge an alias into its original when it is dropped on it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class SelectTest extends HostTest {
    @Test
    void clickShiftClickAndRubberBandSelect() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        PageEntry r2 = place("reservoir", 300, 100);
        PageEntry f = place("formula", 300, 300);
        click(view, 100, 100);
        assertTrue(r1.selected() && !r2.selected() && !f.selected());
        // Shift adds R2 to the selection instead of replacing R1.
        click(view, 300, 100, InputEvent.SHIFT_DOWN_MASK, 1);
        assertTrue(r1.selected() && r2.selected());
        click(view, 500, 500);
        assertNull(view.getSelectedIcon());
        assertFalse(r1.selected());

        // The band from 250,50 to 350,350 encloses R2 at 300,100 and the formula at 300,300, but
        // not R1 at 100,100.
        drag(view, 250, 50, 350, 350, 0);
        assertTrue(r2.selected() && f.selected() && !r1.selected());
    }

    @Test
    void dragMovesTheSelectionAndSnapsToTheGrid() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        PageEntry f = place("formula", 200, 100);
        view.select(r1, true);
        // Both selected icons move by the drag's offset of 100 across and 50 down: R1 goes from
        // 100,100 to 200,150 and the formula from 200,100 to 300,150.
        drag(view, 105, 100, 205, 150, 0);
        assertEquals(new Point(200, 150), r1.getCenter());
        assertEquals(new Point(300, 150), f.getCenter());

        // a drag that leaves the page is abandoned
        mouse(view, MouseEvent.MOUSE_PRESSED, 200, 150, 0, 1);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 250, 150, 0, 0);
        // The exit at y -5 lies above the page, and the release that follows must leave R1 where
        // it was.
        mouse(view, MouseEvent.MOUSE_EXITED, 250, -5, 0, 0);
        mouse(view, MouseEvent.MOUSE_RELEASED, 250, 150, 0, 1);
        assertEquals(new Point(200, 150), r1.getCenter());

        view.gridOn = true;
        click(view, 200, 150);
        // A drag of 23 by 41 is not a multiple of the grid spacing. The assertions accept either
        // edge of the bounds lying on a grid line.
        drag(view, 200, 150, 223, 191, 0);
        Rectangle b = r1.getBounds();
        int grid = app.getGridSpacing();
        assertTrue(b.x % grid == 0 || (b.x + b.width) % grid == 0, b.toString());
        assertTrue(b.y % grid == 0 || (b.y + b.height) % grid == 0, b.toString());
    }

    @Test
    void draggingAnArcsHandleBendsIt() throws Exception {
        place("formula", 100, 100);
        place("reservoir", 300, 100);
        tool("arc", 0);
        // the arc's control point is where the drag turns back
        mouse(view, MouseEvent.MOUSE_PRESSED, 100, 100, 0, 1);
        // The path rises to y 40 and comes back down to the reservoir at 300,100.
        int[][] path = { { 150, 60 }, { 200, 40 }, { 250, 60 }, { 300, 100 } };
        for (int[] p : path) {
            mouse(view, MouseEvent.MOUSE_DRAGGED, p[0], p[1], 0, 0);
        }
        mouse(view, MouseEvent.MOUSE_RELEASED, 300, 100, 0, 1);
        Connector arc = (Connector) view.getSelectedIcon();
        Rectangle before = arc.getBounds();
        assertTrue(arc.findHandle(new Point(250, 60)) > 0);
        // Dragging that handle up to y 0 pulls the curve upward, and with it the top of the arc's
        // bounds.
        drag(view, 250, 60, 250, 0, 0);
        assertTrue(arc.getBounds().y < before.y);
    }

    @Test
    void altClickReversesAFlowAndDoubleClickOpensTheIcon() throws Exception {
        place("reservoir", 100, 100);
        place("reservoir", 300, 100);
        connect("flow", 100, 100, 300, 100);
        Point j = named("J1").getCenter();
        // Before the Alt-click the flow drains R1 into R2. Afterwards R1 gains J1 and R2 loses it.
        click(view, j.x, j.y, InputEvent.ALT_DOWN_MASK, 1);
        assertTrue(equations().contains("d/dt (R1) = + J1"));
        assertTrue(equations().contains("d/dt (R2) = - J1"));

        // Two clicks at the flow's centre open its dialog, titled with the icon's name. Cancel
        // closes it so that no dialog is left open.
        click(view, j.x, j.y, 0, 2);
        IconDialog dlg = iconDialog();
        assertEquals("J1", dlg.getTitle());
        press(dlg, "Cancel");
    }

    @Test
    void droppingAnAliasOnItsOriginalMergesThem() throws Exception {
        PageEntry f = place("formula", 100, 100);
        PageEntry r = place("reservoir", 400, 100);
        view.select(f, true);
        view.makeAlias();
        PageEntry alias = view.getSelectedIcon();
        // The arc starts at 116,116, where the alias sits 16 pixels right of and below the
        // formula, so the arc leaves from the alias.
        connect("arc", 116, 116, 400, 100);
        click(view, 116, 116);
        // Dropping the alias onto the formula at 100,100 removes the alias. Its arc passes to the
        // formula, which then holds the only link.
        drag(view, 120, 120, 100, 100, 0);
        assertFalse(entries().contains(alias));
        assertTrue(f.aliases.isEmpty());
        assertEquals(1, f.links.size());
        assertTrue(r.listRequiredInputs().containsKey("f1"));
    }
}
