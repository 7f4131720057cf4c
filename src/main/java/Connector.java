/*
 * Base for page entries that join two other entries and keep each endpoint's links list in step
 * with the connector. Connectors built from entry objects register with both ends at once. Those
 * read from a stream or built from numbers hold only endpoint ids until connectLinks resolves them
 * against the id table and registers them. Geometry comes from the endpoint centres, and
 * subclasses reshape themselves through adjustControlPoints.
 */
import java.awt.Point;
import java.util.Hashtable;

public abstract class Connector extends PageEntry {

    public PageEntry fromPe;
    public PageEntry toPe;

    private int fromId;
    private int toId;

    protected Connector(ModelInfo parentModel, ModelInputStream in) throws Exception {
        super(parentModel);
        // Streams older than version 9 hold one extra object before the ids; it is read and
        // discarded so that the ids line up.
        if (in.getVersion() < 9) {
            in.readObject();
        }
        fromId = in.readInt();
        toId = in.readInt();
    }

    protected Connector(ModelInfo parentModel, PageEntry fromPe, PageEntry toPe) {
        super(parentModel);
        this.fromPe = fromPe;
        this.toPe = toPe;
        fromPe.links.addElement(this);
        toPe.links.addElement(this);
    }

    protected Connector(Document doc, PageEntry fromPe, PageEntry toPe) {
        super(doc);
        this.fromPe = fromPe;
        this.toPe = toPe;
        fromPe.links.addElement(this);
        toPe.links.addElement(this);
    }

    protected Connector(ModelInfo parentModel, int fromNum, int toNum) {
        super(parentModel);
        fromId = fromNum;
        toId = toNum;
    }

    protected Connector(Connector that) {
        super(that);
    }

    /**
     * Falls back to the origin while the endpoint is unresolved, such as between reading the
     * stream and connectLinks.
     */
    protected Point getStart() {
        if (fromPe != null) {
            return fromPe.getCenter();
        }
        return new Point();
    }

    protected Point getEnd() {
        if (toPe != null) {
            return toPe.getCenter();
        }
        return new Point();
    }

    /**
     * Damaging both before and after the reshape repaints the old area and the new one.
     */
    public void readjustEndPoints() {
        damage();
        adjustControlPoints();
        sizeChanged();
        damage();
    }

    protected void adjustControlPoints() {}

    public boolean linksWith(PageEntry pe) {
        return (pe == fromPe || pe == toPe);
    }

    /**
     * Expects both endpoints to be resolved; the connector leaves both links lists before the base
     * deletion runs.
     */
    public boolean delete(ModelInfo parentModel) {
        fromPe.links.removeElement(this);
        toPe.links.removeElement(this);
        return super.delete(parentModel);
    }

    public boolean canDelete() {
        return !isBundle();
    }

    public boolean isMovable() {
        return false;
    }

    public boolean canAlign() {
        return false;
    }

    public void align(int width, int height) {}

    /**
     * A connector counts as a bundle when either end is a model, and canDelete refuses bundles.
     */
    public boolean isBundle() {
        return (fromPe.isModel() || toPe.isModel());
    }

    public boolean canImportImage() {
        return false;
    }

    public void connectLinks(Hashtable uniquePageEntries) throws Exception {
        super.connectLinks(uniquePageEntries);
        // Ids are looked up as Integer keys. A missing id throws, and if the from end fails the to
        // end is left unresolved.
        fromPe = (PageEntry) uniquePageEntries.get(new Integer(fromId));
        if (fromPe == null) {
            throw new Exception("broken 'from' link");
        }
        toPe = (PageEntry) uniquePageEntries.get(new Integer(toId));
        if (toPe == null) {
            throw new Exception("broken 'to' link");
        }
        fromPe.links.addElement(this);
        toPe.links.addElement(this);
        adjustControlPoints();
    }
	
}
