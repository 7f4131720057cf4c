/*
 * Checks submodels: opening a submodel's window by double-click, moving entries into it by
 * dropping them on its icon, and keeping arcs and pipes that cross its border. Connections between
 * an inner icon and an outer one appear in the parent as bundles that end at the submodel. Moving
 * an icon back to the parent joins its arc directly again.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SubmodelTest extends HostTest {
    @Test
    void submodelOpensItsWindowAndTakesEntriesDroppedOnIt() throws Exception {
        ModelInfo s = (ModelInfo) place("submodel", 300, 300);
        PageEntry r = place("reservoir", 100, 100);
        click(view, 300, 300, 0, 2);
        ModelWindow sw = s.getModelWindow();
        settle(sw::isFocused);
        assertTrue(sw.isShowing());
        assertEquals("S1", sw.getTitle());

        click(view, 100, 100);
        // Dropping R1 on the submodel's icon moves R1 into the submodel, and the equations then
        // list it under a Submodel "S1" heading.
        drag(view, 100, 100, 300, 300, 0);
        assertFalse(entries().contains(r));
        assertTrue(((PageView) sw.contained()).modelInfo().localEntries().contains(r));
        assertTrue(equations().contains("{Submodel \"S1\"}\n\n      {Reservoirs}\n      d/dt (R1)"));
    }

    /**
     * Returns the first local entry that is an instance of the given class, cast to Connector, or
     * null when there is none.
     */
    Connector connector(ModelInfo m, Class<?> type) {
        for (Object o : m.localEntries()) {
            if (type.isInstance(o)) {
                return (Connector) o;
            }
        }
        return null;
    }

    @Test
    void arcsAndPipesCrossingTheBorderAreKeptAsBundles() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        PageEntry r2 = place("reservoir", 300, 100);
        connect("flow", 100, 100, 300, 100);
        PageEntry f = place("formula", 200, 300);
        connect("arc", 200, 300, 200, 100);
        PageEntry j = named("J1");
        j.setFormula("F1");

        view.selectAll(false);
        view.select(f, true);
        view.select(r2, true);
        // Grouping F1 and R2 into S1 leaves J1 outside, so both the arc from F1 to J1 and the
        // flow's pipe into R2 cross the border.
        view.groupSelected();
        ModelInfo top = doc.getTopModel();
        ModelInfo s = (ModelInfo) named("S1");
        Connector arc = connector(top, ArcInfo.class);
        assertTrue(arc.isBundle());
        assertSame(s, arc.fromPe);
        assertSame(j, arc.toPe);
        Connector pipe = connector(s, PipeInfo.class);
        // Inside S1 the pipe starts at an entry whose original is J1. In the parent, a pipe ends
        // at S1.
        assertSame(j, pipe.fromPe.getOriginal());
        assertSame(r2, pipe.toPe);
        boolean pipeBundle = false;
        for (Object o : top.localEntries()) {
            pipeBundle |= o instanceof PipeInfo && ((PipeInfo) o).toPe == s;
        }
        assertTrue(pipeBundle);
        assertTrue(equations().contains("J1 = F1"));
        assertTrue(equations().contains("d/dt (R2) = + J1"));

        // back in the parent, the arc joins its icons again and its bundle goes
        PageView inner = (PageView) s.openWindow().contained();
        inner.selectAll(false);
        inner.select(f, true);
        // Moving F1 back to the parent gives the arc its real ends again and leaves no arc inside
        // S1, while the flow's source stays R1.
        inner.moveToParent();
        arc = connector(top, ArcInfo.class);
        assertSame(f, arc.fromPe);
        assertSame(j, arc.toPe);
        assertNull(connector(s, ArcInfo.class));
        assertSame(r1, ((FlowInfo) j).getSourceSink(false));
    }
}
