import WellaVan.ParseException;
import WellaVan.Parser;
import WellaVan.Token;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A PageEntry is an object that is rendered on the page of its parent ModelInfo.
 */
abstract class PageEntry
{    
    private static final Font qFont = new Font("SansSerif", Font.PLAIN, 24);
    private static final Font sFont = new Font("SansSerif", Font.PLAIN, 12);

    private Document doc;
    public int uniqueId = 0;
    private String entryName;
    private String oldEntryName;

    // Whether this entry is selected.
    private boolean isSelected = false;

    private Color foregroundColor;
    private Color backgroundColor;
    private PersistentImage importedImage;

    // Unique id of the label as read from a document;
    // resolved to the label itself in connectLinks().
    public int nameEntryId = 0;
    public TextInfo nameEntry = null; // points to label

    // Unique id of the original as read from a document;
    // resolved to the original itself in connectLinks().
    public int aliasToId = 0;
    public PageEntry isAliasTo;
    public boolean lockPosition = false;

    public Vector links = new Vector(); // of Connector
    public Vector aliases = new Vector(); // of PageEntry

    private Rectangle bounds;

    // -- Offset and length of this entry's equations in the written output
    protected int eqnOffset = -1;
    protected int eqnLength;

    private static Dimension minIconSize = null;    // computed by calcMinMaxIconSizes()
    private static Dimension maxIconSize = null;    //    "   "     "        "

    //
    // -- Constructor --
    //

    protected PageEntry(Document doc)
    {
        if (doc == null)
            throw new NullPointerException("null document");
        this.doc = doc;
    }

    protected PageEntry(ModelInfo parent)
    {
        this(parent.getDocument());
        parent.addEntry(this);
    }

    protected PageEntry(PageEntry that) {
        this.doc = that.doc;
        this.isAliasTo = that.isAliasTo;
        this.entryName = that.entryName;
    }

    public void setDocument(Document doc) {
        if (doc == null)
            throw new NullPointerException("null document");
        this.doc = doc;
    }

    /* ----------------------------------------    
                SELECTION STUFF
       ---------------------------------------- */

    /**
     * returns true if the selection status was changed.
     ***/
    public boolean select(boolean selected) {
        if (selected == isSelected) {
            return false;
        }
        else {
            bounds = null;
            isSelected = selected;
            if (nameEntry != null) {
                ((PageEntry)nameEntry).isSelected = selected;
            }
            return true; 
        }
    }

    /**
     * Delete self, remove from parent list, and disconnect anything connected to it.
     ***/
    public boolean delete(ModelInfo parent)
    {
        if (isAliasTo != null) {
            // this is an alias
            isAliasTo.aliases.removeElement(this);
        } else {
            if (entryName != null) {
                doc.getNameTable().remove(entryName);
            }
        }
        if (nameEntry != null) {
            nameEntry.delete(parent);
        }

        // delete aliases
        while (!aliases.isEmpty()) {
            PageEntry alias = (PageEntry)aliases.lastElement();
            ModelInfo aliasParent = ((PageEntry)parent).doc.findParentModel(alias);
            alias.delete(aliasParent);
        }

        Vector tmp = (Vector)links.clone();

        // delete links
        for (int i = 0; i < tmp.size(); i++)
        {
            ((Connector)tmp.elementAt(i)).delete(parent);
        }

        // delete this
        damage();
        parent.localEntries().removeElement(this);
        if (isAliasTo != null) {
            // an alias does not own the name
            return false;
        } else {
            return true;
        }        
    }

    private static String translateLHS(String nam) {
        return nam.replace(' ', '_');
    }

    /** rv DOES NOT give lhs name */
    public String name()
    {
        return entryName;
    }

    /** rv gives lhs name */
    public String nameLHS()
    {
        return entryName.replace(' ', '_');
    }

    private void updateName(String name) {
        entryName = name;
        if (nameEntry != null) {
            nameEntry.damage();
            nameEntry.setString(name);
            nameEntry.damage();
        }
    }

    /**
     * Renames this entry, updates the formulas of the entries that this one
     * is connected to by arcs, and renames all aliases.
     **/    
    public void changeName(String name) {
        Vector arcs = listAllConnectors(true, false);
        for (int i = 0; i < arcs.size(); i++) {
            Connector arc = (Connector)arcs.elementAt(i);
            if (arc instanceof ArcInfo) {
                arc.toPe.getOriginal().renameDependents(nameLHS(), name.replace(' ', '_'));
            }
        }
        updateName(name);
        // update aliases
        for (int i = 0; i < aliases.size(); i++) {
            PageEntry alias = (PageEntry)aliases.elementAt(i);
            alias.updateName(name);
        }
    }

    // registers a unique variant of the name in the document's name table
    protected void initName(String nam) {
        entryName = doc.getNameTable().addUnique(nam);
    }

    // returns the grid line nearest to pos
    private int findClosestGrid(int cellsiz, int pos)
    {
        int lower = 0;
        for (int i = 0; i < pos; i += cellsiz)
        {
            lower = i;
        }

        int upper = lower + cellsiz;

        if ((pos - lower) < (upper - pos))
            return lower;
        return upper;
    }



    // Aligns the nearer horizontal and the nearer vertical edge of this entry to the grid.
    public void snapToGrid(PageView cnvs) {
        int cellsiz = Madonna.app().getGridSpacing();
        Rectangle r = this.getBounds();
        {
            int left = findClosestGrid(cellsiz, r.x);
            int right = findClosestGrid(cellsiz, r.x + r.width);
            if (Math.abs(left - r.x) < Math.abs(right - (r.x + r.width))) {
                alignObj(cnvs, left, Cn.ACT_ALIGN_LEFT);
            } else {
                alignObj(cnvs, right, Cn.ACT_ALIGN_RIGHT);
            }
        }

        {
            int top = findClosestGrid(cellsiz, r.y);
            int bottom = findClosestGrid(cellsiz, r.y + r.height);
            if (Math.abs(top - r.y) < Math.abs(bottom - (r.y + r.height))) {
                alignObj(cnvs, top, Cn.ACT_ALIGN_TOP);
            } else {
                alignObj(cnvs, bottom, Cn.ACT_ALIGN_BOT);
            }
        }
    }


    /*----------------------------------------    
                DRAW STUFF    
       ---------------------------------------- */

    public abstract void render(Graphics g, boolean isEdit);

    public abstract PageEntry newCopy();

    /**
     * calculate a new bounding rectangle
     */
    protected abstract Rectangle calcBounds();

    /**
     * Used for icon selection.
     * Return icon name prefix, or null if none
     */
    protected String imagePrefix()
    {
        return null;
    }

    // copies this entry and records the mapping from this to the copy
    public PageEntry newCopyMap(Hashtable map) {
        PageEntry pe = newCopy();
        map.put(this, pe);
        return pe;
    }

    // resolves the alias and label ids to entries, using a table keyed by unique id
    public void connectLinks(Hashtable table) throws Exception {
        if (aliasToId != 0) {
            isAliasTo = (PageEntry)table.get(new Integer(aliasToId));
            if (isAliasTo == null) {
                throw new Exception("original not found");
            } else {
                isAliasTo.aliases.addElement(this);
                entryName = isAliasTo.entryName;
            }
        }

        if (nameEntryId != 0) {
            this.nameEntry = (TextInfo)table.get(new Integer(nameEntryId));
            if (nameEntry == null) {
                throw new Exception("label not found");
            } else {
                nameEntry.owner = this;
            }
        }
    }

    // check for modeling errors
    public PageEntry checkEquations()
    {
        return null; // nothing to check
    }

    public void writeEquations(PrintWriter w, int indent)
    {
        // nothing to write
    }

    // writes the equations and records where in the output they ended up
    public void writeEquations(ByteArrayOutputStream os, PrintWriter w, int indent)
    {
        w.flush();
        int start = os.size();

        writeEquations(w, indent);

        w.flush();
        int end = os.size();
        int diff = end - start;
        if (diff > 0) {
            eqnOffset = start;
            eqnLength = diff;
        }        
    }

    protected void writeIndent(PrintWriter w, int indent) {
        for (int i = 0; i < indent; i++) {
            w.print("   ");
        }        
    }

    public int getEqnOffset() {
        return eqnOffset;
    }

    public int getEqnLength() {
        return eqnLength;
    }

    public PageEntry findIconFromEquations(int target)
    {
        if (target >= eqnOffset && target < eqnOffset + eqnLength) {
            return this;
        } else {
            return null;
        }                
    }

    /**
    // merging operation
    // ME can drop THAT if THAT is an alias of my original
    */
    protected boolean canDropEntry(PageEntry pe) {
        if (pe.isAliasTo != this.getOriginal()) {
            return false;
        } else {
            return true;
        }
    }

    /**
    // merging operation
    // ME takes over the connectors of THAT, which is then deleted
    */
    protected boolean dropEntry(ModelInfo mparent, PageEntry pe) {
        this.mergeConnectors(pe);
        pe.delete(mparent);
        return false;
    }

    /**
    // merging operation
    // whether ME can drop any of the entries
    */
    public boolean canDropEntries(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            PageEntry pe = (PageEntry)v.elementAt(i);
            if (this.canDropEntry(pe)) {
                return true;
            }
        }
        return false;
    }

    /**
    // merging operation
    // ME drops every entry that it can drop
    */
    public void dropEntries(ModelInfo mparent, Vector v) {
        boolean deleteFlag = false;
        boolean deletes = false;
        for (int i = 0; i < v.size(); i++) {
            PageEntry pe = (PageEntry)v.elementAt(i);
            if (this.canDropEntry(pe)) {
                if (this.dropEntry(mparent, pe) == true)
                {
                    deleteFlag = true;
                }
                deletes = true;
            }
        }
        if (deletes) {
            getDocument().setModify(deleteFlag);
        }
    }

    /** Most entries can be aligned. */
    public boolean canAlign()
    {
        return true;
    }

    /*----------------------------------------    
                    ACTION STUFF    
       ---------------------------------------- */
    public void open(ModelWindow pw)
    {
    }



    public void renderHandles(Graphics g)
    {
    }

    public void movePoint(int i, int mx, int my)
    {
    }

    public boolean renderSelect(boolean isSelected, PageView cnvs)
    {
        return false;
    }


    /**
     * Moves this entry so that the edge named by how (one of the
     * Cn.ACT_ALIGN_ codes) lies at pos.
     */
    public void align(int pos, int how) {
        Rectangle r = getBounds();
        int dx = 0;
        int dy = 0;
        switch (how) {
            case Cn.ACT_ALIGN_BOT: dy = pos - (r.y + r.height); break;
            case Cn.ACT_ALIGN_TOP: dy = pos - r.y; break;
            case Cn.ACT_ALIGN_LEFT: dx = pos - r.x; break;
            case Cn.ACT_ALIGN_RIGHT: dx = pos - (r.x + r.width); break;
            default: break;
        }
        this.translate(dx, dy);
    }


    /**
    // rv: 2 if (x, y) lies within the bounds, 0 otherwise
    */
    public int findLayer(int x, int y)
    {
        Rectangle r = getBounds();
        if (r.inside(x, y)) {
            return 2;
        } else {
            return 0;
        }
    }

    /** Look to see if the point (x,y) is within the selection
     ** area of one of the object's handles.  The default is no
     ** handles.
     ***/
    public int findHandle(Point p)
    {
        return 0;
    }

    /*----------------------------------------    
                INPUT/OUTPUT STUFF:
                SAVE, LOAD    
       ---------------------------------------- */

    public void save(ObjectOutputStream dl) throws Exception
    {
        dl.writeInt(uniqueId);
        dl.writeInt((nameEntry != null ? nameEntry.uniqueId : 0));
        dl.writeInt((isAliasTo != null ? isAliasTo.uniqueId : 0));
        dl.writeBoolean(importedImage != null);
        if (importedImage != null) {
            importedImage.save(dl);
        }
    }


    protected void loadPE(ModelInputStream mis, String nam) throws Exception {
        uniqueId 		= mis.readInt();
        nameEntryId		= mis.readInt();
        if (mis.getVersion() < 8) {
            // former selection flag, ignored
            mis.readBoolean();
        }
        aliasToId		= mis.readInt();
        if (mis.getVersion() < 8) {
            // former links, ignored
            mis.readObject();
        }
        if (mis.readBoolean()) {
            calcMinMaxIconSizes();
            try {
                importedImage = new PersistentImage(mis, minIconSize, maxIconSize);
            } catch (Exception e) {
                System.out.println(nam + ": " + e);
            }
        }

        if (nam != null && aliasToId == 0) {
            // name was read from old file format
            entryName = nam;
            doc.getNameTable().add(nam);
        }
    }

    /*----------------------------------------    
                    STATUS STUFF    
       ---------------------------------------- */


    /** Draws an XOR rectangle around the bounds of this entry.
     ***/
    public void renderHighlight(Graphics g, Color bg, int x, int y, boolean isSource)
    {
        Rectangle	r = getBounds();

        g.setXORMode(Color.white);
        g.setColor(Color.black);
        g.drawRect(r.x, r.y, r.width, r.height);
    }


    /*----------------------------------------    
                CONNECTION STUFF    
       ---------------------------------------- */


    /** Returns all connectors associated with this object.
     ***/
    public Vector listAllConnectors(boolean includeFrom, boolean includeTo) {
        // if called from an alias, go up to the source and work from there
        PageEntry pe = this.getOriginal();
        Enumeration enumElts = pe.aliases.elements();
        Vector v = new Vector();
        while (true) {
            for (int i = 0; i < pe.links.size(); i++) {
                Connector connector = (Connector)pe.links.elementAt(i);
                boolean keeper = false;
                if (includeFrom && connector.fromPe == pe) {
                    keeper = true;
                }
                else if (includeTo && connector.toPe == pe) {
                    keeper = true;
                }
                if (keeper) {
                    if (!connector.isBundle()) {
                        v.addElement(connector);
                    }
                }
            }

            if (enumElts.hasMoreElements()) {
                pe = (PageEntry)enumElts.nextElement();
                // keep looping
            } else {
                break;
            }
        }
        return v;
    }


    /*
    // Maps the lower-cased LHS names of the entries feeding this one
    // through arcs to those entries.
    */
    public Hashtable listRequiredInputs()
    {
        Hashtable rv = new Hashtable();
        Vector cons = listAllConnectors(false, true);
        for (int i = 0; i < cons.size(); i++) {
            Connector con = (Connector)cons.elementAt(i);
            if (con.isArc()) {
                rv.put(con.fromPe.nameLHS().toLowerCase(), con.fromPe);
            }
        }
        return rv;
    }


    /*----------------------------------------    
                MISC FUNCTIONS    
       ---------------------------------------- */

    /** Copy an object and its links.
     ***/
    public PageEntry copy()
    {
        return null;
    }

    public Point getCenter()
    {
        Rectangle r = getBounds();
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }



    /** Do I happen to be a cloud?
     ***/
    public boolean isCloud()
    {
        return false;
    }

    public boolean selected() {
        return isSelected;
    }

    /** Find out if I am a model icon or not.
     ***/
    public boolean isModel() {
        return (this instanceof ModelInfo);
    }

    /** Find out if I am a converter or not.
    ***/
    public boolean isConverter() {
        return (this instanceof ConverterInfo);
    }

    /** Find out if I am a text annotation or not.
    ***/
    public boolean isText() {
        return (this instanceof TextInfo);
    }

    public boolean isArc() {
        return (this instanceof ArcInfo);
    }

    /** Find out if I am a flow or not.
    ***/
    public boolean isFlow() {
        return (this instanceof FlowInfo);
    }

    /** Find out if I am a reservoir or not.
    ***/
    public boolean isReservoir() {
        return (this instanceof ReservoirInfo);
    }

    public boolean isMovable()
    {
        return true;
    }

    /** Move objects wherever.
     ***/
    public void translate(int dx, int dy) {
        bounds = null;
        this.readjustLinks();
    }

    public void translate(PageView cnvs, int dx, int dy) {
        // damage area
        cnvs.damage(this);
        translate(dx, dy);
        // damage area
        cnvs.damage(this);
    }


    public void damageAll() {
        PageEntry pe = this.getOriginal();
        Enumeration enumElts = pe.aliases.elements();
        while (true) {
            pe.damage();
            if (enumElts.hasMoreElements()) {
                pe = (PageEntry)enumElts.nextElement();
                // keep looping
            } else {
                break;
            }
        }
    }

    /** Align myself as dictated by a message from the
     ** specified object.
     ***/
    public void alignObj(PageView cnvs, int pos, int how)
    {
        Rectangle oldRect = getBounds();
        cnvs.damage(this);
        align(pos, how);
        bounds = null;
        cnvs.damage(this);
        // The name must also be repaired

        if (nameEntry != null) {
            Rectangle newRect = getBounds();
            int dx = newRect.x - oldRect.x;
            int dy = newRect.y - oldRect.y;
            cnvs.damage(nameEntry);
            nameEntry.translate(dx, dy);
            cnvs.damage(nameEntry);
        }
        this.readjustLinks();
    }

    // follows the alias chain back to the original
    public PageEntry getOriginal()
    {
        PageEntry pe = this;
        while (true) {
            if (pe.isAliasTo != null) {
                pe = pe.isAliasTo;
                // keep looping
            } else {
                return pe;
            }
        }
    }


    // compare to dependsOn(), which is similar
    public boolean connectedTo(PageEntry that) {
        // internal loop 
        for (int i = 0; i < links.size(); i++) {
            Connector connector = (Connector)this.links.elementAt(i);
            if (!connector.isArc()) {
                continue;
            }
            PageEntry from = connector.fromPe;
            PageEntry to = connector.toPe.getOriginal();
            if (from == this && to == that) {
                return true;
            }
            // keep looping
        }
        // external loop
        for (int i = 0; i < aliases.size(); i++) {
            PageEntry alias = (PageEntry)aliases.elementAt(i);
            if (alias.connectedTo(that)) {
                return true;
            }
        }
        return false;
    }

    public boolean dependsOn(PageEntry that) {
        if (this == that) {
            return true;
        }
        // internal loop 
        for (int i = 0; i < links.size(); i++) {
            Connector connector = (Connector)this.links.elementAt(i);
            if (!connector.isArc()) {
                continue;
            }
            if (connector.toPe == this) {
                if (connector.fromPe.getOriginal().dependsOn(that)) {
                    return true;
                }
            }
            // else outgoing
            // keep looping
        }
        // external loop
        for (int i = 0; i < aliases.size(); i++) {
            PageEntry alias = (PageEntry)aliases.elementAt(i);
            if (alias.dependsOn(that)) {
                return true;
            }
        }
        return false;
    }


    public boolean canMove() {
        if (lockPosition) {
            return false;
        } else {
            return true;
        }
    }

    public boolean canDelete() {
        if (isAliasTo != null) {
            // an alias connected to a model cannot be deleted
            for (int i = 0; i < links.size(); i++) {
                Connector link = (Connector)links.elementAt(i);
                if (link.fromPe.isModel() || link.toPe.isModel()) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    public void drawQuestion(Graphics g, int x, int y) {
        drawCenteredString(g, x, y, "?", qFont);        
    }

    public void drawCenteredString(Graphics g, int x, int y, String str) {
        drawCenteredString(g, x, y, str, sFont);
    }

    private void drawCenteredString(Graphics g, int x, int y, String str, Font f) {
        Color color = g.getColor();
        g.setColor(Color.white);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        int x2 = x - fm.stringWidth(str) / 2;
        int y2 = y + fm.getAscent() / 2; // default baseline
        g.drawString(str, x2, y2);
        g.setColor(color);
    }

    /** Tell attached connectors to adjust their end-points
     ** to match the location of their attached entries.
     ***/
    public void readjustLinks() {
        for (int i = 0; i < links.size(); i++) {
            Connector connector = (Connector)links.elementAt(i);
            if (connector != null) {
                connector.readjustEndPoints();
            }
        }
    }

    /** Set me to be immobile on the page
     ** (or set me to be movable).
     ***/
    public void setLock(boolean lock)
    {
        lockPosition = lock;
    }

    /** Am I immobile on the page?
     ** (or am I movable)
     ***/
    public boolean getLock()
    {
        return lockPosition;
    }

    public void setColor(Color color) {
        foregroundColor = color;
    }

    public Color getColor() {
        return foregroundColor;
    }

    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    // Make sure that the formula uses only required inputs, and every required input
    protected void checkRequiredInputs(String formula) throws Exception {
        Token[] sequence = Parser.parse(formula);

        Hashtable sourceVars = listRequiredInputs();
        Hashtable usedTbl = new Hashtable();

        for (int i = 0; i < sequence.length; i++) {                            
            String key = sequence[i].toString();
            key = key.toLowerCase();
            if (!sourceVars.containsKey(key)) {
                throw new ParseException("\"" + sequence[i] + "\" is not a required input", sequence[i]);
            }
            usedTbl.put(key, key);
        }
        // when done, make sure every input was used
        for (Enumeration keys = sourceVars.keys(); keys.hasMoreElements();) {
            String key = (String)keys.nextElement();
            if (!usedTbl.containsKey(key)) {
                PageEntry pe = (PageEntry)sourceVars.get(key);
                throw new Exception("\"" + pe.name() + "\" is not used");
            }
        }
    }

    // Replaces every occurrence of oldName in the formula with newName.
    // newName has white space converted to '_'
    protected String renameDependents(String formula, String oldName, String newName) {
        Token[] sequence = null;
        try {                                
            sequence = Parser.parse(formula);
        }
        catch (Exception e) {
        }
        if (sequence != null) {
            int delta = newName.length() - oldName.length();
            for (int i = 0; i < sequence.length; i++) {                            
                String key = sequence[i].toString();
                if (key.equalsIgnoreCase(oldName)) {
                    int pos = sequence[i].getPos();
                    int len = sequence[i].getLen();
                    StringBuffer sb = new StringBuffer(formula.substring(0, pos));
                    sb.append(newName);
                    sb.append(formula.substring(pos + len));
                    formula = sb.toString();
                    // references near the end need to be updated
                    for (int j = i + 1; j < sequence.length; j++) {                            
                        Token token = sequence[j];
                        if (token.getPos() > pos) {
                            // need to update these
                            sequence[j] = new Token(formula, token.getPos() + delta, token.getLen());
                        }
                    }
                }
            }
            return formula;
        } else {
            return formula;
        }
    }

    /*----------------------------------------    
                GRAPH FUNCTIONS
       ---------------------------------------- */

    public String getFormula()
    {
        return null;
    }

    public void setFormula(String str) throws Exception
    {
    }


    public String getGraphData()
    {
        return null;
    }

    public void setGraphData(String str)
    {
    }


    /*----------------------------------------    
                EQuation/Name
       ---------------------------------------- */

    // updates references to a renamed entry; nothing to do by default
    protected void renameDependents(String oldName, String newName)
    {
    }



    public void checkFormula()
    {
    }


    public void setImportedImage(File file) throws Exception {
        if (file != null) {
            calcMinMaxIconSizes();
            importedImage = new PersistentImage(file, minIconSize, maxIconSize);
        } else {
            importedImage = null;
        }
        damage();
        bounds = null;
        damage();
        readjustLinks(); // damage(); isn't sufficient
        doc.setModify(false);
    }

    // compute minIconSize, maxIconSize from the "flo" and "mod" icons, respectively
    private static void calcMinMaxIconSizes() {
        // compute min value
        if (minIconSize == null) {
            Image image = Madonna.app().imageList.getIconImage("flo", false, false, true);
            if (image != null) {
                minIconSize = new Dimension(image.getWidth(null), image.getHeight(null));
            }
        }

        // compute max value
        if (maxIconSize == null) {
            Image image = Madonna.app().imageList.getIconImage("mod", false, false, false);
            if (image != null) {
                maxIconSize = new Dimension(image.getWidth(null), image.getHeight(null));
            }
        }
    }

    // by default entries can import an image
    public boolean canImportImage() {
        return true;
    }

    public boolean hasImportedImage() {
        if (importedImage == null) {
            return false;
        } else {
            return true;
        }
    }

    // call this whenever you change the image/size used by an object.
    // this method tells the object that the size has changed and should update
    // all internal structures for handling the size change
    protected void sizeChanged() {
        bounds = null;
    }

    public Rectangle getBounds() {
        if (bounds == null) {
            bounds = calcBounds();
        }
        return new Rectangle(bounds);
    }

    protected Image getIconImage()
    {
        if (importedImage != null) {
            return importedImage.getImage();
        } else {
            String prefix = imagePrefix();
            if (prefix != null)
                return Madonna.app().imageList.getIconImage(prefix, selected(), isAliasTo != null, Madonna.app().getSmallIcons());
            return null;
        }
    }

    /**
     * get the icon size: imported image if any, otherwise the generic icon.
     **/
    protected Dimension getIconSize()
    {
        Image image = null;
        if (importedImage != null) {
            image = importedImage.getImage();
        }
        if (image == null) {
            String prefix = imagePrefix();
            if (prefix != null) {
                image = Madonna.app().imageList.getIconImage(prefix, false, false, Madonna.app().getSmallIcons());
            }
        }

        if (image != null) {
            return new Dimension(image.getWidth(null), image.getHeight(null));
        }
        else {
            return null;
        }
    }

    /**
     * for drawing arcs from boundary, set local variable on entry to returned value
     ***/
    protected int getRadius()
    {
        return getIconSize().width / 2;
    }

    /** moves the connectors of pe over to this.
     ***/
    protected void mergeConnectors(PageEntry pe) {
        for (int i = 0; i < pe.links.size(); i++)
        {
            Connector connector = (Connector)pe.links.elementAt(i);

            boolean moved = false;
            if (connector.fromPe == pe)
            {
                connector.fromPe = this;
                moved = true;
            }
            if (connector.toPe == pe)
            {
                connector.toPe = this;
                moved = true;
            }

            if (moved)
            {
                links.addElement(connector);
                connector.readjustEndPoints();
            }
        }
        pe.links.removeAllElements();
    }

    public Document getDocument() {
        return doc;
    }

    public void damage() {
        ModelInfo model = doc.findParentModel(this);
        if (model != null) {
            Mwind win = model.getModelWindow();
            if (win != null) {
                PageView cnvs = (PageView)win.contained();
                cnvs.damage(this);
            }
        }
    }

    public void prefsChanged() {
        bounds = null;  // see sizeChanged()
    }

}
