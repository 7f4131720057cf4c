/*
 * Edits one TextInfo in a modal dialog: its string, font, style, size, background flag and
 * colours. The constructor fills the controls from the entry. show then lays them out at fixed
 * pixel positions and places the dialog. handleEvent applies font, style and background changes as
 * soon as they are made, and the colour buttons open a ColorChooserDialog bound to the entry.
 * Enter commits every field through applyValues. Cancel and Escape only dispose the dialog and do
 * not undo changes already applied.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;

public class UITextDialog extends Dialog
{
        private Button cancelButton;
        private Button foregroundButton;
        private Button backgroundButton;
        private Choice fontChoice;
        private Choice styleChoice;
        private UITextField stringField;
        private UITextField sizeField;
        private Checkbox showBackgroundCheck;
        private Label sizeLabel;

    private Frame parent;
    /**
     * col1 is the left edge of the controls, 15 pixels inside the left inset.
     */
    private int col1, col2;
    private TextInfo curEntry;

        public UITextDialog( Frame parent, TextInfo curEntry ) {
                super( parent, "Text Dialog", true );
                this.parent = parent;
        this.curEntry = curEntry;

                setBackground( Color.white );
                col1 = insets().left + 15;
                col2 = col1 + 80;
                cancelButton = new Button( "Cancel" );
        foregroundButton = new Button( "Foreground color" );
        backgroundButton = new Button( "Background color" );
        stringField = new UITextField( 30 );
                fontChoice = new Choice();
        styleChoice = new Choice();
        styleChoice.addItem( "plain" );
        styleChoice.addItem( "bold" );
        styleChoice.addItem( "italic" );
        sizeLabel = new Label( "points" );
        sizeField = new UITextField( 5 );
        showBackgroundCheck = new Checkbox( "Show background" );

        // fontChoice is still empty here, so arrange selects the font name again after filling the
        // list.
        fontChoice.select(curEntry.getFontName());
        styleChoice.select(curEntry.getFontStyle());
        stringField.setText(curEntry.getString());
        // The string can be edited only when the entry has no owner.
        stringField.setEnabled(curEntry.owner == null);
        sizeField.setText(String.valueOf(curEntry.getFontSize()));
        // showBackground is an int flag, and any nonzero value counts as shown.
        showBackgroundCheck.setState(curEntry.showBackground != 0);

        // With no layout manager, every control gets its position and size from reshape in
        // arrange.
        setLayout( null );
                setResizable( false );
        }

        private void arrange() {
        // yc is the running y position: most rows advance by 25, and the 40-high string field
        // advances by 50.
        int yc = 29;
                // Gives a 200 x 269 content area, which resize enlarges by the insets.
                int windowWidth = 200, windowHeight = 180 + 69 + 20;
                resize( insets().left + insets().right + windowWidth, insets().top + insets().bottom + windowHeight );
        Dimension d = size();
        // ww is the usable width; the wide controls span from col1 to 4 pixels short of it.
        int ww = d.width - insets().left;

        add( stringField );
        stringField.reshape( col1, yc, ww - col1 - 4, 40 );

        yc += 50;
        add( fontChoice );
        String fontList[] = Toolkit.getDefaultToolkit().getFontList();
        for ( int i = 0; i < fontList.length; i++ ) fontChoice.addItem( fontList[i] );
        fontChoice.select(curEntry.getFontName());
        fontChoice.reshape( col1, yc, ww - col1 - 4, 20 );

        yc += 25;
        add( styleChoice );
        styleChoice.reshape( 15, yc, 80, 23 );
        yc += 25;
        sizeLabel.reshape( 50, yc, 50, 23 );
        add( sizeLabel );
        add( sizeField );
        sizeField.reshape( col1, yc, 30, 20 );

        yc += 25;
        add( showBackgroundCheck );
        showBackgroundCheck.reshape( col1, yc, 130, 20 );

        yc += 25;
        add( foregroundButton );
        // Centred horizontally: a 120-wide button starts 60 pixels left of the middle.
        foregroundButton.reshape( d.width/2 - 60, yc, 120, Cn.BUTTON_HEIGHT );
        yc += 25;
        add( backgroundButton );
        backgroundButton.reshape( d.width/2 - 60, yc, 120, Cn.BUTTON_HEIGHT );
        yc += 25;
        add( cancelButton );
        cancelButton.reshape( d.width/2 - 43, yc, Cn.BUTTON_WIDTH, Cn.BUTTON_HEIGHT );
                }

    public void show() {
        // The layout is built on each show and not in the constructor.
        this.arrange();
        Dimension size = getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        // Centres the dialog horizontally and puts its middle at one third of the screen height; a
        // 300-high dialog on a 1080-high screen gets y = 360 - 150 = 210.
        setLocation((screenSize.width-size.width)/2, screenSize.height/3-size.height/2);
        super.show();
        }

    public boolean handleEvent( Event evt ) {
                // Every action event is consumed with true, including those from sources not
                // listed here.
                if ( evt.id == Event.ACTION_EVENT ) {
            if (evt.target == cancelButton) {
                    dispose();
                    }
            else if (evt.target == foregroundButton) {
                    new ColorChooserDialog((Frame)getParent(),
                new TextColorCallback(curEntry, true)).show();
                    }
            else if (evt.target == backgroundButton) {
                new ColorChooserDialog((Frame)getParent(),
                new TextColorCallback(curEntry, false)).show();
                    }
                        else if ( evt.target == fontChoice ) {
                        curEntry.setFontName(fontChoice.getSelectedItem());
                applyValues();
                }
                else if ( evt.target == styleChoice ) {
                        // Maps the chosen label to a Font constant, defaulting to plain.
                        int fontStyle = Font.PLAIN;
                        String item = styleChoice.getSelectedItem();
                if (item.equals("bold")) fontStyle = Font.BOLD;
                else if (item.equals("italic")) fontStyle = Font.ITALIC;
                        curEntry.setFontStyle(fontStyle);
                applyValues();
                }
                else if ( evt.target == showBackgroundCheck ) {
                        curEntry.showBackground = showBackgroundCheck.getState() ? 1 : 0;
                        applyValues();
                }
                return true;
            }
            if ( evt.id == Event.WINDOW_DESTROY ) {
               // Closing the window hides the dialog instead of disposing it.
               hide();
               return true;
            }
           return super.handleEvent( evt );
    }

    private void clickedCancelButton() {
        dispose();
        }

    private void clickedForegroundButton() {
        new ColorChooserDialog((Frame)getParent(),
                new TextColorCallback(curEntry, true)).show();
        }

    private void clickedBackgroundButton() {
        new ColorChooserDialog((Frame)getParent(),
                new TextColorCallback(curEntry, false)).show();
        }

        private void changeColor(boolean foreground) {

        new ColorChooserDialog((Frame)getParent(),
                new TextColorCallback(curEntry, foreground)).show();
        }

    public boolean keyDown( Event evt, int key ) {
                switch ( key ) {
                        case Event.ENTER:
                        applyValues();
                        break;
                        case Event.ESCAPE:
                        dispose();
                        break;
                }
        // Returning false lets the key event continue to propagate after it has been handled here.
        return false;
    }
   
    private void applyValues() {
        // With no entry to edit, the dialog just closes.
        if(curEntry == null) {
                        dispose();
                        return;
                        }
                // Damaging before and after the edits makes both the old and the new areas of the
                // text get redrawn.
                curEntry.damage();
                curEntry.sizeChanged();
                curEntry.setString(stringField.getText());
        try {
                        // A non-numeric size such as "abc" is printed and stops here; the string
                        // is already set, but the background flag and the repaint are skipped.
                        curEntry.setFontSize(Integer.parseInt(sizeField.getText()));
                }
                catch(Exception e) {
                        System.out.println("Invalid size: " + e.getMessage());
                        return;
                }

        curEntry.showBackground = showBackgroundCheck.getState() ? 1 : 0;

                curEntry.damage();
                curEntry.getDocument().repairAll();
        }
}
