/*
 * Holds one model: the top model, the name table and the generated equation text. Loading reads
 * all entries into an id table, then resolves connector links and checks formulas. Saving numbers
 * the entries first, so that connectors can store ids. Each modification rewrites the equation
 * text and tells the equation selector, and caret positions in that text map back to icons.
 */
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class Document implements ClipboardOwner {

    public int fileVersion;
    public ModelInfo topModel;
    public PageView activeView;

    /**
     * Equation text of the whole model, rewritten on each modification and returned by
     * getEquations.
     */
    private ByteArrayOutputStream eqnStream = new ByteArrayOutputStream();
    private NameTable nameTable = new NameTable();

    public Document() {
        Madonna.app(); // initialize app
        topModel = new ModelInfo(this);
        PrintWriter w = new PrintWriter(eqnStream);
        topModel.writeEquations(eqnStream, w, 0);
        w.close();
    }

    public ModelInfo findParentModel(PageEntry icon) {
        return topModel.containsRecursive(icon);
    }

    private void loadFromStream(ModelInputStream iStream) throws Exception {
        Hashtable uniquePageEntries = new Hashtable();
        // Links are resolved only after every entry has been read, since a connector may name an
        // entry stored after it.
        topModel = new ModelInfo(this, iStream, uniquePageEntries);
        topModel.connectLinks(uniquePageEntries);
        topModel.checkFormula();
    }

    public void setModelData(byte[] data) throws Exception {
        loadFromStream(new ModelInputStream(new ByteArrayInputStream(data)));
        setModify(true);
    }

    private void saveToStream(ObjectOutputStream oStream) throws Exception {
        oStream.writeObject("MadonnaModel");
        // A tag and the format version come before the model; readers compare the version to
        // choose which fields to read.
        oStream.writeInt(10);
        // Ids start at 1 and must be set before saving, since connectors write their endpoints'
        // ids.
        topModel.setUniqueIdentifiers(1);
        topModel.save(oStream);
        oStream.flush();
    }

    public byte[] getModelData() throws Exception {
        ByteArrayOutputStream oByteStream = new ByteArrayOutputStream();
        ObjectOutputStream oStream = new ObjectOutputStream(oByteStream);
        saveToStream(oStream);
        return oByteStream.toByteArray();
    }

    private native void docModified(boolean modified);

    public void setModify(boolean modified) {
        // The equation text is regenerated before the native notice, so it is current when the
        // selection is refreshed.
        if (modified) {
            eqnStream.reset();
            PrintWriter w = new PrintWriter(eqnStream);
            topModel.writeEquations(eqnStream, w, 0);
            w.close();
        }
        docModified(modified);
        if (modified) {
            Madonna.equationSelector.update();
        }
    }

    public native void selectEquations(int start, int len);

    /**
     * A caret inside the top model's own text has no icon to show, so it beeps instead.
     */
    public void selectIconFromEquations(int caret) {
        PageEntry pe = topModel.findIconFromEquations(caret);
        if (pe != null) {
            if (pe != topModel) {
                showEntry(pe);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    public void openIconFromEquations(int caret) {
        PageEntry pe = topModel.findIconFromEquations(caret);
        if (pe != null) {
            if (pe.isModel()) {
                ((ModelInfo) pe).openWindow();
            } else {
                new IconDialogFrame(pe);
            }
        }
    }

    public ModelWindow showEntry(PageEntry pe) {
        ModelWindow win = findParentModel(pe).openWindow();
        new ModelWindow.ShowEntryEvent(win, pe).post();
        return win;
    }

    public boolean checkEquations() {
        // Ends any open text edit first; if that fails, checking stops.
        if ((activeView != null) && !activeView.setTextCursorEntry(null, 0, 0, 0)) {
            return false;
        }
        // Only the first invalid entry found is shown, with an alert that names it.
        PageEntry problem = topModel.checkEquations();
        if (problem != null) {
            ModelWindow win = showEntry(problem);
            new ModelWindow.AlertEvent(win,
                    new StringBuffer("\"")
                    .append(problem.name())
                    .append("\" is not valid")
                    .toString()).post();
            return false;
        }
        return true;
    }

    public byte[] getEquations() {
        return eqnStream.toByteArray();
    }

    public void show() {
        topModel.openWindow();
    }

    public void repairAll() {
        Vector windows = topModel.getModelWindows();
        for (int i = 0; i < windows.size(); i++) {
            PageView view = (PageView) ((ModelWindow) windows.elementAt(i)).contained();
            view.repair();
        }
    }

    public ModelInfo getTopModel() {
        return topModel;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        /* do nothing - don't need to know we lost it */
    }

    public NameTable getNameTable() {
        return nameTable;
    }
	
}
