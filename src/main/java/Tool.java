import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Base toolbar tool. Every handler does nothing unless overridden.
 */
class Tool {
    String name;
    Rectangle rect;
    Toolbar myToolbar;
    boolean dragged = false;

    public Tool( String name ) {
        this.name = name;
        rect = null;
    }

    /**
     * Handles a mouse down event when a tool is selected.
     */
    public void mouseDown( MouseEvent e ) {
        // dragged is reset on each press. TextTool.mouseUp acts only once it is set.
        dragged = false;
    }

    public void mouseDrag( MouseEvent e ) {
    }

    /**
     * Handles a mouse up event when a tool is selected.
     */
    public void mouseUp( MouseEvent e ) {
    }

    public boolean pageMouseDown( MouseEvent e ) {
        // By default a page click drops any text cursor.
        return myToolbar.view.setTextCursorEntry( null, 0, 0, 0 );
    }

    public void pageMouseUp( MouseEvent e ) {
    }

    public void pageMouseMove( MouseEvent e ) {
    }

    public void pageMouseDrag( MouseEvent e ) {
    }

    public boolean pageMouseExit( Event e, int x, int y ) {
        return false;
    }

    /**
     * Defines where the button for slot index is on the toolbar (rect).
     */
    public void paint( Graphics g, int index ) {
        // Slots are 44 by 25 along one row, so slot 2 starts at x 88.
        rect = new Rectangle( index * Toolbar.iconWidth, 0, Toolbar.iconWidth, Toolbar.iconHeight );
    }

    /**
     * Redraws the button.
     */
    public void repaint() {
        // rect stays null until paint has run.
        myToolbar.repaint( rect.x, rect.y, rect.width, rect.height );
    }

    /**
     * Returns the name of the button.
     */
    public String getLabel( int x, int y ) {
        return name;
    }

}
