import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class FlowInfo extends PageEntry {

    private int fcx, fcy;               // centre of icon
    private String formula = "?";       // formula for calculating flow quantity
    private boolean valid;              // has the formula been checked
    private String graphData;           // special storage for formula saved as graph

    /** Return prefix used for icon image names. */
    protected String imagePrefix() { return "flo"; }

    /** Read flow from stream. */
    public FlowInfo(ModelInfo m, ModelInputStream str) throws Exception {
        super(m);
        String peName = (String) str.readObject();
        int fromId = 0, toId = 0;
        // Files older than version 9 also store the from and to ids and four unused ints before
        // the centre, so this read order must match that layout.
        if (str.getVersion() < 9) {
            fromId = str.readInt();
            toId = str.readInt();
            // Skip unused values
            str.readInt();
            str.readInt();
            str.readInt();
            str.readInt();
        }
        fcx = str.readInt();
        fcy = str.readInt();
        // Files older than version 8 hold one extra int after the centre.
        if (str.getVersion() < 8) {
            str.readInt();          // skip unused value
        }
        formula = (String) str.readObject();
        // Graph data exists only from version 8, so older files leave it null.
        if (str.getVersion() >= 8) {
            graphData = (String) str.readObject();
        }
        loadPE(str, peName);
        // Only non-alias flows get replacement pipes: one from the old source id to this flow, one
        // from this flow to the old target id.
        if (str.getVersion() < 9 && aliasToId == 0) {
            // Old-style connectors - convert to new
            new PipeInfo(m, fromId, uniqueId, false);
            new PipeInfo(m, uniqueId, toId, true);
        }
    }

    /** Create new flow and connect between 2 existing entries. */
    public FlowInfo(ModelInfo m, PageEntry f, PageEntry t) {
        super(m);

        // Calculate midpoint
        Point fp = f.getCenter();
        Point tp = t.getCenter();
        int dx = tp.x - fp.x, dy = tp.y - fp.y;
        float length = (float) Math.sqrt(dx*dx + dy*dy);

        // Ensure minimum length -- should be 8 times icon radius
        if (length == 0) {
            dx = 1;
            length = 1.0f;
        }
        int minLength = 8*getRadius();
        if (length < minLength) {
            // Scale is the extra stretch as a fraction of the current vector. With minLength 80
            // and length 40, scale is 1, so the ends move apart by dx, dy in total.
            float scale = minLength/length - 1.0f;
            int px = Math.round(dx*scale);
            int py = Math.round(dy*scale);
            boolean fromIsCloud = (f instanceof CloudInfo);
            boolean  toIsCloud = (t instanceof CloudInfo);
            // Only clouds are moved, so a flow between two non-cloud entries can stay shorter than
            // the minimum. When both ends are clouds, each moves half.
            if (fromIsCloud && toIsCloud) {
                px /= 2;
                py /= 2;
            }
            if (fromIsCloud) {
                f.translate(-px, -py);
                f.damage();
                // The cached centres follow the moved entries so the midpoint below uses the new
                // positions.
                fp.x -= px;
                fp.y -= py;
            }
            if (toIsCloud) {
                t.translate(px, py);
                t.damage();
                tp.x += px;
                tp.y += py;
            }
        }
        fcx = (fp.x + tp.x)/2;
        fcy = (fp.y + tp.y)/2;
        initName("J1");
        // Bounds depend on fcx and fcy, so they must be set first. The name label sits 4 pixels
        // above the icon's top-left corner.
        Rectangle rs = getBounds();
        nameEntry = new TextInfo(m, rs.x, rs.y-4);
        nameEntry.setString(name());
        nameEntry.setOwner(this);
        new PipeInfo(m, f, this);
        new PipeInfo(m, this, t);
    }

    /** Copy layer data for undo buffer. */
    private FlowInfo(FlowInfo org) {
        super(org);
        fcx = org.fcx;
        fcy = org.fcy;
        // The formula comes from the original, so a copy of an alias carries the shared formula.
        formula = org.getOriginal().getFormula(); // OK for copies
        nameEntry = new TextInfo(org.nameEntry);
        nameEntry.setOwner(this);
    }

    /** Create new copy for use in selections. */
    public PageEntry newCopy() { return new FlowInfo(this); }

    /** Check validity. */
    public PageEntry checkEquations() {
        // Returns this flow when its formula has not passed checking, and null otherwise.
        return valid ? null : this;
    }

    /** Write formula as an equation. */
    public void writeEquations(PrintWriter out, int indent) {
        writeIndent(out, indent);
        out.print(nameLHS());
        out.print(" = ");
        // With graph data the output has the form graph(formula) followed by the data.
        if (graphData != null) {
            out.print("graph(");
            out.print(formula);
            out.print(") ");
            out.println(graphData);
        } else {
            out.println(formula);
        }
    }

    /** Render flow. */
    public void render(Graphics g, boolean show) {
        if (show) {
            Rectangle r = getBounds();
            Image im = getIconImage();
            if (im != null) {
                g.drawImage(im, r.x, r.y, null);
            } else {
                g.setColor(selected() ? Cn.selectColor : Cn.flowColor);
                g.fillArc(r.x, r.y, r.width, r.height, 0, 360);
            }

            // If there are checking errors -- draw question mark
            if (!((FlowInfo)getOriginal()).valid) drawQuestion(g, fcx, fcy);
        }
    }

    /** Return formula for defining joins -- doesn't include comments */
    public String getFormula() { return formula; }

    /** Set new formula */
    public void setFormula(String f) throws Exception {
        // If checkRequiredInputs throws, the old formula and valid flag stay unchanged. Null
        // resets to "?" and marks the flow unchecked.
        if (f != null) {
            checkRequiredInputs(f);
            formula = f;
            valid = true;
        } else {
            formula = "?";
            valid = false;
        }
    }

    /** Return special storage formula for graph */
    public String getGraphData() { return graphData; }

    /** Set special formula storage for graph */
    public void setGraphData(String f) { graphData = f; }

    /** Check formula. */
    public void checkFormula() {
        try {
            checkRequiredInputs(formula);
            valid = true;
        } catch (Exception e) {
            valid = false;
        }
        damageAll();
    }

    /** Replace name in formula - called to link renamed connector */
    protected void renameDependents(String oldItem, String newItem) {
        formula = renameDependents(formula, oldItem, newItem);
    }

    /** Translate icon. */
    public void translate(int dx, int dy) {
        fcx += dx;
        fcy += dy;
        super.translate(dx, dy);
    }

    /** get iconbitmap and centre it on stored centre of icon. */
    protected Rectangle calcBounds() {
        Dimension d = getIconSize();
        // With a 20x16 icon centred at (50,40), the bounds are (40,32,20,16).
        int xhs = d.width/2, yhs = d.height/2;
        return new Rectangle(fcx - xhs, fcy - yhs, d.width, d.height);
    }

    /** Return layer specifying what part of icon is pointed at: 2=icon, 0=none. */
    public int findLayer(int x, int y) {
        int dx = x - fcx, dy = y - fcy;
        int rs = getRadius();
        // A circular hit test, where a point exactly on the radius counts as a hit.
        if (dx*dx + dy*dy <= rs*rs) return 2;
        return 0;
    }

    /** Save icon. */
    public void save(ObjectOutputStream s) throws Exception {
        // The fields after the tag are written in the order the version 9 and later reader
        // expects, with base data last.
        s.writeObject("Flow");
        s.writeObject(name());
        s.writeInt(fcx);
        s.writeInt(fcy);
        s.writeObject(formula);
        s.writeObject(graphData);
        super.save(s);
    }

    /** Open dialog for editing. */
    public void open(ModelWindow w) {
        w.showDialog(new IconDialog(w, this));
    }

    /** Reverse direction of flow. */
    public void reverse() {
        for (int i = 0; i < links.size(); i++) {
            Connector lk = (Connector) links.elementAt(i);
            if (lk instanceof PipeInfo) {
                ((PipeInfo) lk).reverse();
            }
        }
        // Aliases are reversed too, so their pipes match the original's direction.
        for (int i = 0; i < aliases.size(); i++) {
            ((FlowInfo) aliases.elementAt(i)).reverse();
        }
    }

    /** Delete flow -- special version to preserve connectors if alias. */
    public boolean delete(ModelInfo m) {
        boolean reservoir = false;
        // When deleting an alias, each of its pipes is replaced on the original flow by a new
        // cloud at the neighbour's centre, keeping the same direction.
        if (isAliasTo != null) {
            // Connect the original flow to new clouds in place of the alias links.
            FlowInfo orgFlow = (FlowInfo) isAliasTo;
            ModelInfo p = getDocument().findParentModel(orgFlow);
            for (int i = 0; i < links.size(); i++) {
                Connector lk = (Connector) links.elementAt(i);
                if (lk instanceof PipeInfo) {
                    PageEntry linkTo = lk.fromPe == this ? lk.toPe : lk.fromPe;
                    Point p1 = linkTo.getCenter();
                    PageEntry cloudEntry = new CloudInfo(p, p1.x, p1.y);
                    // Add new cloud and pipe
                    PipeInfo lk2 = lk.fromPe == this ?
                        new PipeInfo(p, orgFlow, cloudEntry) :
                        new PipeInfo(p, cloudEntry, orgFlow);
                    lk2.damage();
                    cloudEntry.damage();
                    // Only the neighbour of the last pipe decides this flag.
                    reservoir = linkTo instanceof ReservoirInfo;
                }
            }
        }
        // Reports success if the base delete succeeded, or if that last neighbour was a reservoir
        // even when it did not.
        if (!super.delete(m) && !reservoir) return false;
        return true;
    }

    /** Get source or sink structure pe. */
    public PageEntry getSourceSink(boolean isSource) {
        // Uses the first PipeInfo found: its toPe for a source, its fromPe otherwise. Returns null
        // when there is no pipe.
        Vector lks = listAllConnectors(isSource, !isSource);
        for (int i = 0; i < lks.size(); i++) {
            Connector lk = (Connector) lks.elementAt(i);
            if (lk instanceof PipeInfo) {
                return isSource ? lk.toPe : lk.fromPe;
            }
        }
        return null;
    }
}
