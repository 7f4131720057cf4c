/*
 * Exercises the toolbar: placing icons by clicking or by dragging from a button, and keeping a
 * tool with Control. It also joins icons with arcs and flows, checks the alerts for refused
 * connections, and uses the buttons that align, toggle the grid, make aliases, hide formulas and
 * show labels. Button positions are computed as a multiple of Toolbar.iconWidth plus a small
 * offset into the button.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class ToolsTest extends HostTest {
    @Test
    void toolsPlaceIconsByClickOrDragAndControlKeepsTheTool() throws Exception {
        PageEntry r = place("reservoir", 100, 120);
        assertTrue(r instanceof ReservoirInfo);
        assertEquals("R1", r.name());
        assertEquals(new Point(100, 120), r.getCenter());
        // After a plain placement the toolbar goes back to the select tool.
        assertEquals("select", toolbar.getCurTool().name);

        // a drag from the formula button lands where it is released on the page
        int x = 2 * Toolbar.iconWidth + 10;
        // The release point is in toolbar coordinates. Taking off iconHeight and adding the scroll
        // offsets gives the page position, so the icon lands at 300,200 plus the scroll.
        drag(toolbar, x, 10, 300, 200 + Toolbar.iconHeight, 0);
        PageEntry f = view.getSelectedIcon();
        assertTrue(f instanceof ConverterInfo);
        assertEquals(new Point(300 + win.getHScroll(), 200 + win.getVScroll()), f.getCenter());

        // With Control held the tool stays selected after use, so two clicks make both S1 and S2.
        tool("submodel", InputEvent.CTRL_DOWN_MASK);
        click(view, 100, 300);
        click(view, 200, 300);
        assertEquals("submodel", toolbar.getCurTool().name);
        assertNotNull(named("S1"));
        assertTrue(named("S2") instanceof ModelInfo);

        tool("text", 0);
        click(view, 100, 400);
        type(view, "Note");
        assertEquals("Note", view.textCursorEntry.getString());
    }

    @Test
    void arcJoinsFormulaToReservoirAndFlowJoinsReservoirsOrClouds() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        PageEntry r2 = place("reservoir", 300, 100);
        place("formula", 200, 250);
        connect("arc", 200, 250, 100, 100);
        assertTrue(r1.getOriginal().listRequiredInputs().containsKey("f1"));

        connect("flow", 100, 100, 300, 100);
        FlowInfo flow = (FlowInfo) named("J1");
        // getSourceSink(false) is the end the flow leaves and getSourceSink(true) the end it
        // enters, matching R1 losing J1 and R2 gaining it.
        assertSame(r1, flow.getSourceSink(false));
        assertSame(r2, flow.getSourceSink(true));
        assertTrue(equations().contains("d/dt (R1) = - J1"));
        assertTrue(equations().contains("d/dt (R2) = + J1"));

        // open ends get clouds
        connect("flow", 100, 400, 300, 400);
        FlowInfo j2 = (FlowInfo) named("J2");
        assertTrue(j2.getSourceSink(false).isCloud());
        assertTrue(j2.getSourceSink(true).isCloud());
    }

    @Test
    void connectionsThatBreakTheRulesAreRefusedWithAnAlert() throws Exception {
        place("reservoir", 100, 100);
        place("formula", 300, 100);
        place("submodel", 300, 300);
        connect("arc", 300, 100, 100, 100);
        view.select(named("R1"), true);
        view.makeAlias();
        // Every refused connection below must leave this count unchanged.
        int count = entries().size();

        connect("arc", 300, 100, 100, 100);
        assertEquals("Arc connection from \"F1\" to \"R1\" already exists", alert());
        // An arc back from R1 to F1 would close a loop with the existing arc from F1 to R1.
        connect("arc", 100, 100, 300, 100);
        assertEquals("Arc connection from \"R1\" to \"F1\" would create a circular reference", alert());
        connect("arc", 300, 100, 300, 300);
        assertEquals("Arc connection from \"F1\" to \"S1\" is not permitted", alert());
        connect("flow", 300, 100, 100, 100);
        assertEquals("Flow connection from \"F1\" to \"R1\" is not permitted", alert());
        // nor between a reservoir and its alias
        connect("flow", 90, 90, 125, 125);
        assertEquals("Flow connection from \"R1\" to \"R1\" is not permitted", alert());
        assertEquals(count, entries().size());
    }

    @Test
    void toolbarAlignsTogglesGridMakesAliasesHidesFormulasAndShowsLabels() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        PageEntry r2 = place("reservoir", 200, 160);
        view.select(r1, true);
        // With R1 added to the selection, the eighth button gives R1 and R2 the same top edge.
        click(toolbar, 7 * Toolbar.iconWidth + 22, 2);
        assertEquals(r1.getBounds().y, r2.getBounds().y);

        PageEntry f = place("formula", 300, 300);
        // The alias button makes an alias of the formula just placed, 16 pixels right of and below
        // it, and selects the alias.
        click(toolbar, 9 * Toolbar.iconWidth + 10, 12);
        PageEntry alias = view.getSelectedIcon();
        assertSame(f, alias.isAliasTo);
        assertEquals(new Point(300 + 16, 300 + 16), alias.getCenter());

        // The next button hides the formula while the reservoir stays visible.
        click(toolbar, 10 * Toolbar.iconWidth + 10, 12);
        assertFalse(doc.getTopModel().isVisible(f));
        assertTrue(doc.getTopModel().isVisible(r1));

        // Hovering over a button adds a text label naming its tool, and leaving the toolbar
        // removes that label.
        mouse(toolbar, MouseEvent.MOUSE_MOVED, Toolbar.iconWidth + 10, 12, 0, 0);
        assertTrue(labels().contains("reservoir"));
        mouse(toolbar, MouseEvent.MOUSE_EXITED, Toolbar.iconWidth + 10, 30, 0, 0);
        assertFalse(labels().contains("reservoir"));

        click(toolbar, 8 * Toolbar.iconWidth + 10, 12);
        assertTrue(view.gridOn);
    }

    /**
     * Joins the strings of the page's text entries, each followed by a bar, so a label can be
     * found with contains.
     */
    private String labels() {
        StringBuilder sb = new StringBuilder();
        for (Object o : entries()) {
            if (o instanceof TextInfo) {
                sb.append(((TextInfo) o).getString()).append('|');
            }
        }
        return sb.toString();
    }
}
