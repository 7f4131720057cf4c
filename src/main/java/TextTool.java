/*
 * Places or edits text entries on a page view. A press clears the selection, then either puts the
 * text cursor into the text entry under the click and enters the text-drag mouse state, or creates
 * a new TextInfo at the click and gives it the cursor. Later drags in that state move the
 * selection end through dragTextCursor. Unless Control is held, the tool hands control back to the
 * toolbar after a press or drag; a drag released from the toolbar button places text the same way.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Text tool for inserting text into design.
 */
class TextTool extends Tool {
    public TextTool() {
        super( "text" );
    }

    /**
     * Clicks on non-text entries, or on text when the view has no window, do nothing beyond
     * clearing the selection.
     */
    private void textMouseDown( PageView view, MouseEvent e ) {
        Mouse mouse = Madonna.app().getMouse();
        mouse.setSrc( view );
        mouse.setDst( view );
        ModelWindow wind = view.cont;
        if ( view.modelInfo_ != null ) {
            view.selectAll( false );
            view.repair();
            int x = e.getX(), y = e.getY();
            PageEntry entry = view.getEntryAtPosition( x, y, false );
            if ( entry != null ) {
                if ( entry.isText() && wind != null ) {
                    view.setTextCursorEntry( (TextInfo)entry, x, y, e.getClickCount() );
                    // MOUSE_DRAG_TEXT lets textMouseDrag extend the selection.
                    mouse.state = Mouse.MOUSE_DRAG_TEXT;
                }

            } else {
                // An empty text entry is created at the click point and gets the caret.
                TextInfo tobj = new TextInfo( view.modelInfo_, x, y );
                view.damage( tobj );
                view.setTextCursorEntry( tobj, x, y, 1 );
                view.repair();
                // Clears the modified flag after placing the new entry.
                tobj.getDocument().setModify( false );
            }
        }
    }

    public void mouseUp( MouseEvent e ) {
        // Acts only when dragged is set; the base mouseDown clears it on each press.
        if ( !dragged ) return;
        ModelWindow wind = myToolbar.view.cont;
        // Shifts toolbar-relative coordinates by the scroll offsets and the toolbar height.
        e.translatePoint( wind.getHScroll(), wind.getVScroll() - Toolbar.iconHeight );
        textMouseDown( myToolbar.view, e );
        myToolbar.toolFinished();
    }

    public boolean pageMouseDown( MouseEvent e ) {
        textMouseDown( myToolbar.view, e );
        if ( !e.isControlDown() )
            myToolbar.toolFinished();
        return true;
    }

    private void textMouseDrag( PageView view, MouseEvent e ) {
        Mouse mouse = Madonna.app().getMouse();
        // Drags are ignored until a press has set the mouse source.
        if ( mouse.getSrc() == null ) return;
        if ( mouse.state == Mouse.MOUSE_DRAG_TEXT && view.textCursorEntry != null ) {
            view.textCursorEntry.dragTextCursor( e.getX(), e.getY() );
            view.damage( view.textCursorEntry );
            view.repair();
        }
    }

    public void pageMouseDrag( MouseEvent e ) {
        textMouseDrag( myToolbar.view, e );
        if ( !e.isControlDown() )
            myToolbar.toolFinished();
    }

    public void pageMouseMove( MouseEvent e ) {
        PageView view = myToolbar.view;
        view.adjustCursor( e, false );
    }

    /**
     * Draws the "text" image and label in the toolbar at the specified slot (index). From the Tool class.
     */
    public void paint( Graphics g, int index ) {
        myToolbar.renderImage( g, index, "texttool.gif", "text" );
        super.paint( g, index );
    }
}
