/*
 * Holds one line of editable text anchored at a baseline point (basex, basey), with its font
 * rebuilt lazily from separate name, size and style fields. The bounds are cached in rect and
 * recomputed by calcBounds only while invalidRect is set, and the mutators of text, font and
 * position set it. Keyboard and mouse editing keep a selection as two character indices that
 * drawTextCursor turns into a caret line or a box. When an owner is set, gravityToOwner pulls
 * moved text back into a band around the owner's bounds. The stream constructor reads the fields
 * in the order that save writes them after its tag.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.ObjectOutputStream;

public class TextInfo extends PageEntry {
	/**
	 * Shared default; the fields below start from it, so a new entry uses this font until a setter
	 * changes one of them.
	 */
	private static final Font defaultFont = new Font("SansSerif",Font.PLAIN,10);
	/**
	 * Cached font; null means getFont must rebuild it from fontName, fontStyle and fontSize.
	 */
	private Font font = defaultFont;
	private String fontName = defaultFont.getName();
	private int fontSize = defaultFont.getSize();
	private int fontStyle = defaultFont.getStyle();

	private String str = "";
	/**
	 * Any value above zero makes render fill a 3D background behind the text.
	 */
	public int showBackground = 1;
	/**
	 * A non-null owner makes the entry neither movable nor alignable, and enables gravityToOwner.
	 */
	public PageEntry owner;
	/**
	 * Baseline start passed to drawString; rect is derived from these.
	 */
	private int basex,basey;
	/**
	 * When set, save writes nothing for this entry.
	 */
	private boolean noSave = false;
	public Rectangle rect = new Rectangle();
	private int descent;
	/**
	 * Character indices into str, in either order; equal values mean a caret with no selection.
	 */
	private int startSel,endSel;
	public boolean hasCursor = false;
	public boolean invalidRect = true;
	/**
	 * When set, translate, moveTo, align and gravityToOwner return without moving anything.
	 */
	private boolean positionLocked = false;
	/**
	 * Set by translate and moveTo and cleared by gravityToOwner, so gravity acts only after a
	 * move.
	 */
	private boolean hasBeenMoved = false;
	/**
	 * Pixels between rect.x and basex; the cursor and hit-test code adds it back to rect.x.
	 */
	public static final int LEFTMARGIN = 4;

	public TextInfo(ModelInfo m,ModelInputStream s) throws Exception {
		super(m);
		// Streams older than version 8 carry one extra object, which is read and discarded.
		if (s.getVersion()<8) s.readObject();
		basex = s.readInt();
		basey = s.readInt();
		fontName = (String)s.readObject();
		fontSize = s.readInt();
		fontStyle = s.readInt();
		// Dropping the font makes getFont build it from the fields just read.
		font = null;
		showBackground = s.readInt();
		str = (String)s.readObject();
		// Superclass data follows the text fields, matching the super.save call at the end of
		// save.
		loadPE(s,null);
		setColor(Cn.textColor);
		setBackgroundColor(Cn.textBackgroundColor);
	}

	public TextInfo(ModelInfo m,int x,int y) {
		super(m);
		basex = x;
		basey = y;
		setColor(Cn.textColor);
		setBackgroundColor(Cn.textBackgroundColor);
	}

	/**
	 * Copies position, text and colours; the font fields and showBackground keep their default
	 * values.
	 */
	public TextInfo(TextInfo t) {
		super(t);
		basex = t.basex;
		basey = t.basey;
		str = t.str;
		setColor(t.getColor());
		setBackgroundColor(t.getBackgroundColor());
	}

	public PageEntry newCopy() {
		return new TextInfo(this);
	}

	public boolean isMovable() {
		if (owner != null) return false;
		return true;
	}

	public boolean canImportImage() {
		return false;
	}

	/**
	 * Clears the view's text cursor first if it points at this entry; the result is false in every
	 * case.
	 */
	public boolean delete(ModelInfo m) {
		Mwind wind = m.getModelWindow();
		if (wind != null) {
			PageView pv = (PageView) wind.contained();
			if (pv.textCursorEntry == this) pv.setTextCursorEntry(null,0,0,-1);
		}
		super.delete(m);
		return false;
	}

	public void setNoSave() {
		noSave = true;
	}
	
	/**
	 * Measures with g's current font, so callers set getFont before calling; with str "abc" and a
	 * caret at 2, the line is drawn at rect.x+4+width("ab").
	 */
	private void drawTextCursor(Graphics g) {
		if (!hasCursor) return;
		FontMetrics fm = g.getFontMetrics();
		if (startSel == endSel) {
			int strs = fm.stringWidth(str.substring(0, startSel));
			g.setColor(Color.black);
			g.drawLine(rect.x+LEFTMARGIN+strs,rect.y,rect.x+LEFTMARGIN+strs,rect.y+rect.height-1);
		} else {
			// The indices may be reversed after a drag, so the box runs from the smaller to the
			// larger one.
			int b1 = Math.min(startSel,endSel);
			int b2 = Math.max(startSel,endSel);
			int strs = fm.stringWidth(str.substring(0, b1));
			int len = fm.stringWidth(str.substring(b1, b2));
			g.setColor(Color.black);
			g.drawRect(rect.x+LEFTMARGIN+strs,rect.y,len,rect.height-1);
		}
	}

	/**
	 * Draws straight onto the view's graphics without the background and disposes them; returns
	 * false when the view has no graphics.
	 */
	public boolean renderSelect(boolean selected,PageView pv) {
		Graphics g = pv.getGraphics();
		if (g==null) return false;
		g.setColor(getColor());
		if (selected) g.setColor(Cn.selectColor);
		g.setFont(getFont());
		g.drawString(str, basex, basey);
		drawTextCursor(g);
		g.dispose();
		return true;
	}

	public void render(Graphics g,boolean baseRender) {
		// Draws only on the base pass.
		if (!baseRender) return;
		if (showBackground>0) {
			Rectangle r = getBounds();
			g.setColor(getBackgroundColor());
			g.fill3DRect(r.x,r.y,r.width,r.height,true);
		}
		g.setColor(getColor());
		if (selected()) g.setColor(Cn.selectColor);
		g.setFont(getFont());
		g.drawString(str, basex, basey);
		drawTextCursor(g);
	}

	/**
	 * Owner bounds are shrunk by 3 pixels per side, and bands gd pixels wide are laid around them.
	 * Example: owner box (100,100,50,40) after shrinking, gd 10, text 30x12 at (120,200); by is
	 * 150, so newy is -50; x 120 lies inside every horizontal limit, so the text ends at y 150
	 * just below the owner.
	 */
	public void gravityToOwner() {
		if (positionLocked) return;
		if (!hasBeenMoved) return;
		if (owner == null) return;
		int newx = 0,newy=0;
		int gd = Madonna.app().getOwnerDistance();
		Rectangle entryBounds = owner.getBounds();
		entryBounds.grow(-3,-3);
		Rectangle textBounds = getBounds();
		int tby = textBounds.y,tbx = textBounds.x;
		int blx = entryBounds.x - gd - textBounds.width;   // left, outside
		int idblx = entryBounds.x - textBounds.width;      // left, inside

		int brx = entryBounds.x + entryBounds.width;       // right, inside
		int idtlx = entryBounds.x - textBounds.width;

		int trx = entryBounds.x + entryBounds.width + gd;  // right, outside

		int tbyc = entryBounds.y + entryBounds.height/2;    // vertical center
		int cbx = entryBounds.x + entryBounds.width/2;      // horizontal center


		int by = entryBounds.y + entryBounds.height + gd;  // bottom, outside
		int dbyi = entryBounds.y + entryBounds.height;
		int ty = entryBounds.y - gd - textBounds.height;     // top, outside
		int dtyi = entryBounds.y - textBounds.height;
		int outside = 0;
		// Top-left below the outer bottom band or above the outer top band snaps to that band;
		// between the owner's bottom edge and the band it only counts as outside.
		if (tby > by) {
			newy = by - tby;
			outside++;
		}
		else if (tby < ty) {
			newy = ty - tby;
			outside++;
		}
		else if (tby > dbyi) {
			newy = 0;
			outside++;
		}
		if (tbx > trx) {
			newx = trx - tbx;
			outside++;
		}
		else if (tbx < blx) {
			newx = blx - tbx;
			outside++;
		}
		else if (tbx > brx) {
			newx = 0;
			outside++;
		}
		// These checks count a top-left already inside one of the four bands, so it stays where it
		// is.
		if (tby >= ty && tby <= dtyi) {
			outside++;
		}
		if (tby >= dbyi && tby <= by) {
			outside++;
		}
		if (tbx >= blx && tbx <= idblx) {
			outside++;
		}
		if (tbx >= brx && tbx <= trx) {
			outside++;
		}
		// Top-left lies within the owner: incy moves it below the owner when past the vertical
		// centre, otherwise above; incx moves it to the right or left edge. Only the smaller
		// signed offset is applied.
		if ( outside == 0) {
			int incx=0,incy=0;
			if (tby > tbyc) incy = dbyi - tby;
			else if (tby > dtyi ) incy = dtyi-tby;
			if (tbx > cbx) incx = brx - tbx;
			else if (tbx > idtlx) incx = idtlx-tbx;
			if (incx < incy) {
				newx = incx;
			}
			else {
				newy = incy;
			}
		}
		// Damage before and after the move so both the old and the new area are repainted.
		if (newx != 0 || newy != 0) {
			damage();
			translate(newx,newy);
			damage();
		}
		// translate above sets hasBeenMoved again, so it is cleared only after the move.
		hasBeenMoved = false;
	}

	public void translate(int x,int y) {
		if (positionLocked) return;
		basex += x;
		basey += y;
		invalidRect = true;
		hasBeenMoved = true;
		super.translate(x, y);
	}

	/**
	 * Example: ascent 10, descent 3, text width 40 at baseline (100,50) gives rect (96,39,46,15);
	 * without metrics a fixed 50x15 box is used.
	 */
	protected Rectangle calcBounds() {
		if (invalidRect) {
			rect.x = basex-LEFTMARGIN;
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
			if (fm != null) {
				rect.y = basey-fm.getAscent()-1;
				rect.width = fm.stringWidth(str)+6;
				rect.height = fm.getAscent()+fm.getDescent()+2;
			}
			else {
				rect.y = basey-3;
				rect.width = 50;
				rect.height = 15;
			}
			invalidRect = false;
		}
		return rect;
	}



	public void align(int pos,int how) {
		if (positionLocked) return;
		super.align(pos,how);
		invalidRect = true;
	}

	/**
	 * Orders the indices so startSel <= endSel; keys do nothing unless this entry holds the
	 * cursor.
	 */
	public void keyDown(KeyEvent e,PageView view) {
		if (startSel>endSel) {
			int t = startSel;
			startSel = endSel;
			endSel = t;
		}
		if (hasCursor) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_BACK_SPACE:
					view.damage(this);
					// With a caret, removes the character before it; with a range, removes the
					// whole range and collapses to its start.
					if (startSel == endSel) {
						if (startSel>0) {
							setString(str.substring(0,startSel-1)+str.substring(startSel,str.length()));
							startSel--;
							endSel--;
						}
					} else {
						setString(str.substring(0,startSel)+str.substring(endSel,str.length()));
						endSel = startSel;
					}
					view.damage(this);
					break;
				// Enter selects the entire string.
				case KeyEvent.VK_ENTER:
					startSel = 0;
					endSel = str.length();
					break;
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_END:
					startSel = str.length();
					endSel = startSel;
					break;
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_UP:
					startSel = 0;
					endSel = startSel;
					break;
				case KeyEvent.VK_LEFT:
					if (startSel>0) --startSel;
					endSel = startSel;
					break;
				case KeyEvent.VK_RIGHT:
					if (startSel<str.length()) ++startSel;
					endSel = startSel;
					break;
				case KeyEvent.VK_DELETE:
					break;
				default:
					// Replaces the selection with the typed character and puts the caret after it:
					// "abcd" with 1..3 selected and 'x' typed gives "axd" with the caret at 2.
					char c = e.getKeyChar();
					if (c != KeyEvent.CHAR_UNDEFINED) {
						String oldstr = str;
						Rectangle oldsel = getBounds();
						StringBuffer sb = new StringBuffer(str.substring(0,startSel));
						sb.append(c);
						sb.append(str.substring(endSel));
						setString(sb.toString());
						endSel = startSel;
						startSel++;
						endSel = startSel;
						// A longer string is drawn straight away; otherwise the old bounds are
						// damaged so the removed pixels are repainted.
						if (str.length()>oldstr.length()) {
							Graphics g = view.getGraphics();
							render(g,true);
							g.dispose();
						} else view.damage(oldsel);
					}
			}
			// Every key handled with the cursor marks the bounds stale and reports a size change.
			invalidRect = true;
			sizeChanged();
		}
	}
	
	/**
	 * y is ignored. startSel moves past each space left of the click; once a character's left edge
	 * passes x, the next space ends the word, and with no such space the selection runs to the
	 * end.
	 */
	public void selectWord(int x,int y) {
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
		startSel = 0;
		endSel = startSel;
		int w1 = rect.x+TextInfo.LEFTMARGIN;
		boolean past = false;

		for (int i=0;i<str.length();i++) {
			if (str.charAt(i)==' ') {
				if (past) {
					endSel = i+1;
					return;
				} else startSel = i+1;
			}
			int w2 = w1 + fm.stringWidth(str.substring(0,i));
			if (w2>x) past = true;
		}
		endSel = str.length();
	}

	public void selectAll() {
		startSel = 0;
		endSel = str.length();
	}

	/**
	 * y is ignored; the caret goes before the first character whose midpoint lies right of x, or
	 * to the end past the last midpoint; an empty string leaves it at 0.
	 */
	public void setCursorPosition(int x, int y) {
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
		startSel = 0;
		endSel = startSel;
		int max = str.length();
		for (int i=0;i<max;i++) {
			int w1 = (i>0 ? fm.stringWidth(str.substring(0,i)) : 0);
			int lw = fm.stringWidth(str.substring(i,i+1));
			int avw = w1+lw/2;
			int w2 = rect.x+TextInfo.LEFTMARGIN+avw;
			if (x < w2) {
				endSel = i;
				startSel = endSel;
				return;
			}
			else if (i == max-1 && x > w2) {
				endSel = max;
				startSel = endSel;
				return;
			}
		}
	}

	/**
	 * Keeps the anchor and moves only endSel, so a drag grows the selection from the first click.
	 */
	public void dragTextCursor(int x, int y) {
		int s = startSel;
		setCursorPosition(x,y);
		startSel = s;
	}
	
	public int length() {
		return str.length();
	}

	/**
	 * Field order must match the stream constructor.
	 */
	public void save(ObjectOutputStream s) throws Exception {
		if (noSave) return;
		s.writeObject("Text");
		s.writeInt(basex);
		s.writeInt(basey);
		s.writeObject(fontName);
		s.writeInt(fontSize);
		s.writeInt(fontStyle);
		s.writeInt(showBackground);
		s.writeObject(str);
		super.save(s);
	}

	public String getString() {
		return str;
	}
	
	public void setString(String str) {
		this.str = str;
		invalidRect = true;
		sizeChanged();
	}

	/**
	 * Each font setter drops the cached font and the cached bounds.
	 */
	public void setFontName(String s) {
		fontName = s;
		font = null;
		invalidRect = true;
		sizeChanged();
	}

	public void setFontSize(int size) {
		fontSize = size;
		font = null;
		invalidRect = true;
		sizeChanged();
	}

	public void setFontStyle(int style) {
		fontStyle = style;
		font = null;
		invalidRect = true;
		sizeChanged();
	}

	public String getFontName() {
		return fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	/**
	 * Sets the baseline absolutely; unlike translate it does not call the superclass.
	 */
	public void moveTo(int x,int y) {
		if (positionLocked) return;
		basex = x;
		basey = y;
		sizeChanged();
		invalidRect = true;
		hasBeenMoved = true;
	}

	public void setOwner(PageEntry p) {
		owner = p;
	}

	public void lockPosition(boolean lock) {
		positionLocked = lock;
	}

	public void open(ModelWindow wind) {
		if (wind!= null) wind.showDialog(new UITextDialog(wind,this));
	}
	
	public boolean canAlign() {
		if (owner != null) return false;
		return true;
	}

	/**
	 * Builds the font on first use after any font field changes.
	 */
	private Font getFont() {
		if (font == null) font = new Font(fontName,fontStyle,fontSize);
		return font;
	}

}
