/*
 * Checks the model stream that Document.getModelData writes and setModelData reads. One test
 * builds a model with a reservoir, a formula joined to it by an arc, an alias, an imported image,
 * a styled text note and page settings. It streams that model, loads the bytes into a second
 * document, and compares the equations, the entries, the window and the page settings. The other
 * tests write streams by hand with ObjectOutputStream, each starting with a header string, a
 * version int and a "Model" string. They check that foreign headers and versions are refused and
 * that the version 8 layout still loads.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ModelDataTest extends HostTest {
    @Test
    void modelStreamWritesAndReadsBackTheWholeModel() throws Exception {
        PageEntry r = place("reservoir", 100, 100);
        PageEntry f = place("formula", 300, 100);
        // The arc runs from the formula to the reservoir, so after reloading R1 must still list f1
        // as a required input and the equations must check without a problem.
        connect("arc", 300, 100, 100, 100);
        r.setFormula("F1 * 2");
        f.setFormula("TIME");
        f.setGraphData(" (0,1)(10,2)");
        view.select(f, true);
        // The alias is made from F1 while only F1 is selected. The reloaded copy is found by its
        // isAliasTo field and must still carry the name F1.
        view.makeAlias();
        File png = File.createTempFile("image", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // The selection is cleared first so that the image goes to the reservoir alone, which is
        // the entry later checked for it.
        view.selectAll(false);
        view.select(r, true);
        view.importImage(png);
        doc.getTopModel().setShowFlows(false);
        doc.getTopModel().setBackgroundColor(Color.yellow);
        TextInfo note = new TextInfo(doc.getTopModel(), 100, 300);
        note.setString("Note");
        note.setFontName("Serif");
        note.setFontSize(24);
        doc.setModify(true);

        byte[] data = doc.getModelData();
        Document copy = app.createNewDocument();
        copy.setModelData(data);
        ModelInfo top = copy.getTopModel();
        assertEquals(equations(), new String(copy.getEquations()));
        assertEquals(entries().size(), top.localEntries().size());
        assertEquals(win.getWinRect(), top.getWinRect());
        assertEquals(Color.yellow, top.getBackgroundColor());
        assertFalse(top.getShowFlows());
        PageEntry r2 = null, alias = null, note2 = null;
        // Entries are matched by kind and content rather than by position, since nothing here
        // fixes their order in the reloaded model.
        for (Object o : top.localEntries()) {
            PageEntry pe = (PageEntry) o;
            // Only a non-text entry named R1 is taken as the reservoir.
            if ("R1".equals(pe.name()) && !pe.isText()) {
                r2 = pe;
            }
            if (pe.isAliasTo != null) {
                alias = pe;
            }
            if (pe.isText() && "Note".equals(((TextInfo) pe).getString())) {
                note2 = pe;
            }
        }
        assertTrue(r2.hasImportedImage());
        assertEquals("F1", alias.name());
        // the text is measured in the font it was saved with
        assertEquals(note.getBounds(), note2.getBounds());
        assertEquals("F1 * 2", r2.getFormula());
        assertTrue(r2.listRequiredInputs().containsKey("f1"));
        assertNull(top.checkEquations());
        app.closeDocument(copy);
    }

    /**
     * Writes only the header, the version and the "Model" marker, with nothing after them, so
     * these bytes are good only for reaching the header and version checks.
     */
    static byte[] stream(String header, int version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(header);
        out.writeInt(version);
        out.writeObject("Model");
        return bytes.toByteArray();
    }

    @Test
    void streamsWithAnotherHeaderOrVersionAreRefused() throws Exception {
        // The header message comes back even with version 10, so a wrong header is reported before
        // any version problem.
        Exception e = assertThrows(Exception.class, () -> doc.setModelData(stream("Other", 10)));
        assertEquals("MadonnaModel header not found", e.getMessage());
        // Versions 6 and 11 are both refused, while version 8 is read in the next test.
        e = assertThrows(Exception.class, () -> doc.setModelData(stream("MadonnaModel", 6)));
        assertEquals("Model stream version 6 not supported", e.getMessage());
        e = assertThrows(Exception.class, () -> doc.setModelData(stream("MadonnaModel", 11)));
        assertEquals("Model stream version 11 not supported", e.getMessage());
    }

    @Test
    void version8StreamIsReadWithItsOldLayout() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject("MadonnaModel");
        out.writeInt(8);
        out.writeObject("Model");
        // A null name, then six ints. The fifth, 400, comes back as the window width.
        out.writeObject(null);                     // top model: name, position, window
        for (int i = 0; i < 6; i++) {
            out.writeInt(i == 4 ? 400 : i == 5 ? 300 : 0);
        }
        out.writeInt(1);                           // one entry: a reservoir
        out.writeObject("Reservoir");
        out.writeObject("Stock");
        out.writeInt(50);
        out.writeInt(60);
        out.writeObject("5");
        // With the difference flag set, the reservoir is written as Stock(t+dt) = Stock with INIT
        // Stock = 5, which the last assertion looks for.
        out.writeBoolean(true);                    // difference equation
        out.writeInt(1);                           // id, label, original, image
        out.writeInt(0);
        out.writeInt(0);
        out.writeBoolean(false);
        for (int i = 0; i < 5; i++) {              // visibility flags, no pipes before 10
            // Only the second flag is false, and it comes back as converters hidden. Pipes are
            // shown even though no flag is read for them.
            out.writeBoolean(i != 1);
        }
        out.writeInt(0);                           // the top model's own entry data
        out.writeInt(0);
        out.writeInt(0);
        out.writeBoolean(false);
        out.flush();

        doc.setModelData(bytes.toByteArray());
        ModelInfo top = doc.getTopModel();
        assertEquals(400, top.getWinRect().width);
        assertFalse(top.getShowConverters());
        assertTrue(top.getShowPipes());
        assertTrue(new String(doc.getEquations()).contains("Stock(t+dt) = Stock\n      INIT Stock = 5"));
    }
}
