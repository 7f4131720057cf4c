/*
 * Tests the page actions behind the host's menu on the top model's window: deleting and selecting,
 * copying and pasting through the program's clipboard, arranging and grouping, aliases, the
 * visibility and colour dialogs, and image import and copy. Each test places icons with the
 * HostTest helpers, calls PageView or model methods directly and checks the entries, names,
 * formulas or sizes that result.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The host's menu calls on the active page. */
class MenuTest extends HostTest {
    @Test
    void deleteSelectAllAndControlDelete() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        PageEntry f = place("formula", 300, 100);
        view.selectAll(true);
        assertTrue(r1.selected() && f.selected());
        view.selectAll(false);
        view.select(r1, true);
        view.deleteSelected();
        assertFalse(entries().contains(r1));
        // The name R1 is free again once its icon is deleted, so a new reservoir takes it.
        assertEquals("R1", place("reservoir", 100, 100).name());

        click(view, 300, 100);
        // Ctrl+Delete, with character 127, sent to the page removes F1.
        key(view, KeyEvent.VK_DELETE, (char) 127, InputEvent.CTRL_DOWN_MASK);
        assertFalse(entries().contains(f));
    }

    @Test
    void copiesPastedFromTheClipboardAreRenamedWithTheirFormulas() throws Exception {
        PageEntry r = place("reservoir", 100, 100);
        place("formula", 300, 100);
        connect("arc", 300, 100, 100, 100);
        r.setFormula("F1 * 2");
        view.selectAll(true);
        assertTrue(doc.getTopModel().canCopySelectedIcons(true));
        doc.getTopModel().copySelectedIcons();

        // The copied icons come back from the clipboard as a Vector in the program's own flavor.
        Vector copied = (Vector) Madonna.clipboard.getContents(null).getTransferData(PESelection.PESFlavor);
        // Each paste renames the copies to the next free numbers and rewrites formulas to match:
        // F1 * 2 becomes F2 * 2 after the first paste and F3 * 2 after the second.
        doc.getTopModel().pasteEntries(copied);
        PageEntry r2 = named("R2");
        assertTrue(r2.selected() && !r.selected());
        assertEquals("F2 * 2", r2.getFormula());
        // Required inputs are keyed by lower-case name.
        assertTrue(r2.listRequiredInputs().containsKey("f2"));
        assertTrue(equations().contains("INIT R2 = F2 * 2"));
        doc.getTopModel().pasteEntries(copied);
        assertEquals("F3 * 2", named("R3").getFormula());
    }

    @Test
    void arrangeGroupUngroupAndMoveToParent() throws Exception {
        PageEntry r1 = place("reservoir", 100, 100);
        PageEntry r2 = place("reservoir", 130, 200);
        PageEntry r3 = place("reservoir", 300, 150);
        view.selectAll(true);
        // With R1 at x 100 and R3 at x 300 as the outer icons, distributing evenly puts R2's
        // centre at 200.
        view.doAction(Cn.ACT_DISTRIBUTE_HOR);
        assertEquals(200, r2.getCenter().x);
        view.selectAll(false);
        view.select(r3, true);
        // Sending R3 to the back makes it the first of the entries.
        view.doAction(Cn.ACT_ARRANGE_ENTRIES_BACK);
        assertSame(r3, entries().firstElement());

        view.select(r1, true);
        // R3 is still selected, so the group takes R1 and R3 into the new submodel S1 and out of
        // the top model.
        view.groupSelected();
        ModelInfo s = (ModelInfo) named("S1");
        assertTrue(s.localEntries().contains(r1) && s.localEntries().contains(r3));
        assertFalse(entries().contains(r1));

        PageView inner = (PageView) s.openWindow().contained();
        inner.selectAll(false);
        inner.select(r1, true);
        assertTrue(inner.canMoveToParent());
        // moveToParent returns R1 from the submodel's page to the top model.
        inner.moveToParent();
        assertTrue(entries().contains(r1));

        view.selectAll(false);
        view.select(s, true);
        // Ungrouping S1 puts R3 back in the top model and removes the submodel.
        view.ungroupSelected();
        assertTrue(entries().contains(r3));
        assertFalse(entries().contains(s));
    }

    @Test
    void makeAliasAndFindOriginal() throws Exception {
        PageEntry f = place("formula", 100, 100);
        // makeAlias selects the new alias, whose isAliasTo is F1.
        view.makeAlias();
        PageEntry alias = view.getSelectedIcon();
        assertSame(f, alias.isAliasTo);
        assertTrue(view.canFindOriginal());
        view.findOriginal();
        // idle lets any events that findOriginal queued run before the selection is read.
        idle();
        assertSame(f, view.getSelectedIcon());
    }

    @Test
    void visibilityDialogAndBackgroundColour() throws Exception {
        PageEntry r = place("reservoir", 100, 100);
        java.awt.EventQueue.invokeLater(() -> new UIVisDialog(win).show());
        UIVisDialog vis = await(UIVisDialog.class);
        Checkbox box = find(vis, Checkbox.class, "Reservoirs");
        // setState fires no ItemEvent, so the deselection is sent by hand before OK.
        box.setState(false);
        send(box, new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.DESELECTED));
        press(vis, "OK");
        assertFalse(doc.getTopModel().isVisible(r));
        // A hidden reservoir is not found at its own position.
        assertNull(view.getEntryAtPosition(100, 100, false));

        java.awt.EventQueue.invokeLater(() -> new ColorChooserDialog(win, view).show());
        ColorChooserDialog chooser = await(ColorChooserDialog.class);
        // Entering 0 as the second colour value and pressing Ok sets the page background.
        DialogsTest.enter(chooser.colorValue[1], "0");
        press(chooser, "Ok");
        assertEquals(new Color(255, 0, 255), doc.getTopModel().getBackgroundColor());
    }

    @Test
    void imagesImportedForPageAndIconAndThePageCopied() throws Exception {
        File png = File.createTempFile("image", ".png");
        png.deleteOnExit();
        // A blank 100 by 80 PNG serves as the image to import.
        ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        PageEntry r = place("reservoir", 100, 100);

        view.selectAll(false);
        // With nothing selected the image goes to the page background; importing null removes it.
        view.importImage(png);
        assertEquals(100, doc.getTopModel().getBackgroundImage().getWidth(null));
        view.importImage(null);
        assertNull(doc.getTopModel().getBackgroundImage());

        view.select(r, true);
        // With R1 selected the image goes to the icon instead, and importing null brings back its
        // 32-wide size.
        view.importImage(png);
        // imported icons keep within the sizes of the flow and large submodel icons
        assertEquals(48, r.getBounds().width);
        view.importImage(null);
        assertEquals(32, r.getBounds().width);

        // copyImage runs on the event thread; the image on the system clipboard has the size of
        // the view's imageRect.
        java.awt.EventQueue.invokeAndWait(() -> view.copyImage());
        Image copy = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
        assertEquals(view.imageRect().width, copy.getWidth(null));
        assertEquals(view.imageRect().height, copy.getHeight(null));
    }
}
