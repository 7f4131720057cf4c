/*
 * Drives the program's dialogs through the event helpers of HostTest: the icon dialog's formula
 * field, keypad, checkboxes and input checks, the graph dialog's points and files, and the text
 * dialog with its colour chooser. Each test opens a dialog by a double-click or a button, edits
 * its controls on the event thread, presses a button, then reads the icon, the equations or the
 * dialog's result. openReservoir, enter, target and choose are steps shared between tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class DialogsTest extends HostTest {
    /**
     * The reservoir that openReservoir places, kept for the test's assertions.
     */
    PageEntry r;

    /** R1 fed by an arc from F1; opens R1's icon dialog with a double-click. */
    IconDialog openReservoir() throws Exception {
        r = place("reservoir", 100, 100);
        place("formula", 300, 100);
        // The arc from F1 to R1 makes F1 an input of R1, which the dialog then lists as its first
        // input.
        connect("arc", 300, 100, 100, 100);
        // A double-click (click count 2) with no modifiers opens the icon's dialog.
        click(view, 100, 100, 0, 2);
        return iconDialog();
    }

    static void enter(TextField field, String text) throws Exception {
        // The text is set on the event thread, then an ActionEvent is sent as pressing Enter in
        // the field would produce, so listeners on the field see the entered value.
        java.awt.EventQueue.invokeAndWait(() -> field.setText(text));
        send(field, new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
    }

    @Test
    void iconDialogSetsFormulaFromInputsAndKeypad() throws Exception {
        IconDialog dlg = openReservoir();
        assertEquals("R1", dlg.getTitle());
        assertEquals("F1", find(dlg, List.class, null).getItem(0));
        TextField field = find(dlg, TextField.class, null);
        // The caret at 5, the end of "F1 * ", makes the keypad's "7" go in after the operator,
        // giving "F1 * 7".
        java.awt.EventQueue.invokeAndWait(() -> { field.setText("F1 * "); field.select(5, 5); });
        press(dlg, "7");
        assertEquals("F1 * 7", field.getText());

        // This box is only set; the equations asserted below show its state after OK.
        find(dlg, Checkbox.class, "Difference Equation").setState(true);
        Checkbox lock = find(dlg, Checkbox.class, "Lock Position");
        lock.setState(true);
        // Checkbox.setState fires no ItemEvent, so the lock's change is sent by hand.
        send(lock, new ItemEvent(lock, ItemEvent.ITEM_STATE_CHANGED, lock, ItemEvent.SELECTED));
        press(dlg, "OK");
        assertTrue(r.getLock());
        assertFalse(dlg.isShowing());
        assertEquals("F1 * 7", r.getFormula());
        // With no flows, the difference equation carries R1 over unchanged and the entered formula
        // becomes its INIT line.
        assertTrue(equations().contains("{Difference Equations}"));
        assertTrue(equations().contains("R1(t+dt) = R1\n      INIT R1 = F1 * 7"), equations());
    }

    @Test
    void formulasThatBreakTheInputRulesAreRefusedWithTheTokenSelected() throws Exception {
        IconDialog dlg = openReservoir();
        TextField field = find(dlg, TextField.class, null);
        // Each row holds the formula typed, the alert expected on OK, and the start and end of the
        // selection left in the field, or null where none is checked. For "F1 + G1", G1 spans
        // characters 5 to 7; for "F1 *" the empty selection at 4 marks the end of the text.
        String[][] cases = {
            { "F1 + G1", "\"G1\" is not a required input", "5", "7" },
            { "2", "\"F1\" is not used", null, null },
            { "F1 *", "An operand is missing at the end", "4", "4" },
            { "(F1", "\"(\" has no matching \")\"", "0", "1" },
            { "F1 $ 2", "\"$\" is not expected in a formula", "3", "4" },
            { "F1 2", "An operator is missing before \"2\"", "3", "4" },
            { "ABS(F1, SPEED(2))", "\"SPEED\" is not a function", "8", "13" },
        };
        for (String[] c : cases) {
            java.awt.EventQueue.invokeAndWait(() -> field.setText(c[0]));
            press(dlg, "OK");
            assertEquals(c[1], alert());
            if (c[2] != null) {
                assertEquals(Integer.parseInt(c[2]), field.getSelectionStart(), c[0]);
                assertEquals(Integer.parseInt(c[3]), field.getSelectionEnd(), c[0]);
            }
            // A refused formula never reaches the icon: R1's formula still reads "?" after each
            // case.
            assertEquals("?", r.getFormula());
        }
        // Cancel closes the dialog that the loop kept open.
        press(dlg, "Cancel");
    }

    @Test
    void graphDialogCreatesAndDeletesAnIconsGraph() throws Exception {
        PageEntry f = place("formula", 100, 100);
        click(view, 100, 100, 0, 2);
        IconDialog dlg = iconDialog();
        // Creating a graph opens the graph dialog; pressing its OK at once keeps its default
        // points.
        press(dlg, "Create Graph");
        UIGraphInputDialog graph = await(UIGraphInputDialog.class);
        press(graph, "OK");
        // TIME becomes the graph's input, as the equation "F1 = graph(TIME)" then shows.
        java.awt.EventQueue.invokeAndWait(() -> find(dlg, TextField.class, null).setText("TIME"));
        press(dlg, "OK");
        // The default points start on y = x in steps of 5: (0,0), (5,5), (10,10).
        assertTrue(f.getGraphData().startsWith(" (0.0,0.0)(5.0,5.0)(10.0,10.0)"), f.getGraphData());
        assertTrue(equations().contains("F1 = graph(TIME)  (0.0,0.0)"), equations());

        // the graph opens with its points, and one of them is edited
        click(view, 100, 100, 0, 2);
        IconDialog dlg2 = iconDialog();
        press(dlg2, "Edit Graph");
        UIGraphInputDialog graph2 = await(UIGraphInputDialog.class);
        // find returns the first GidSingleLine, the row of point 0; Enter commits its new y of 50.
        GidSingleLine line = find(graph2, GidSingleLine.class, null);
        java.awt.EventQueue.invokeAndWait(() -> line.yTextField.setText("50"));
        key(line.yTextField, KeyEvent.VK_ENTER, '\n', 0);
        // more points: the set points keep their slots, the last point stays last
        TextField count = (TextField) java.util.Arrays.stream(graph2.getComponents())
            .filter(c -> c instanceof TextField && "21".equals(((TextField) c).getText()))
            .findFirst().get();
        java.awt.EventQueue.invokeAndWait(() -> count.setText("31"));
        key(count, KeyEvent.VK_ENTER, '\n', 0);
        press(graph2, "OK");
        press(dlg2, "OK");
        // With 31 points over 0 to 100 the step is 100/30, about 3.33, and point 0 now has y 50.
        assertTrue(f.getGraphData().startsWith(" (0.0,50.0)(3.33"), f.getGraphData());
        // Point 19 keeps its slot and its y of 95 at x 63.33; the last point, y 100, moves to slot
        // 30, so slot 20 lies 1/11 of the way between them: 95 + 5/11, about 95.45.
        assertTrue(f.getGraphData().contains("(63.333332,95.0)(66.666664,95.45"), f.getGraphData());

        click(view, 100, 100, 0, 2);
        IconDialog dlg3 = iconDialog();
        // Deleting the graph leaves the formula TIME on its own, so "F1 = TIME" comes back.
        press(dlg3, "Delete Graph");
        press(dlg3, "OK");
        assertNull(f.getGraphData());
        assertTrue(equations().contains("F1 = TIME"));
    }

    /** The file that a descriptor of this process is open on. */
    static Path target(Path fd) {
        try {
            // Each entry of /proc/self/fd is a symbolic link to the file its descriptor is open
            // on; an entry that cannot be read is returned as it stands, which matches no file.
            return Files.readSymbolicLink(fd);
        } catch (IOException e) {
            return fd;
        }
    }

    /** Chooses the file in the file dialog that is showing. */
    static void choose(File file) throws Exception {
        FileDialog fd = await(FileDialog.class);
        // Directory and file are set before the dialog is hidden; hiding it returns from its modal
        // show, after which the code that opened it can read the choice.
        java.awt.EventQueue.invokeAndWait(() -> {
            fd.setDirectory(file.getParent());
            fd.setFile(file.getName());
            fd.setVisible(false);
        });
        // idle lets the save or load that follows the choice run to its end.
        idle();
    }

    @Test
    void graphDialogSavesAndLoadsItsPoints() throws Exception {
        File file = new File(Files.createTempDirectory("graph").toFile(), "points.gid");
        // The points file lives in a fresh temporary directory and is deleted when the JVM exits.
        file.deleteOnExit();
        place("formula", 100, 100);
        click(view, 100, 100, 0, 2);
        IconDialog dlg = iconDialog();
        press(dlg, "Create Graph");
        UIGraphInputDialog graph = await(UIGraphInputDialog.class);
        press(graph, "Save");
        choose(file);
        // The saved file starts with a tab-separated header of five numbers ending in 21, the
        // point count, then the first point, each line ending in CR LF.
        assertTrue(Files.readString(file.toPath()).startsWith("0\t100\t0\t100\t21\r\n0.0\t0.0\r\n"));

        // point 5 is set and drawn; the file has as many points, and point 5 is not set there
        GidSingleLine row5 = (GidSingleLine) java.util.Arrays.stream(graph.getComponents())
            .filter(c -> c instanceof GidSingleLine).skip(5).findFirst().get();
        java.awt.EventQueue.invokeAndWait(() -> row5.yTextField.setText("60"));
        key(row5.yTextField, KeyEvent.VK_ENTER, '\n', 0);
        // The file written over the saved one keeps 21 points but sets only x 0, 50 and 100, so
        // point 5 at x 25 is not among them.
        Files.writeString(file.toPath(), "0 100 0 50 21\n0 50\n50 20\n100 40\n");
        press(graph, "Load");
        choose(file);
        // Listing the process's open descriptors shows whether loading left the file open.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            assertFalse(fds.map(DialogsTest::target).anyMatch(file.toPath()::equals), "left open");
        }
        // the points no longer set are no longer drawn, so a drag has nothing of theirs to erase
        Field cval = GidGraph.class.getDeclaredField("cval");
        cval.setAccessible(true);
        boolean[] drawn = (boolean[]) cval.get(find(graph, GidGraph.class, null));
        // settle waits up to two seconds for point 5 to be cleared before the assertion.
        settle(() -> !drawn[5]);
        assertFalse(drawn[5]);
        press(graph, "OK");
        press(dlg, "Cancel");
        // the points between are drawn straight from one set point to the next
        assertTrue(graph.getResult().startsWith(" (0.0,50.0)(5.0,47.0)"), graph.getResult());
        assertTrue(graph.getResult().contains("(45.0,23.0)(50.0,20.0)(55.0,22.0)"));
        assertTrue(graph.getResult().endsWith("(95.0,38.0)(100.0,40.0)"));
    }

    @Test
    void textToolWritesTextAndTextDialogSetsItsLookAndColours() throws Exception {
        tool("text", 0);
        // A click with the text tool starts the entry that the keys below type into.
        click(view, 100, 300);
        // a modifier key has no character to type
        key(view, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
        type(view, "Note");
        // Enter ends the entry; the new text is the last element of the top model's entries.
        key(view, KeyEvent.VK_ENTER, '\n', 0);
        TextInfo t = (TextInfo) entries().lastElement();
        assertEquals("Note", t.getString());

        tool("select", 0);
        // The double-click at (105, 297) falls on the text just written and opens its dialog.
        click(view, 105, 297, 0, 2);
        UITextDialog dlg = await(UITextDialog.class);
        TextField string = find(dlg, TextField.class, null);
        java.awt.EventQueue.invokeAndWait(() -> string.setText("Memo"));
        // Components 1 and 2 of the dialog are taken to be the font and style choices; the font
        // starts as SansSerif.
        assertEquals("SansSerif", ((Choice) dlg.getComponent(1)).getSelectedItem());
        Choice styles = (Choice) dlg.getComponent(2);
        java.awt.EventQueue.invokeAndWait(() -> styles.select("bold"));
        // Choice.select fires no ItemEvent, so the style change is sent by hand; after it the
        // entry shows both the new string and the bold style.
        send(styles, new ItemEvent(styles, ItemEvent.ITEM_STATE_CHANGED, "bold", ItemEvent.SELECTED));
        assertEquals("Memo", t.getString());
        assertEquals(Font.BOLD, t.getFontStyle());

        press(dlg, "Foreground color");
        ColorChooserDialog chooser = await(ColorChooserDialog.class);
        // a raised border: one colour at the top left, the other at the bottom right
        BorderPanel border = find(chooser, BorderPanel.class, null);
        // The border is painted into an image of its own size, so its corner pixels can be read.
        BufferedImage shot = new BufferedImage(border.getWidth(), border.getHeight(),
                                               BufferedImage.TYPE_INT_ARGB);
        java.awt.EventQueue.invokeAndWait(() -> border.paint(shot.getGraphics()));
        assertEquals(border.col1.getRGB(), shot.getRGB(0, 0));
        assertEquals(border.col2.getRGB(), shot.getRGB(border.getWidth() - 1, border.getHeight() - 1));
        // Only the red value is entered, through enter's ActionEvent, and the preview's model
        // shows 255 at once.
        enter(chooser.colorValue[0], "255");
        assertEquals(255, chooser.colorPanel.colorModel.getColor().getRed());
        press(chooser, "Ok");
        // Ok hands the chooser's colour to the text entry.
        assertEquals(new Color(255, 30, 0), t.getColor());
        press(dlg, "Cancel");
    }
}
