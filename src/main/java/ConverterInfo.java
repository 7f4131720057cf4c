/*
 * Formula icon placed at a centre point, holding a formula string, optional graph data and a
 * validity flag. setFormula accepts a formula and checkFormula re-checks it, both through
 * checkRequiredInputs. An invalid formula is drawn with a question mark and reported by
 * checkEquations. Position, formula and graph data pass through the model streams, and
 * writeEquations emits the entry's line of the equation text.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

public class ConverterInfo extends PageEntry {

    private int xpos;
    private int ypos;
    /**
     * "?" marks a formula that has not been given yet.
     */
    private String formula = "?";
    private String graphData;
    private boolean valid;

    protected String imagePrefix() {
        return "con";
    }

    public ConverterInfo(ModelInfo parentModel, ModelInputStream in) throws Exception {
        super(parentModel);
        String name = (String) in.readObject();
        xpos = in.readInt();
        ypos = in.readInt();
        formula = (String) in.readObject();
        // Graph data exists only from stream version 8; older streams leave it null.
        if (in.getVersion() >= 8) {
            graphData = (String) in.readObject();
        }
        loadPE(in, name);
    }

    public ConverterInfo(ModelInfo parentModel, int x, int y) {
        super(parentModel);
        xpos = x;
        ypos = y;
        initName("F1");
        Rectangle r = getBounds();
        nameEntry = new TextInfo(parentModel, r.x, r.y - 4);
        nameEntry.setString(name());
        nameEntry.setOwner(this);
    }

    private ConverterInfo(ConverterInfo that) {
        super(that);
        xpos = that.xpos;
        ypos = that.ypos;
        // Takes the formula of the original entry behind that, rather than that's own field.
        formula = that.getOriginal().getFormula();
        nameEntry = new TextInfo(that.nameEntry);
        nameEntry.setOwner(this);
    }

    public PageEntry newCopy() {
        return new ConverterInfo(this);
    }

    public PageEntry checkEquations() {
        return valid ? null : this;
    }

    public void writeEquations(PrintWriter w, int indent) {
        writeIndent(w, indent);
        w.print(nameLHS());
        w.print(" = ");
        // With graph data the line reads "name = graph(formula) data", otherwise "name = formula".
        if (graphData != null) {
            w.print("graph(");
            w.print(formula);
            w.print(") ");
            w.println(graphData);
        } else {
            w.println(formula);
        }
    }

    public void render(Graphics gc, boolean showframe) {
        if (showframe) {
            Rectangle bounds = getBounds();
            Image image = getIconImage();
            if (image != null) {
                gc.drawImage(image, bounds.x, bounds.y, null);
            } else {
                gc.setColor(Color.black);
                gc.fillArc(bounds.x, bounds.y, bounds.width, bounds.height, 0, 360);
                gc.setColor(selected() ? Cn.selectColor : Cn.formulaColor);
                gc.fillArc(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4, 0, 360);
            }
            // Validity is read from the original, so every copy shows the same question mark.
            if (!((ConverterInfo) getOriginal()).valid) {
                drawQuestion(gc, xpos, ypos);
            }
        }
    }

    public String getFormula() {
        return formula;
    }

    /**
     * A rejected formula throws from checkRequiredInputs before any field changes; null resets the
     * formula to "?" and marks it invalid.
     */
    public void setFormula(String formulaText) throws Exception {
        if (formulaText != null) {
            checkRequiredInputs(formulaText);
            formula = formulaText;
            valid = true;
        } else {
            formula = "?";
            valid = false;
        }
    }

    public String getGraphData() {
        return graphData;
    }

    public void setGraphData(String data) {
        graphData = data;
    }

    /**
     * Unlike setFormula, failures are caught and only clear valid; all views are then damaged so
     * the mark is redrawn.
     */
    public void checkFormula() {
        try {
            checkRequiredInputs(formula);
            valid = true;
        } catch (Exception e) {
            valid = false;
        }
        damageAll();
    }

    protected void renameDependents(String oldname, String newname) {
        formula = renameDependents(formula, oldname, newname);
    }

    public void translate(int x, int y) {
        xpos += x;
        ypos += y;
        super.translate(x, y);
    }

    /**
     * Centres the icon on the position: a 32 by 32 icon at (100,100) gives (84,84,32,32).
     */
    protected Rectangle calcBounds() {
        Dimension iconSize = getIconSize();
        return new Rectangle(xpos - iconSize.width / 2, ypos - iconSize.height / 2, iconSize.width, iconSize.height);
    }

    /**
     * Fields after the tag follow the stream constructor's order, and graph data is always
     * written.
     */
    public void save(ObjectOutputStream oStream) throws Exception {
        oStream.writeObject("Formula");
        oStream.writeObject(name());
        oStream.writeInt(xpos);
        oStream.writeInt(ypos);
        oStream.writeObject(formula);
        oStream.writeObject(graphData);
        super.save(oStream);
    }

    public void open(ModelWindow win) {
        win.showDialog(new IconDialog(win, this));
    }

    public int findLayer(int x, int y) {
        // hit if the point lies within the icon's circle
        int dx = x - xpos;
        int dy = y - ypos;
        int radius = getRadius();
        // Compares squared distances; with radius 10 the offset (6,8) gives 100, which is a hit
        // returning layer 2.
        if (dx * dx + dy * dy <= radius * radius) {
            return 2;
        }
        return 0;
    }
	
}
