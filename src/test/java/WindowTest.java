/*
 * Checks a document's windows. A new document shows the top model with the toolbar above an empty,
 * scrolled page. Closing the document disposes every model window. A submodel window closed by its
 * close box is dropped, so the next open builds a new one.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.ScrollPane;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

class WindowTest extends HostTest {
    @Test
    void newDocumentOpensTopModelWithToolbarOverEmptyPage() throws Exception {
        assertTrue(win.isShowing());
        assertEquals("Top model", win.getTitle());
        // The toolbar is eleven buttons wide, and the page's scroll pane starts right below it.
        assertEquals(11 * Toolbar.iconWidth, toolbar.getPreferredSize().width);
        assertTrue(view.getParent() instanceof ScrollPane);
        assertEquals(toolbar.getY() + Toolbar.iconHeight, view.getParent().getY());
        assertTrue(entries().isEmpty());
    }

    @Test
    void closingTheDocumentClosesAllItsWindows() throws Exception {
        ModelInfo s = (ModelInfo) place("submodel", 200, 200);
        ModelWindow sw = s.openWindow();
        idle();
        app.closeDocument(doc);
        idle();
        assertFalse(win.isDisplayable());
        assertFalse(sw.isDisplayable());
        assertTrue(doc.getTopModel().getModelWindows().isEmpty());
    }

    @Test
    void closeBoxClosesTheWindowAndOpeningAgainMakesANewOne() throws Exception {
        ModelInfo s = (ModelInfo) place("submodel", 200, 200);
        ModelWindow sw = s.openWindow();
        idle();
        // The closing event is sent straight to the window, as a press of its close box would send
        // it.
        send(sw, new WindowEvent(sw, WindowEvent.WINDOW_CLOSING));
        assertFalse(sw.isDisplayable());
        assertNull(s.getModelWindow());
        assertNotSame(sw, s.openWindow());
    }
}
