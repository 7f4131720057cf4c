/*
 * Checks the equations text that the document builds from a model with a reservoir, a
 * difference-equation reservoir, a flow, a graph formula and a submodel, and the links between
 * that text and the icons. Each icon records its offset and length in the text. The tests read
 * those spans, capture the span written to standard output when an icon is selected, select and
 * open icons from offsets, and let the equation check point at an invalid icon.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class EquationsTest extends HostTest {
    PageEntry r1, r2, j1, f1, s1, r3;

    /** R1 drained by J1 into R2, J1 fed by F1, and R3 inside submodel S1. */
    void model() throws Exception {
        r1 = place("reservoir", 100, 100);
        r2 = place("reservoir", 300, 100);
        // The flow drawn from R1 to R2 is named J1; the arc from F1 ends at (200, 100), on the
        // flow between the two reservoirs.
        connect("flow", 100, 100, 300, 100);
        j1 = named("J1");
        f1 = place("formula", 200, 300);
        connect("arc", 200, 300, 200, 100);
        r3 = place("reservoir", 400, 300);
        // groupSelected puts R3, still selected after its placement, into the new submodel S1.
        view.groupSelected();
        s1 = named("S1");
        r1.setFormula("10");
        r2.setFormula("0");
        ((ReservoirInfo) r2).setDifferenceEqn(true);
        j1.setFormula("F1");
        f1.setFormula("TIME");
        f1.setGraphData(" (0,1)(10,2)");
        r3.setFormula("1");
        doc.setModify(true);
    }

    /**
     * One section per kind of icon, indented three spaces, with the submodel's own sections nested
     * three spaces deeper.
     */
    static final String EQUATIONS = String.join("\n",
        "{Top model}", "",
        "   {Reservoirs}",
        "   d/dt (R1) = - J1",
        "      INIT R1 = 10", "",
        "   {Difference Equations}",
        "   R2(t+dt) = R2 + J1",
        "      INIT R2 = 0", "",
        "   {Flows}",
        "   J1 = F1", "",
        "   {Functions}",
        "   F1 = graph(TIME)  (0,1)(10,2)", "",
        "   {Submodel \"S1\"}", "",
        "      {Reservoirs}",
        "      d/dt (R3) = 0",
        "         INIT R3 = 1", "");

    String text(PageEntry pe) {
        // The span is cut from the whole text by the icon's offset and length.
        return equations().substring(pe.getEqnOffset(), pe.getEqnOffset() + pe.getEqnLength());
    }

    @Test
    void equationsListEveryKindOfIconAndRecordTheirText() throws Exception {
        model();
        assertEquals(EQUATIONS, equations());
        assertEquals("   d/dt (R1) = - J1\n      INIT R1 = 10\n", text(r1));
        assertEquals("   J1 = F1\n", text(j1));
        assertTrue(text(s1).startsWith("   {Submodel \"S1\"}") && text(s1).endsWith("INIT R3 = 1\n"));
    }

    @Test
    void selectingAnIconHighlightsItsEquationsInTheHost() throws Exception {
        model();
        PrintStream out = System.out;
        ByteArrayOutputStream host = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer to catch what is written when an icon is
        // selected, and restored in finally so later output is not lost.
        System.setOut(new PrintStream(host, true));
        try {
            click(view, 100, 100);
            settle(() -> host.toString().contains("INIT R1"));
        } finally {
            System.setOut(out);
        }
        assertTrue(host.toString().contains("Selected equations:\n" + text(r1)), host.toString());
    }

    @Test
    void offsetsInTheEquationsSelectAndOpenTheirIcons() throws Exception {
        model();
        // Offset plus 3 lies inside R2's text rather than at its start, and still selects R2.
        doc.selectIconFromEquations(r2.getEqnOffset() + 3);
        idle();
        assertSame(r2, view.getSelectedIcon());

        doc.openIconFromEquations(j1.getEqnOffset());
        IconDialog dlg = iconDialog();
        assertEquals("J1", dlg.getTitle());
        press(dlg, "Cancel");

        // The submodel's offset opens its window; an offset inside its text then selects R3 in
        // that window's view.
        doc.openIconFromEquations(s1.getEqnOffset());
        idle();
        assertTrue(((ModelInfo) s1).getModelWindow().isShowing());
        doc.selectIconFromEquations(r3.getEqnOffset());
        idle();
        assertSame(r3, ((PageView) ((ModelInfo) s1).getModelWindow().contained()).getSelectedIcon());
    }

    @Test
    void checkShowsTheFirstInvalidIconWithAnAlert() throws Exception {
        model();
        assertTrue(doc.checkEquations());
        view.selectAll(false);
        r3.setFormula(null);
        // With R3's formula removed the check fails, shows the alert and opens S1's window with R3
        // selected.
        assertFalse(doc.checkEquations());
        idle();
        assertEquals("\"R3\" is not valid", alert());
        ModelWindow sw = ((ModelInfo) s1).getModelWindow();
        assertTrue(sw.isShowing());
        assertSame(r3, ((PageView) sw.contained()).getSelectedIcon());
    }
}
