/*
 * Tests application-wide calls on a page built with the HostTest helpers: a name search selects
 * the matching icon, and the preference setters change the open window's view and its icons.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AppTest extends HostTest {
    @Test
    void searchSelectsTheIconsOfThatName() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        PageEntry r2 = place("reservoir", 300, 100);
        place("formula", 200, 300);
        assertSame(r2, app.search("R2", true));
        assertTrue(r2.selected());
        assertFalse(r1.selected());
    }

    @Test
    void preferencesReachTheOpenWindows() throws Exception {
        PageEntry r = place("reservoir", 100, 100);
        app.setGridOn(true);
        assertTrue(view.gridOn);
        app.setSmallIcons(false);
        assertEquals(48, r.getBounds().width);

        place("formula", 300, 100);
        app.setDragAlert(false);
        connect("flow", 300, 100, 100, 100);
        // With drag alerts off, drawing the flow from F1 onto R1 must leave no alert dialog
        // showing once the queued events have run.
        idle();
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertFalse(w instanceof UIAlertDialog && w.isShowing());
        }
    }
}
