/*
 * Covers renaming icons by typing on them, and the NameTable that keeps names unique. Each rename
 * clicks beside the icon's centre, types the new name and presses Enter. The tests check that
 * formulas using the old name are rewritten with spaces turned into underscores, and that a
 * submodel's window title follows its name. They also check that a bad name raises an alert while
 * the name entry keeps the text cursor, and that Escape brings back the old name. NameTable is
 * exercised directly too, with names compared without regard to case.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class RenameTest extends HostTest {
    void rename(PageEntry pe, String name) throws Exception {
        // off centre, clear of the handles of the arcs that start there
        Point p = pe.getCenter();
        click(view, p.x + 8, p.y + 8);
        type(view, name);
        key(view, KeyEvent.VK_ENTER, '\n', 0);
    }

    @Test
    void typingOnAnIconRenamesItAndTheFormulasThatUseIt() throws Exception {
        PageEntry r = place("reservoir", 100, 100);
        PageEntry f1 = place("formula", 300, 100);
        PageEntry f2 = place("formula", 300, 300);
        connect("arc", 300, 100, 100, 100);
        connect("arc", 300, 300, 100, 100);
        // F10 exists before F1 is renamed. The rewrite must replace F1 only where it is a whole
        // name and leave F10 alone, as the expected Net_Rate+F10*Net_Rate shows.
        rename(f2, "F10");
        r.setFormula("F1+F10*F1");

        rename(f1, "Net Rate");
        assertEquals("Net Rate", f1.name());
        assertEquals("Net Rate", f1.nameEntry.getString());
        // The space in the icon's name becomes an underscore in formulas and in the equations.
        assertEquals("Net_Rate+F10*Net_Rate", r.getFormula());
        assertTrue(equations().contains("INIT R1 = Net_Rate+F10*Net_Rate"));
        assertNotSame(r, doc.getTopModel().checkEquations());
    }

    @Test
    void aSubmodelsWindowTitleFollowsItsName() throws Exception {
        ModelInfo s = (ModelInfo) place("submodel", 200, 200);
        ModelWindow sw = s.openWindow();
        settle(sw::isFocused);
        rename(s, "Sector");
        assertEquals("Sector", sw.getTitle());
    }

    @Test
    void namesThatBreakTheRulesAreRefusedAndEscapeRestores() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        place("reservoir", 300, 100);
        String[][] cases = {
            { "1st", "\"1\" cannot be used as the first character of a name" },
            { "a_b", "\"_\" cannot be used as a character in a name" },
            { "if", "\"if\" is reserved and cannot be used as an icon's name" },
            { "r2", "\"r2\" is used by another icon" },
        };
        // Each bad name leaves the editor open on the name entry, so Escape is what gives back R1
        // before the next case is tried.
        for (String[] c : cases) {
            rename(r1, c[0]);
            assertEquals(c[1], alert());
            assertSame(r1.nameEntry, view.textCursorEntry);
            key(view, KeyEvent.VK_ESCAPE, (char) 27, 0);
            assertEquals("R1", r1.nameEntry.getString());
        }
        // This time the edit is committed with Enter instead of being abandoned, yet the name
        // still stays R1.
        click(view, 100, 100);
        key(view, KeyEvent.VK_BACK_SPACE, '\b', 0);
        key(view, KeyEvent.VK_ENTER, '\n', 0);
        assertEquals("Name must consist of at least one character", alert());
        assertEquals("R1", r1.name());
    }

    @Test
    void nameTableKeepsNamesUniqueWhateverTheirCase() {
        NameTable t = new NameTable();
        // addUnique returns the name it stored. On a clash in any case, a trailing number is
        // bumped (r1 becomes r2, Flow10 becomes Flow11), and a name without a number gets 1
        // appended (STOCK becomes STOCK1).
        assertEquals("R1", t.addUnique("R1"));
        assertEquals("r2", t.addUnique("r1"));
        assertEquals("Flow10", t.addUnique("Flow10"));
        assertEquals("Flow11", t.addUnique("Flow10"));
        assertEquals("Stock", t.addUnique("Stock"));
        assertEquals("STOCK1", t.addUnique("STOCK"));
        // add throws for flow11 because Flow11 is already held under another case.
        assertThrows(RuntimeException.class, () -> t.add("flow11"));

        // rename returns false when the target R2 clashes with r2. When it succeeds it frees the
        // old name, so R1 can be added again.
        assertFalse(t.rename("R1", "R2"));
        assertTrue(t.rename("R1", "Level"));
        assertEquals("R1", t.addUnique("R1"));
        // remove finds LEVEL in any case. Removing it a second time, or renaming the removed name,
        // throws.
        t.remove("LEVEL");
        assertThrows(RuntimeException.class, () -> t.remove("Level"));
        assertThrows(RuntimeException.class, () -> t.rename("Level", "X"));
    }
}
