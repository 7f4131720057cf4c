/*
 * Draws a horizontal strip of fixed-width tool slots and routes mouse input to the selected tool.
 * Tools are appended in a fixed order, and tool i occupies x from i*iconWidth to
 * (i+1)*iconWidth-1. A press picks a tool by x / iconWidth and forwards press, drag and release to
 * curTool. Moving the mouse over a tool shows a hover label, built as a TextInfo placed in the
 * page view. Selection state is curTool, lastTool and toolLock; while toolLock is set, setTool
 * refuses requests made with a false lock argument.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class Toolbar extends Canvas implements MouseListener, MouseMotionListener {
    /**
     * True between turnLabelOn and turnLabelOff; turnLabelOff returns at once while it is false.
     */
    private boolean labelIsOn = false;
    private Tool labelTool;
    private String labelStr;
    private boolean mousePress;
    private Tool curTool;
    private Tool lastTool;
    /**
     * Set by a control-click or by switching to the text tool; paint draws a four-row underline
     * instead of two while it is set.
     */
    private boolean toolLock = false;
    private ModelWindow cont;
    private Font labelfont = new Font("Dialog", Font.PLAIN, 12);
    private Vector toolList;
    private TextInfo labelText;

    public static final int iconWidth = 44;
    public static final int iconHeight = 25;
    public PageView view;
    public TextTool textTool;
    /**
     * Counts tools added through addNewTool and sets the preferred width; for example 11 tools
     * give 11 * 44 = 484 pixels.
     */
    private int nTools;

    public Toolbar(PageView view, ModelWindow cont) {
        super();
        this.view = view;
        this.cont = cont;
        initToolList();
        // curTool is still null here, so the select tool always becomes current; passing true also
        // bypasses the lock check in setTool.
        setToolByName("select", true);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public Dimension getPreferredSize() {
        return new Dimension(iconWidth * nTools, iconHeight);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void initToolList() {
        /*
         * Use to add tools to the toolbar
         */
        textTool = new TextTool();
        // Insertion order fixes each tool's slot index, which mousePressed uses to map a click
        // position to a tool.
        addNewTool(new SelectTool());
        addNewTool(new ReservoirTool());
        addNewTool(new ConverterTool());
        addNewTool(new ArcTool());
        addNewTool(new FlowTool());
        addNewTool(new ModelTool());
        // The same instance is kept in textTool so setTool can recognise it by identity.
        addNewTool(textTool);
        addNewTool(new AlignTool());
        addNewTool(new GridTool());
        addNewTool(new AliasTool());
        addNewTool(new ShowConvertersTool());
    }

    public void renderImage(Graphics g, int index, String image, String tip) {
        /*
         * Render image to screen
         */
        int x = index * iconWidth;
        // When no icon image is found, the tip text is drawn in the slot instead, with its
        // baseline at y = 12.
        Image img = Madonna.app().imageList.getIconImage(image);
        if (img != null) {
            g.drawImage(img, x, 0, null);
        } else {
            g.setColor(Color.black);
            g.setFont(labelfont);
            g.drawString(tip, x, 12);
        }
    }

    private void addNewTool(Tool tool) {
        /*
         * Add new tool to the end of the tool list and set toolbar for the tool
         */
        if (toolList == null) {
            // Created lazily because initToolList fills the list before any other code touches it.
            toolList = new Vector<Tool>();
        }
        toolList.addElement(tool);
        tool.myToolbar = this;
        nTools++;
    }

    public void paint(Graphics g) {
        /*
         * Paint the current toolbar
         */
        setBackground(new Color(200, 200, 200));
        g.setColor(Color.blue);
        for (int i = 0; i < toolList.size(); i ++) {
            Tool tool = (Tool)toolList.elementAt(i);
            // Each tool draws itself and receives its slot index.
            tool.paint(g, i);
        }
        // getIndexFromTool yields 0 when the tool is not found, so the underline falls under the
        // first slot if curTool is absent.
        int x = getIndexFromTool(curTool) * iconWidth;
        g.setColor(Cn.selectColor);
        g.drawLine(x, iconHeight - 1, x + iconWidth - 1,
                iconHeight - 1);
        g.drawLine(x, iconHeight - 2, x + iconWidth - 1,
                iconHeight - 2);
        if (toolLock) {
            g.drawLine(x, iconHeight - 3, x + iconWidth - 1,
                    iconHeight - 3);
            g.drawLine(x, iconHeight - 4, x + iconWidth - 1,
                    iconHeight - 4);
        }
    }

    public void turnLabelOff() {
        /*
         * Turn off the currently-existing label, if any
         */
        if (!labelIsOn) {
            return;
        }
        if (labelText != null) {
            labelText.delete(view.modelInfo_);
            labelText = null;
            view.repair();
        }
        labelIsOn = false;
        labelTool = null;
        labelStr = null;
    }

    public void turnLabelOn(Tool tool, int x, int y) {
        /*
         * Turn on the label for the new tool, if not the same one
         */
        String str = tool.getLabel(x, y);
        // A label identical to the one already shown is not rebuilt, so moving within one tool
        // causes no redraw.
        if (str.equals(labelStr)) {
            return;
        }
        turnLabelOff();
        labelTool = tool;
        labelStr = str;
        // Converts to page coordinates by adding the scroll offsets, which puts the label 2 pixels
        // right of the tool's left edge and 11 pixels below the top of the visible page area.
        x = cont.getHScroll() + tool.rect.x + 2;
        y = cont.getVScroll() + iconHeight - 14;
        labelText = new TextInfo(view.modelInfo_, x, y);
        labelText.setNoSave();
        labelText.setString(labelStr);
        Rectangle lr = labelText.getBounds();
        // Shifts the label left by its overflow: a label at x=600 and 80 wide in a 640-wide view
        // moves by -40.
        if (lr.x + lr.width > view.getWidth()) {
            labelText.translate(view.getWidth() - (lr.x + lr.width), 0);
        }
        view.damage(labelText);
        view.repair();
        labelIsOn = true;
    }

    private Tool getToolFromPosition(int x, int y) {
        /*
         * Get the tool associated with the mouse position
         */
        for (int i = 0; i < toolList.size(); i ++) {
            Tool tool = (Tool)toolList.elementAt(i);
            Rectangle r = tool.rect;
            if (r != null) {
                // The first tool whose non-null rect contains the point wins; null means the
                // pointer is over no tool.
                if (r.inside(x, y)) {
                    return tool;
                }
            }
        }
        return null;
    }

    private Tool getToolFromIndex(int index) {
        /*
         * Get the tool associated with the tool's index number
         */
        for (int i = 0; i < toolList.size(); i ++) {
            Tool tool = (Tool)toolList.elementAt(i);
            // An index past the last tool, such as a click beyond the final slot, returns null,
            // and setTool then ignores it.
            if (i == index) {
                return tool;
            }
        }
        return null;
    }

    private int getIndexFromTool(Tool tool) {
        /*
         * Get the index number of the tool from the tool itself
         */
        for (int i = 0; i < toolList.size(); i ++) {
            // Compares by identity; 0 is returned for an unknown or null tool.
            if (toolList.elementAt(i) == tool) {
                return i;
            }
        }
        return 0;
    }
    private String getName(Tool tool)
    {
        return tool.name;
    }
    // mouse event functions
    public void mouseClicked(MouseEvent event) {
    }
    public void mouseEntered(MouseEvent event) {
    }
    public void mouseExited(MouseEvent event) {
        turnLabelOff();
    }

    public void mousePressed(MouseEvent event) {
        // A false result rejects the press, and clearing mousePress keeps the matching release
        // from reaching the tool.
        if (view.setTextCursorEntry(null, 0, 0, 0) == false) {
            mousePress = false;
            return;
        }
        // reset the correct tool
        toolLock = event.isControlDown();
        // For example, x=100 gives 100 / 44 = 2, the third tool.
        setTool(getToolFromIndex(event.getX() / iconWidth), true);
        // Runs even when the clicked tool was already current, because setTool then returns
        // without changing anything.
        curTool.mouseDown(event);
        mousePress = true;
    }

    public void mouseReleased(MouseEvent event) {
        if (mousePress)
            curTool.mouseUp(event);
    }
    public void mouseMoved(MouseEvent event) {
        Tool tool = getToolFromPosition(event.getX(), event.getY());
        if (tool != null)
            turnLabelOn(tool, event.getX(), event.getY());
        else
            turnLabelOff();
    }
    public void mouseDragged(MouseEvent event) {
        // Marks the drag as having left the strip once y passes iconHeight (25).
        if (event.getY() > iconHeight) {
            // dragged below the toolbar
            curTool.dragged = true;
        }
        else curTool.dragged = false;
        curTool.mouseDrag(event);
    }

    public void toolFinished() {
        // return tool to select
        setToolByName("select", false);
    }

    public Tool getToolByName(String name) {
        // Find any matching tool
        // "LastTool", in any case, returns the last non-select tool chosen. This is null until one
        // has been chosen.
        if (name.equalsIgnoreCase("LastTool") == false) {
            for (int i = 0; i < toolList.size(); i ++) {
                Tool tool = (Tool)toolList.elementAt(i);
                // Returns the first tool whose name matches, ignoring case, or null if none
                // matches.
                if (name.equalsIgnoreCase(tool.name)) {
                    return tool;
                }
            }
        }
        else {
            return lastTool;
        }
        return null;
    }

    public void setToolByName(String name, boolean toolLock) {
        setTool(getToolByName(name), toolLock);
    }

    public void setTool(Tool newTool, boolean toolLock) {
        /*
         * Swap currently selected tool with the new one
         */
        if (newTool == curTool || newTool == null) {
            return;
        }
        // A locked toolbar accepts only calls made with toolLock true.
        if (this.toolLock && !toolLock) return;
        Tool oldTool = curTool;
        if (curTool == textTool) {
            view.setTextCursorEntry(null, 0, 0, 1);
        }
        // lastTool keeps the most recent tool other than select, which getToolByName returns for
        // "LastTool".
        if (newTool.name.equals("select") == false) {
            lastTool = newTool;
        }
        if (oldTool != null) {
            // Repaints only the bottom four rows of the old and new slots, the area the underline
            // occupies.
            repaint(getIndexFromTool(oldTool) * iconWidth, iconHeight - 4, iconWidth, 4);
        }
        curTool = newTool;
        repaint(getIndexFromTool(curTool) * iconWidth, iconHeight - 4, iconWidth, 4);
        // Choosing the text tool always locks the toolbar and clears the view's selection.
        if (curTool == textTool) {
            this.toolLock = true;
            view.selectAll(false);
            view.repair();
        }
    }

    public Tool getCurTool() {
        // get the current tool
        return curTool;
    }
}
