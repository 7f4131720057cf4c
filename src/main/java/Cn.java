/*
 * Holds shared constants: action codes for arranging and aligning entries, auto-tile preference
 * values, dialog layout sizes, message kinds for object changes, and drawing colours. The integer
 * constants are final. The colours are public static but not final, so any code may replace them
 * at run time, and every later drawing picks up the change.
 */
import java.awt.Color;

public class Cn
{ 	// actions
	/**
	 * Action codes start at 8 and run up to 18. AlignTool passes codes 12 to 15 to arrangeEntries.
	 */
	public final static int ACT_ARRANGE_ENTRIES_FRONT= 8;
	public final static int ACT_ARRANGE_ENTRIES_BACK= 9;
	public final static int ACT_ARRANGE_ENTRIES_UP	=10;
	public final static int ACT_ARRANGE_ENTRIES_DOWN=11;
	public final static int ACT_ALIGN_BOT			=12;
	public final static int ACT_ALIGN_TOP			=13;
	public final static int ACT_ALIGN_LEFT			=14;
	public final static int ACT_ALIGN_RIGHT			=15;
	public final static int ACT_DISTRIBUTE_HOR		=16;
	public final static int ACT_DISTRIBUTE_VER		=17;
	public final static int ACT_SNAP_TO_GRID		=18;
	
	public final static int AUTO_TILE_OFF	= 0;	// pref settings
	public final static int AUTO_TILE		= 1;
	public final static int	AUTO_TILE_VERT	= 2;
	public final static int	AUTO_TILE_HOR	= 3;
	
	// dialog layout
	public final static int TEXT_HEIGHT				= 10;
	/**
	 * These sizes are in pixels; later constants are laid out using the text and button sizes.
	 */
	public final static int WINOFFSET				= 23;
	public final static int TEXT_FIELD_HEIGHT		= 20;
	public final static int BUTTON_FROM_BOTTOM		= 10;	
	public final static int BUTTON_GAP				= 10;
	public final static int BUTTON_WIDTH			= 87;
	public final static int BUTTON_HEIGHT			= 23;
	public final static int DIALOG_START_ROW		= 4;
	/**
	 * Evaluates to 18.
	 */
	public final static int TITLEBAR_HEIGHT 		= 23 - 5;		
	public final static int INVALID_OBJ_TEXT_SIZE	= 24;
	
	/**
	 * Message kinds for object changes.
	 */
	public final static int MSG_ALL					= 0;
	/**
	 * Each message kind has a distinct value from 0 to 6, with 0 standing for all changes.
	 */
	public final static int MSG_OBJ_SELECT			= 1;
	public final static int MSG_OBJ_ADD				= 2;
	public final static int MSG_OBJ_DELETE			= 3;
	public final static int MSG_OBJ_MOVE			= 4;
	public final static int MSG_FORMULA_CHANGE		= 5;
	public final static int MSG_NAME_CHANGE			= 6;
	
	// colours
	public static Color selectColor		= new Color(89,10,53);
	/**
	 * ArcInfo and CloudInfo draw selected entries in selectColor, unselected arcs in arcColor, and
	 * clouds in reservoirColor.
	 */
	public static Color formulaColor	= new Color(80,130,130);
	public static Color arcColor		= new Color(0,32,0);
	public static Color flowColor		= new Color(80,40,140);
	public static Color graphColor		= new Color(80,90,90);
	public static Color reservoirColor	= new Color(80,90,180);
	public static Color textColor		= new Color(30,30,0);
	public static Color textBackgroundColor = new Color(180,200,240);
	public static Color modelColor		= new Color(180,200,220);
	
}
