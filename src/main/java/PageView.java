import WellaVan.Parser;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.util.Vector;

public class PageView extends Canvas implements MouseListener, MouseMotionListener, KeyListener, FocusListener, ColorCallback
{
	// Information used when labels are drawn.
	private boolean labelIsOn = false;

	private PageEntry labelPe;

	private Point labelPoint;

	private String labelStr;

	private Point dragPoint;

	private int dragRadius;

	private boolean dragCircle;

	// used to force a page to not give up the keyboard focus
	public boolean keepFocus = false;

	// The text entry that will receive keyboard input (null if none).
	// This is typically a newly created text entry (since the last click)
	// or the name entry of an icon.
	public TextInfo textCursorEntry;

	// Stores a text entries original string so that changes can be detected.
	private String savedText;

	public ModelInfo modelInfo_;

	public ModelWindow cont;

	/**
	 * Offscreen image shared by all PageView instances; render draws a region into its top-left
	 * corner, and biSize holds its allocated size.
	 */
	private static Image bufferedImage_ = null;
	private static Dimension biSize = new Dimension();

	private Rectangle damageRect = new Rectangle();

	private Object repairMutex_ = new Object();

	private Font labelfont = new Font("Geneva", Font.PLAIN, 9);

	/** Set based on the current default value.  If this value changes, then all views need to be
	 * notified.
	 */
	public boolean gridOn;

	private Dimension size;

	public PageView(ModelInfo modelInfo)
	{
		modelInfo_ = modelInfo;

		gridOn = Madonna.app().getGridOn();
		// Fixed page size; the minimum, preferred and maximum sizes all return it, so layout never
		// resizes the view.
		size = new Dimension(1440, 1440);

		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addFocusListener(this);
	}

	public Dimension getMinimumSize()
	{
		return size;
	}

	public Dimension getPreferredSize()
	{
		return size;
	}

	public Dimension getMaximumSize()
	{
		return size;
	}

	public int getWidth()
	{
		return size.width;
	}

	public int getHeight()
	{
		return size.height;
	}

	public Color getColor()
	{
		return modelInfo_.getBackgroundColor();
	}

	public void setColor(Color c)
	{
		modelInfo_.setBackgroundColor(c);
		damageAll();
		repair();
	}

	public void adjustCursor(MouseEvent me, boolean isMove)
	{
		int x = me.getX();
		int y = me.getY();

		int cursorType = Cursor.DEFAULT_CURSOR;

		PageEntry pe = getEntryAtPosition(x, y, false);

		if (pe != null)
		{
			boolean isText;

			if (isMove)
			{
				if (pe == textCursorEntry)
				{
					cursorType = Cursor.TEXT_CURSOR;

					setCursor(Cursor.getPredefinedCursor(cursorType));

					return;
				}

				isText = false;
			}
			else
				isText = pe.isText();

			if (isText)
			{
				cursorType = Cursor.TEXT_CURSOR;
			}
		}
		else
		{
			cursorType = Cursor.DEFAULT_CURSOR;
		}

		setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	/** *skipText* prevents selecting text entries like icon labels and flow annotations
	 *    by clicking on them.
	 */
	public PageEntry getEntryAtPosition(int x, int y, boolean skipText)
	{
		PageEntry pe = null;

		Vector ve = modelInfo_.localEntries();

		if (ve == null)
			return pe;

		int maxLayer = 0;

		// Searching from the end of the vector, so among entries with the same layer the one drawn
		// last, and so on top, wins because the comparison is strict. A layer of 0 never selects
		// an entry.
		for (int i = ve.size() - 1; i >= 0; i--)
		{
			PageEntry tempPe = (PageEntry) ve.elementAt(i);

			if (!(modelInfo_.isVisible(tempPe)))
				continue;

			if (skipText && tempPe.isText())
				continue;

			// A handle of a selected entry takes priority over any layer, so handles stay
			// grabbable under overlapping entries.
			if (tempPe.selected() && tempPe.findHandle(new Point(x, y)) > 0)
				return tempPe;

			int layer = tempPe.findLayer(x, y);

			if (layer > maxLayer)
			{
				pe = tempPe;
				maxLayer = layer;
			}
		}

		return pe;
	}

	// Align routine for top justification.
	//
	private void alignTopSelectedEntries(int cmd)
	{
		Vector ve = modelInfo_.localEntries();

		// If nothing is selected the sentinel is never used, because the second loop moves
		// nothing.
		int minTop = 10000000;

		for (int i = 0; i < ve.size(); ++i)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);

			if (pe.selected() && pe.canAlign())
			{
				minTop = Math.min(minTop, pe.getBounds().y);
			}
		}

		for (int j = 0; j < ve.size(); ++j)
		{
			PageEntry pe = (PageEntry) ve.elementAt(j);

			if (pe.selected() && pe.canAlign())
			{
				// cmd is passed through so alignObj knows which edge the target coordinate refers
				// to.
				pe.alignObj(this, minTop, cmd);
			}
		}

		repair();
	}

	// Align routine for bottom justification.
	//
	private void alignBotSelectedEntries(int cmd)
	{
		Vector ve = modelInfo_.localEntries();

		int maxBot = -10000000;

		for (int i = 0; i < ve.size(); ++i)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);
			if (pe.selected() && pe.canAlign())
			{
				maxBot = Math.max(maxBot, pe.getBounds().y + pe.getBounds().height);
			}
		}

		for (int j = 0; j < ve.size(); ++j)
		{
			PageEntry pe = (PageEntry) ve.elementAt(j);

			if (pe.selected() && pe.canAlign())
			{
				pe.alignObj(this, maxBot, cmd);
			}
		}

		repair();
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// Align routine for left justification.
	//
	private void alignLeftSelectedEntries(int cmd)
	{
		Vector ve = modelInfo_.localEntries();

		int minLeft = 10000000;

		for (int i = 0; i < ve.size(); ++i)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);

			if (pe.selected() && pe.canAlign())
			{
				minLeft = Math.min(minLeft, pe.getBounds().x);
			}
		}

		for (int j = 0; j < ve.size(); ++j)
		{
			PageEntry pe = (PageEntry) ve.elementAt(j);

			if (pe.selected() && pe.canAlign())
			{
				pe.alignObj(this, minLeft, cmd);
			}
		}

		repair();
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// Align routine for right justification.
	//
	private void alignRightSelectedEntries(int cmd)
	{
		Vector ve = modelInfo_.localEntries();

		int maxRight = -10000000;

		for (int i = 0; i < ve.size(); ++i)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);

			if (pe.selected() && pe.canAlign())
			{
				maxRight = Math.max(maxRight, pe.getBounds().x + pe.getBounds().width);
			}
		}

		for (int j = 0; j < ve.size(); ++j)
		{
			PageEntry pe = (PageEntry) ve.elementAt(j);
			if (pe.selected() && pe.canAlign())
			{
				pe.alignObj(this, maxRight, cmd);
			}
		}

		repair();
	}

	//////////////////////////////////////////////////////////////////////////
	// snapToGridSelectedEntries()
	//
	// Snaps each selected, alignable PageEntry to the grid and
	// readjusts its links.
	//
	public void snapToGridSelectedEntries()
	{
		Vector v = modelInfo_.localEntries();

		for (int i = 0; i < v.size(); ++i)
		{
			PageEntry e = (PageEntry) v.elementAt(i);

			if (e.selected() && e.canAlign())
			{
				e.snapToGrid(this);
				e.readjustLinks();
			}
		}

		repair();
	}

	//////////////////////////////////////////////////////////////////////////
	// arrangeEntries
	//
	// Called from a menu to front, back, align or snap to grid the
	// selected entries within the current model.
	//
	public void arrangeEntries(int cmd)
	{
		Vector ve = modelInfo_.localEntries();
		if (ve == null)
			return;

		// Codes without a case here change nothing but still reach the final repair.
		switch (cmd)
		{
			case Cn.ACT_ARRANGE_ENTRIES_FRONT:
				modelInfo_.frontSelectedEntries();
				break;
			case Cn.ACT_ARRANGE_ENTRIES_BACK:
				modelInfo_.backSelectedEntries();
				break;
			case Cn.ACT_ALIGN_BOT:
				alignBotSelectedEntries(cmd);
				break;
			case Cn.ACT_ALIGN_TOP:
				alignTopSelectedEntries(cmd);
				break;
			case Cn.ACT_ALIGN_LEFT:
				alignLeftSelectedEntries(cmd);
				break;
			case Cn.ACT_ALIGN_RIGHT:
				alignRightSelectedEntries(cmd);
				break;
			case Cn.ACT_SNAP_TO_GRID:
				snapToGridSelectedEntries();
				break;
			default:
				break;
		}

		repair();
	}

	public void selectTouchingEntries()
	{
		Vector ve = modelInfo_.localEntries();
		if (ve == null)
			return;

		Mouse m = Madonna.app().getMouse();
		int x = Math.min(m.anchor.x, m.dragpt.x);
		int y = Math.min(m.anchor.y, m.dragpt.y);
		int width = Math.max(m.anchor.x, m.dragpt.x);
		width -= x;
		int height = Math.max(m.anchor.y, m.dragpt.y);
		height -= y;

		// Create selection rectangle and toggle all entries with any part
		// of their bounding rectangle that is inside of it.
		//
		if (width > 1 && height > 1)
		{
			Rectangle select = new Rectangle(x, y, width, height);

			for (int i = 0; i < ve.size(); i++)
			{
				PageEntry pe = (PageEntry) ve.elementAt(i);
				if (!modelInfo_.isVisible(pe))
					continue;

				// Find entries by body, not attached text field.
				//
				if (pe.isText() && ((TextInfo)pe).owner != null)
					continue;

				if (select.intersects(pe.getBounds())
					|| (pe.nameEntry != null && select.intersects(pe.nameEntry.getBounds())))
				{
					// Entries inside the rectangle are toggled, not set, so dragging over selected
					// entries deselects them.
					select(pe, !pe.selected());
				}
			}

			repair();
		}
	}

	public void makeAlias()
	{
		Vector aliasEntries = modelInfo_.getSelectedIcons();
		for (int i = 0; i < aliasEntries.size(); ++i)
		{
			PageEntry pe = (PageEntry) aliasEntries.elementAt(i);
			if (pe.isConverter() || pe.isReservoir() || pe.isFlow())
			{
				PageEntry alias = pe.newCopy();
				modelInfo_.localEntries().addElement(alias);

				if (alias.nameEntry != null)
					modelInfo_.localEntries().addElement(alias.nameEntry);

				Rectangle r = pe.getBounds();
				// The alias is offset by half the source size: a 40 by 30 icon gets an alias 20
				// right and 15 down.
				int offsetX = r.width / 2;
				int offsetY = r.height / 2;
				alias.translate(this, offsetX, offsetY);

				if (alias.nameEntry != null)
					alias.nameEntry.translate(this, offsetX, offsetY);

				// Find original
				//
				PageEntry original = pe.getOriginal();
				// Aliases always point at the original, so aliasing an alias links the new alias
				// to the original.
				alias.isAliasTo = original;

				// Connect with original entry
				//
				original.aliases.addElement(alias);

				select(alias, true);
			}
		}

		// The source icons are deselected, leaving only the new aliases selected.
		modelInfo_.selectEntries(aliasEntries, false);
	}

	public boolean canGroupSelected()
	{
		// Verify that the selected entries can be moved
		//
		Vector selected = modelInfo_.getSelectedIcons();
		return ModelInfo.verifyMovableEntries(selected);
	}

	public void groupSelected()
	{
		Vector selected = modelInfo_.getSelectedIcons();

		// Verify that the selected entries can be moved
		//
		if (ModelInfo.verifyMovableEntries(selected) == true)
		{
			// Determine bounds of selected entries
			//
			Rectangle bounds = null;
			for (int i = 0; i < selected.size(); ++i)
			{
				PageEntry pe = (PageEntry)selected.elementAt(i);
				if (bounds == null)
					bounds = pe.getBounds();
				else
					bounds.add(pe.getBounds());
			}

			// Create new model
			//
			ModelInfo newModel = new ModelInfo(modelInfo_, bounds.x + bounds.width/2, bounds.y + bounds.height/2);
			// The new model icon is centered on the union of the selected bounds and is damaged
			// before the move so its area is redrawn.
			damage(newModel);

			// Move selected entries to new model
			//
			ModelInfo.moveEntries(modelInfo_, newModel, selected);

			repair();
			modelInfo_.getDocument().setModify(true);
		}
	}

	public boolean canUngroupSelected()
	{
		Vector selected = modelInfo_.getSelectedIcons();
		if (selected.isEmpty())
			return(false);

		for (int i = 0; i < selected.size(); ++i)
		{
			PageEntry pe = (PageEntry) selected.elementAt(i);
			if (pe.isModel() == false)
				return(false);
		}

		return(true);
	}

	public void ungroupSelected()
	{
		Vector selected = modelInfo_.getSelectedIcons();

		for (int i = 0; i < selected.size(); ++i)
		{
			PageEntry pe = (PageEntry) selected.elementAt(i);
			if (pe.isModel())
			{
				ModelInfo mi = (ModelInfo) pe;
				// moveEntries is given a snapshot of the grouped model's entries rather than its
				// live list.
				Vector entries = (Vector) mi.localEntries().clone();

				if (ModelInfo.verifyMovableEntries(entries))
					ModelInfo.moveEntries(mi, modelInfo_, entries);

				mi.delete(modelInfo_);
			}
		}

		repair();
		modelInfo_.getDocument().setModify(true);
	}

	// Move the currently selected entries in this model window.
	//
	//   *newX*, *newY* - updated mouse position.
	//
	// This method is usually called in response to a mouse drag message.
	// It translates the visible, selected, movable entries by the offset
	// between the clicked entry and the new mouse position, *newX*, *newY*.
	//
	// Return *true* if any selected entries were moved.
	//
	public boolean moveSelectedEntries(int newX, int newY)
	{
		boolean didMove = false;

		Vector ve = modelInfo_.localEntries();
		if (ve == null)
			return(didMove);

		// Offset from the clicked entry's position to the new mouse position.
		//
		Mouse m = Madonna.app().getMouse();
		Rectangle r = m.clicked_.getBounds();
		// The offset is measured from the clicked entry's current position, and the translate
		// below moves that entry too, so each drag step moves only by the distance since the last
		// step. For example, with r.x 100, clickOffX_ 5 and newX 110, moveX is 5.
		int moveX = newX - (r.x + m.clickOffX_);
		int moveY = newY - (r.y + m.clickOffY_);

		for (int i = 0; i < ve.size(); ++i)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);
			if (!(modelInfo_.isVisible(pe)))
				continue;

			if (pe.selected())
			{
				if (pe.canMove())
				{
					// Damaging before and after the translate repaints both the vacated and the
					// new area.
					damage(pe);
					pe.translate(this, moveX, moveY);
					damage(pe);
					didMove = true;
				}
			}
		}
		return didMove;
	}

	// Select or unselect the given Pe.
	public void select(PageEntry pe, boolean on)
	{
		damage(pe);

		if (!pe.select(on))
			// Nothing to do
		{
		}
		else if (!pe.renderSelect(on, this))
		{
			damage(pe);
		}
	}

	public void mouseClicked(MouseEvent e)
	{

	}

	public void mouseEntered(MouseEvent e)
	{

	}

	public void mouseExited(MouseEvent e)
	{
		Tool ct = getCurTool();

		if (ct != null)
			ct.pageMouseExit(new Event(this, Event.MOUSE_EXIT, null), e.getX(), e.getY());
	}

	public void mousePressed(MouseEvent e)
	{
		Tool ct = getCurTool();

		if (ct != null)
			ct.pageMouseDown(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		Tool ct = getCurTool();

		if (ct != null)
			ct.pageMouseUp(e);
	}

	public void mouseMoved(MouseEvent e)
	{
		Tool ct = getCurTool();

		if (ct != null)
			ct.pageMouseMove(e);
	}

	public void mouseDragged(MouseEvent e)
	{
		Tool ct = getCurTool();

		if (ct != null)
			ct.pageMouseDrag(e);
	}

	public Toolbar getCurToolbar()
	{
		if (cont != null)
		{
			return cont.getToolbar();
		}

		return null;
	}

	public Tool getCurTool()
	{
		if (cont != null)
		{
			Toolbar tb = cont.getToolbar();
			if (tb != null)
				return tb.getCurTool();
		}

		return null;
	}

	private void xorLabel()
	{
		if (labelPe != null && labelStr != null && labelPoint != null)
		{
			Graphics g = getGraphics();
			g.setFont(labelfont);
			g.setXORMode(Color.white);
			g.drawString(labelStr, labelPoint.x, labelPoint.y);
			g.dispose();
		}
	}

	public PageEntry getEntryAtPositionInView(int x, int y)
	{
		Mouse m = Madonna.app().getMouse();
		if (m.getDst() == null)
		{
			System.out.println("getEntryAtPositionInView: getDst() is null");
			return null;
		}

		x = x + m.srcorg_.x;
		y = y + m.srcorg_.y;

		if (m.dstorg_ == null)
		{
			System.out.println("getEntryAtPositionInView: dstorg is null");
			return null;
		}

		x = x - m.dstorg_.x;
		y = y - m.dstorg_.y;

		PageEntry pe = m.getDst().getEntryAtPosition(x, y, false);
		return pe;
	}

	public void xorrect(Point p1, Point p2)
	{
		Graphics g = getGraphics();
		g.setXORMode(Color.white);

		int x1 = Math.min(p1.x, p2.x);
		int y1 = Math.min(p1.y, p2.y);
		int x2 = Math.max(p1.x, p2.x);
		int y2 = Math.max(p1.y, p2.y);

		g.drawRect(x1, y1, x2 - x1, y2 - y1);
		g.setPaintMode();
		g.dispose();
	}

	public void highlightEntry(PageEntry pe, int dx, int dy, boolean xor)
	{
		Graphics g = getGraphics();
		pe.renderHighlight(g, pe.getColor(), dx, dy, xor);
		g.dispose();
	}

	// Paint directly without clearing the background first.
	public void update(Graphics g)
	{
		// Skipping the default background clear; paint covers the whole region from the offscreen
		// image.
		paint(g);
	}

	// Paint
	public void paint(Graphics g)
	{
		// The parent must be a ScrollPane. The region is the clip within the page, narrowed to the
		// visible viewport; if that is empty the clip alone is used.
		ScrollPane sp = (ScrollPane) getParent();

		// Determine Region.
		//
		Rectangle rz = (new Rectangle(size)).intersection(g.getClipBounds());

		Rectangle visible = new Rectangle(sp.getScrollPosition(), sp.getViewportSize());
		Rectangle region = rz.intersection(visible);

		if (region.isEmpty())
			region = rz;


		// Render the region into the offscreen image.
		//
		render(region);

		// Copy the offscreen image to the screen.
		g.drawImage(bufferedImage_, 
			region.x, region.y, region.x + region.width, region.y + region.height,
			0, 0, region.width, region.height, null);

		// Copying the offscreen image overwrote any XOR drag outline in this area, so it is drawn
		// again to keep the later XOR erase in endDragOutline paired.
		if (dragPoint != null)
		{
			g.setXORMode(Color.white);
			drawDragOutline(g);
		}
	}

	public void redraw()
	{
		damageAll();
		repair();
	}

	public void keyPressed(KeyEvent e)
	{
		int keyCode = e.getKeyCode();

		// Dispatch command keys.
		//
		if (!e.isMetaDown() && !e.isAltDown())
		{
			// Caution!  Control-H (code 8) is the text deletion key sequence.
			//
			if (e.isControlDown() && (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE))
				deleteSelected();

			else if (textCursorEntry != null)
			{
				// Escape, Clear or Enter ends editing after this key.
				boolean updateCursor = false;
				damage(textCursorEntry);

				switch (keyCode)
				{
					// Escape or clear cancels a name edit
					case KeyEvent.VK_ESCAPE:
					case KeyEvent.VK_CLEAR:
						// Escape or Clear restores the text saved when editing began.
						textCursorEntry.setString(savedText);
						textCursorEntry.selectAll();
						updateCursor = true;
						break;
					default:
						textCursorEntry.keyDown(e, this);
						if (keyCode == KeyEvent.VK_ENTER)
							updateCursor = true;
				}

				damage(textCursorEntry);

				if (updateCursor)
					setTextCursorEntry(null, 0, 0, 0);

				repair();
			}
			else
			{
				TextInfo tie = null;

				PageEntry pe = getSelectedIcon();
				if (pe != null)
				{
					if (pe instanceof TextInfo)
						tie = (TextInfo) pe;
					else if (pe.nameEntry != null)
						tie = pe.nameEntry;
				}

				if (tie == null)
					return;

				boolean insertChar = false;

				switch (keyCode)
				{

					case KeyEvent.VK_CLEAR:
					case KeyEvent.VK_ESCAPE:
					case KeyEvent.VK_SHIFT: // Ignore these modifier keys
					case KeyEvent.VK_CONTROL: // Ignore these modifier keys
					case KeyEvent.VK_ALT:
					case KeyEvent.VK_META: // Ignore these modifier keys
						break;

					default:
						insertChar = true;
						break;
				}

				if (insertChar)
				{
					// The whole name is selected first, so the first typed key replaces it.
					tie.selectAll();
					setTextCursorEntry(tie, 0, 0, 0);
					damage(tie);
					tie.keyDown(e, this);
					damage(tie);
					repair();
				}
			}
		}
	}

	public void keyReleased(KeyEvent e)
	{

	}

	public void keyTyped(KeyEvent e)
	{

	}

	public void selectAll(boolean on)
	{
		Vector ve = modelInfo_.localEntries();

		for (int i = 0; i < ve.size(); i++)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);

			if (pe != null && pe.selected() != on)
			{
				damage(pe);
				pe.select(on);
				damage(pe);
			}
		}

		setTextCursorEntry(null, 0, 0, 0);
	}

	public void deleteSelected()
	{
		boolean didDelete = false;
		boolean didModify = false;

		Vector selected = modelInfo_.getSelectedIcons();
		int size = selected.size();

		PageEntry pe;

		for (int i = 0; i < size; i++)
		{
			pe = (PageEntry) selected.elementAt(i);

			if (pe.canDelete())
			{
				didModify |= pe.delete(modelInfo_);
				didDelete = true;
			}
		}

		Document d = modelInfo_.getDocument();
		d.getTopModel().updateBundles();

		// updateBundles always runs; the document modify state is set only when something was
		// deleted.
		if (didDelete)
			d.setModify(didModify);

		d.repairAll();
	}

	public boolean canDeleteSelected()
	{
		Vector selected = modelInfo_.getSelectedIcons();
		int size = selected.size();

		for (int i = 0; i < size; i++)
		{
			PageEntry pe = (PageEntry) selected.elementAt(i);
			if (pe.canDelete())
				return true;
		}

		return false;
	}

	public boolean canMoveToParent()
	{
		ModelInfo parentModel = modelInfo_.getDocument().findParentModel(modelInfo_);
		if (parentModel == null)
			return false;

		// Verify that the selected entries can be moved
		//
		Vector selected = modelInfo_.getSelectedIcons();
		if (ModelInfo.verifyMovableEntries(selected) == false)
			return false;

		return true;
	}

	public void moveToParent()
	{
		ModelInfo parentModel = modelInfo_.getDocument().findParentModel(modelInfo_);
		if (parentModel != null)
		{
			// Deselect all icons in parent
			//
			parentModel.selectEntries(parentModel.localEntries(), false);

			// Move icons to parent
			//
			Vector selected = modelInfo_.getSelectedIcons();
			if (ModelInfo.verifyMovableEntries(selected))
				ModelInfo.moveEntries(modelInfo_, parentModel, selected);

			Document d = parentModel.getDocument();
			d.repairAll();
			d.setModify(true);
		}
	}

	private int getLeft(Vector items, int indx)
	{
		PageEntry pe = (PageEntry) items.elementAt(indx);
		return pe.getBounds().x;
	}

	void quickSortByLeft(Vector a, int lo0, int hi0) throws Exception
	{
		// In-place quicksort on bounds.x; entries with equal x keep no particular order. For an
		// empty vector hi0 is -1 and nothing happens.
		int lo = lo0;
		int hi = hi0;

		if (hi0 > lo0)
		{

			// Arbitrarily establishing partition element as the midpoint of the array.
			//
			int mid = getLeft(a, (lo0 + hi0) / 2);

			// loop through the array until indices cross
			while (lo <= hi)
			{
				// find the first element that is greater than or equal to the partition
				// element starting from the left Index.
				while ((lo < hi0) && (getLeft(a, lo) < mid))
				{
					++lo;
				}

				// find an element that is smaller than or equal to the partition
				// element starting from the right Index.
				while ((hi > lo0) && (getLeft(a, hi) > mid))
				{
					--hi;
				}

				// if the indexes have not crossed, swap
				if (lo <= hi)
				{
					swap(a, lo, hi);

					++lo;
					--hi;
				}
			}

			// If the right index has not reached the left side of array
			// must now sort the left partition.
			if (lo0 < hi)
			{
				quickSortByLeft(a, lo0, hi);
			}

			// If the left index has not reached the right side of array
			// must now sort the right partition.
			//
			if (lo < hi0)
			{
				quickSortByLeft(a, lo, hi0);
			}
		}
	}

	private void swap(Vector a, int i, int j)
	{
		PageEntry tmp = (PageEntry) a.elementAt(i);
		a.setElementAt(a.elementAt(j), i);
		a.setElementAt(tmp, j);
	}

	private void sortVecByLeft(Vector a) throws Exception
	{
		quickSortByLeft(a, 0, a.size() - 1);
	}

	private void distributeHorizontally()
	{
		Vector disEnts = new Vector();
		Vector ve = modelInfo_.localEntries();
		if (ve == null)
			return;

		int numSelected = 0;

		for (int i = 0; i < ve.size(); ++i)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);
			if (pe.selected() && pe.canAlign())
			{
				numSelected++;
				disEnts.addElement(pe);
			}
		}

		// With fewer than three entries there is nothing between the two outer entries to move.
		if (numSelected < 3)
			return;

		// first find left most and right most PageEntries
		PageEntry leftEnt, rightEnt;
		leftEnt = rightEnt = null;

		// The outer entries are chosen among selected non-text entries by their outer edges, and
		// entWidths sums only those entries' widths.
		int leftx = 0, rightx = 0;
		int entWidths = 0;

		for (int i = 0; i < disEnts.size(); ++i)
		{
			PageEntry pe = (PageEntry) disEnts.elementAt(i);
			if (pe.selected() && !pe.isText())
			{
				Rectangle r = pe.getBounds();
				entWidths += r.width;

				if (leftEnt == null)
				{
					leftEnt = pe;
					leftx = r.x;
				}

				if (rightEnt == null)
				{
					rightEnt = pe;
					rightx = r.x + r.width;
				}

				if (r.x < leftx)
				{
					leftx = r.x;
					leftEnt = pe;
				}

				if ((r.x + r.width) > rightx)
				{
					rightx = r.x + r.width;
					rightEnt = pe;
				}
			}
		}

		// sort the vector from left to right
		try
		{
			quickSortByLeft(disEnts, 0, disEnts.size() - 1);
		}
		catch (Exception ex)
		{
			System.out.println("sort exception: " + ex.getMessage());
		}

		PageEntry pe = null;

		Rectangle r1 = leftEnt.getBounds();
		Rectangle r2 = rightEnt.getBounds();

		int startx = r1.x + r1.width;
		// Gap size between the outer entries: with leftEnt at x 0 width 10, rightEnt at x 100
		// width 10, and two more entries of width 10, entWidths is 40, so spacing = (100 - 10 -
		// 20) / 3 = 23. Integer division leaves the remainder in the last gap.
		int spacing = (r2.x - startx - (entWidths - r1.width - r2.width)) / ((disEnts.size() - 1));

		int nowx = startx + spacing;

		// Entries are placed left to right in sorted order, skipping the two outer ones, which
		// stay where they are.
		for (int i = 0; i < disEnts.size(); ++i)
		{
			pe = (PageEntry) disEnts.elementAt(i);
			Rectangle r = pe.getBounds();
			if (pe == leftEnt || pe == rightEnt)
				continue;

			pe.alignObj(this, nowx, Cn.ACT_ALIGN_LEFT);
			pe.readjustLinks();
			nowx += r.width + spacing;
		}

		repair();
	}

	private int getTop(Vector items, int indx)
	{
		PageEntry pe = (PageEntry) items.elementAt(indx);
		return pe.getBounds().y;
	}

	void quickSortByTop(Vector a, int lo0, int hi0) throws Exception
	{
		int lo = lo0;
		int hi = hi0;

		if (hi0 > lo0)
		{

			// Arbitrarily establishing partition element as the midpoint of the array.
			//
			int mid = getTop(a, (lo0 + hi0) / 2);

			// loop through the array until indices cross
			while (lo <= hi)
			{
				// find the first element that is greater than or equal to the partition
				// element starting from the left Index.
				while ((lo < hi0) && (getTop(a, lo) < mid))
				{
					++lo;
				}

				// find an element that is smaller than or equal to the partition
				// element starting from the right Index.
				while ((hi > lo0) && (getTop(a, hi) > mid))
				{
					--hi;
				}

				// if the indexes have not crossed, swap
				if (lo <= hi)
				{
					swap(a, lo, hi);

					++lo;
					--hi;
				}
			}

			// If the right index has not reached the left side of array
			// must now sort the left partition.
			if (lo0 < hi)
			{
				quickSortByTop(a, lo0, hi);
			}

			// If the left index has not reached the right side of array
			// must now sort the right partition.
			//
			if (lo < hi0)
			{
				quickSortByTop(a, lo, hi0);
			}
		}
	}

	private void sortVecByTop(Vector a) throws Exception
	{
		quickSortByTop(a, 0, a.size() - 1);
	}

	private void distributeVertically()
	{
		Vector disEnts = new Vector();
		Vector ve = modelInfo_.localEntries();
		if (ve == null)
			return;

		int numSelected = 0;

		for (int i = 0; i < ve.size(); ++i)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);
			if (pe.selected() && pe.canAlign())
			{
				numSelected++;
				disEnts.addElement(pe);
			}
		}

		if (numSelected < 3)
			return;

		// first find top most and bottom most PageEntries
		PageEntry topEnt, bottomEnt;
		topEnt = bottomEnt = null;

		int topy = 0, bottomy = 0;
		int entHeights = 0;

		for (int i = 0; i < disEnts.size(); ++i)
		{
			PageEntry pe = (PageEntry) disEnts.elementAt(i);
			if (pe.selected() && !pe.isText())
			{
				Rectangle r = pe.getBounds();
				entHeights += r.height;

				if (topEnt == null)
				{
					topEnt = pe;
					topy = r.y;
				}

				if (bottomEnt == null)
				{
					bottomEnt = pe;
					bottomy = r.y + r.height;
				}

				if (r.y < topy)
				{
					topy = r.y;
					topEnt = pe;
				}

				if ((r.y + r.height) > bottomy)
				{
					bottomy = r.y + r.height;
					bottomEnt = pe;
				}
			}
		}

		// sort the vector from top to bottom
		try
		{
			quickSortByTop(disEnts, 0, disEnts.size() - 1);
		}
		catch (Exception ex)
		{
			System.out.println("sort exception: " + ex.getMessage());
		}

		PageEntry pe = null;

		Rectangle r1 = topEnt.getBounds();
		Rectangle r2 = bottomEnt.getBounds();

		int starty = r1.y + r1.height;
		// Same computation as distributeHorizontally, with y and height in place of x and width.
		int spacing = (r2.y - starty - (entHeights - r1.height - r2.height)) / ((disEnts.size() - 1));

		int nowy = starty + spacing;

		for (int i = 0; i < disEnts.size(); ++i)
		{
			pe = (PageEntry) disEnts.elementAt(i);
			Rectangle r = pe.getBounds();
			if (pe == topEnt || pe == bottomEnt)
				continue;

			pe.alignObj(this, nowy, Cn.ACT_ALIGN_TOP);
			pe.readjustLinks();
			nowy += r.height + spacing;
		}

		repair();
	}

	public void doAction(int key)
	{
		switch (key)
		{
			case Cn.ACT_ARRANGE_ENTRIES_FRONT:
			case Cn.ACT_ARRANGE_ENTRIES_BACK:
			case Cn.ACT_ARRANGE_ENTRIES_UP:
			case Cn.ACT_ARRANGE_ENTRIES_DOWN:
			case Cn.ACT_ALIGN_BOT:
			case Cn.ACT_ALIGN_TOP:
			case Cn.ACT_ALIGN_LEFT:
			case Cn.ACT_ALIGN_RIGHT:
			case Cn.ACT_SNAP_TO_GRID:
				arrangeEntries(key);
				break;
			case Cn.ACT_DISTRIBUTE_HOR:
				distributeHorizontally();
				break;
			case Cn.ACT_DISTRIBUTE_VER:
				distributeVertically();
				break;
		}
	}

	//
	// Move all text entries back to their owners, then repaint the damaged area.
	public void repair()
	{
		// All text entries should acquire new gravity after a repair.
		//
		Vector v = modelInfo_.localEntries();
		for (int i = 0; i < v.size(); ++i)
		{
			// Text entries are moved back to their owners before repainting, so the damage they
			// caused is known when the repaint is issued.
			PageEntry pe = (PageEntry) v.elementAt(i);
			if (pe.isText())
			{
				((TextInfo) pe).gravityToOwner();
			}
		}

		// Repair the PageView.
		//
		synchronized (repairMutex_)
		{
			if (damageRect.isEmpty() == false)
			{
				repaint(damageRect.x, damageRect.y, damageRect.width, damageRect.height);
				// Only the size is zeroed, and damage() replaces an empty rectangle rather than
				// adding to it, so the leftover location is never included.
				damageRect.setSize(0, 0);
			}
		}

		Madonna.updateMenus();
	}

	public void damage(PageEntry pe)
	{
		if (pe != null)
		{
			damage(pe.getBounds());
			damage(pe.nameEntry);
		}
	}

	public void damage(Rectangle r)
	{
		// Clip
		//
		r = r.intersection(new Rectangle(size));
		// Damage is clipped to the fixed page size, so damageRect never extends past it.
		if (r.isEmpty())
		{
			return;
		}

		// Update damageRect.
		//
		synchronized (repairMutex_)
		{
			// Adding to an empty rectangle would include its origin, so the first damage replaces
			// it.
			if (damageRect.isEmpty())
				damageRect.setBounds(r);
			else
				damageRect.add(r);
		}
	}

	// Damage all elements within this view.
	//
	public void damageAll()
	{
		synchronized (repairMutex_)
		{
			damageRect.setBounds(0, 0, size.width, size.height);
		}
	}

	private boolean windowIsBusyDragging()
	{
		Mouse m = Madonna.app().getMouse();
		// A nonzero mouse state means a drag is in progress that starts or ends in this view.
		if ((m.getSrc() == this || m.getDst() == this) && m.state != Mouse.MOUSE_NONE)
			return true;

		return false;
	}

	// Select the entries whose name equals *name*.  If firstOnly, stop at the
	// first match.  Returns the last entry examined, or null if there are no entries.
	//
	public PageEntry search(String name, boolean firstOnly)
	{
		Vector v = modelInfo_.localEntries();
		PageEntry pe = null;

		for (int i = 0; i < v.size(); ++i)
		{
			pe = (PageEntry) v.elementAt(i);
			if (!name.equals(pe.name()))
				continue;

			select(pe, true);
			if (firstOnly)
				break;
		}

		repair();
		return pe;
	}

	public ModelInfo modelInfo()
	{
		return modelInfo_;
	}

	public boolean canImportImage(boolean isMenu)
	{
		// Verify selection
		//
		Vector selected = modelInfo_.getSelectedIcons();
		if (selected.size() == 0)
		{
			// With nothing selected the menu item is always enabled; otherwise this holds only
			// when there is a background image.
			if (isMenu)
				return true;

			Image imp = modelInfo_.getBackgroundImage();
			if (imp == null)
				return false;
		}
		else
		{
			for (int i = 0; i < selected.size(); ++i)
			{
				PageEntry pe = (PageEntry) selected.elementAt(i);
				boolean select = (isMenu ? pe.canImportImage() : pe.hasImportedImage());
				if (select)
					return true;
			}

			// No selected icons can accept imported images
			//
			return false;
		}

		return true;
	}

	public void importImage(File f) throws Exception
	{
		// Determine which icon(s) to import image into
		//
		Vector selected = modelInfo_.getSelectedIcons();
		if (selected.size() == 0)
		{
			modelInfo_.setBackgroundImage(f);
		}
		else
		{
			for (int i = 0; i < selected.size(); ++i)
			{
				PageEntry pe = (PageEntry) selected.elementAt(i);

				// A null file clears the image on every selected entry, even those that cannot
				// import.
				if (pe.canImportImage() || f == null)
					pe.setImportedImage(f);
			}
		}

		repair();
	}

	//
	// Set textCursorEntry, the entry that will hold the keyboard
	// input focus (if any).  This is done when a name entry
	// is double-clicked, or when a new text entry is created.
	//
	// *mouseEventType* indicates how to update the cursor
	// position within the new textCursorEntry:
	//      1  - Set the cursor position at *x*, *y*
	//      2  - Select the word at *x*, *y*
	//      0  - No mouse event
	//    < 0  - Rename errors are not reported; the old text is restored
	//
	// *x*, *y* is the location of the mouse event.
	//
	// Return *true* if ok.  Return *false* if not accepted because
	// of a rename error.
	public boolean setTextCursorEntry(TextInfo newCursorEntry, int x, int y, int mouseEventType)
	{
		// Finish editing the previous entry
		//
		TextInfo oldCursorEntry = textCursorEntry;

		boolean isIconRename = false;

		// Leaving an entry commits its edit. For a name entry the new name is validated and
		// applied to the owner; otherwise a changed text only marks the document modified.
		if (newCursorEntry != oldCursorEntry && oldCursorEntry != null)
		{
			Document d = oldCursorEntry.getDocument();

			// Rename the owner if this is a name entry
			//
			if (oldCursorEntry.owner != null)
			{
				PageEntry owner = oldCursorEntry.owner;

				String newName = oldCursorEntry.getString();
				if (!newName.equals(owner.name()))
				{
					// Verify new name
					//
					try
					{
						boolean checkFormulas = false;

						// Test new name against reserved words and
						// rules for forming icon names.  Right now, names are limited
						// to letters, numbers, spaces, and must not start with a number or a space.  Note that
						// this implementation does not make a distinction between
						// lowercase and uppercase letters.
						//
						if (owner.isConverter() || owner.isReservoir() || owner.isFlow())
							checkFormulas = true;

						if (newName.length() == 0)
							throw new Exception("Name must consist of at least one character");

						if (checkFormulas)
						{
							// Formula icons allow only letters, digits and spaces, with a letter
							// first: "2nd" fails at its first character and "a_b" fails at the
							// underscore.
							for (int i = 0; i < newName.length(); i++)
							{
								char c = newName.charAt(i);

								// Upper and lower case English letters are allowed.
								//
								char ch = Character.toLowerCase(c);
								if (ch < 'a' || ch > 'z')
								{
									// Numbers are allowed, but not as the first character.
									//
									if (i == 0)
										throw new Exception("\"" + ch + "\" cannot be used as the first character of a name");
									if (ch < '0' || ch > '9')
									{
										// Spaces are allowed.
										//
										if (ch != ' ')
											throw new Exception("\"" + ch + "\" cannot be used as a character in a name");
									}
								}
							}
						}

						if (Parser.reserved(newName))
							throw new Exception("\"" + newName + "\" is reserved and cannot be used as an icon's name");

						// Insure this is a unique name.
						//
						if (!d.getNameTable().rename(owner.name(), newName))
							throw new Exception("\"" + newName + "\" is used by another icon");

						owner.getOriginal().changeName(newName);

						// Reenter formulas associated with this name.
						//
						if (checkFormulas)
							d.getTopModel().checkFormula();

						// If model name, update the model window title
						//
						if (owner.isModel())
						{
							ModelWindow mw = ((ModelInfo) owner).getModelWindow();
							if (mw != null)
								mw.updateTitle();
							checkFormulas = true;
						}

						d.setModify(checkFormulas);
						isIconRename = true;
					}
					catch (Exception e)
					{
						// Negative mouseEventType restores the saved text silently. Otherwise an
						// alert is posted and false is returned before textCursorEntry changes, so
						// the faulty entry keeps the cursor.
						if (mouseEventType >= 0)
						{
							(new ModelWindow.AlertEvent(cont, e.getMessage())).post();
							return false;
						}

						damage(oldCursorEntry);
						oldCursorEntry.setString(savedText);
					}
				}
			}
			else if (!oldCursorEntry.getString().equals(savedText))
			{
				d.setModify(false);
			}

			oldCursorEntry.hasCursor = false;

			// An empty free text entry is deleted when editing ends; textCursorEntry is cleared
			// first so it no longer refers to the deleted entry.
			if (oldCursorEntry.length() == 0 && oldCursorEntry.owner == null)
			{
				textCursorEntry = null;
				oldCursorEntry.delete(modelInfo_);
			}
			else
				damage(oldCursorEntry);

			if (isIconRename)
				d.repairAll();
			else
				repair();
		}

		if (newCursorEntry != null)
		{
			// savedText is captured only when the entry changes, so repeat calls for the same
			// entry keep the text from before editing began.
			if (newCursorEntry != oldCursorEntry)
			{
				savedText = newCursorEntry.getString();
			}

			newCursorEntry.hasCursor = true;

			// Set cursor position
			//
			if (mouseEventType == 1)
			{
				newCursorEntry.setCursorPosition(x, y);
			}
			else if (mouseEventType == 2)
			{
				newCursorEntry.selectWord(x, y);
			}

			damage(newCursorEntry);
			repair();
		}
		else
		{
			savedText = null;
		}

		textCursorEntry = newCursorEntry;
		return true;
	}

	public PageEntry getSelectedIcon()
	{
		Vector selectedEntries = modelInfo_.getSelectedIcons();
		// Returns null unless exactly one icon is selected.
		if (selectedEntries.size() == 1)
			return((PageEntry) selectedEntries.firstElement());
		else
			return(null);
	}

	public boolean canFindOriginal()
	{
		PageEntry pe = getSelectedIcon();
		if (pe != null && pe.isAliasTo != null)
			return(true);
		else
			return(false);
	}

	public void findOriginal()
	{
		PageEntry pe = getSelectedIcon();
		if (pe != null && pe.isAliasTo != null)
			modelInfo_.getDocument().showEntry(pe.isAliasTo);
	}

	public void focusGained(FocusEvent fe)
	{
		modelInfo_.getDocument().activeView = this;
	}

	public void focusLost(FocusEvent fe)
	{
		if (!keepFocus)
		{
			// -1 ends any edit without raising a rename alert while focus is leaving.
			setTextCursorEntry(null, 0, 0, -1);
		}
		modelInfo_.getDocument().activeView = null;
	}

	public Rectangle imageRect()
	{
		Rectangle r = new Rectangle();

		Vector ev = modelInfo_.localEntries();
		for (int i = 0; i < ev.size(); ++i)
		{
			PageEntry pe = (PageEntry) ev.elementAt(i);
			if (!(modelInfo_.isVisible(pe)))
				continue;

			Rectangle entryRect = pe.getBounds();

			if (r.isEmpty())
				r.setBounds(entryRect);
			else
				r.add(entryRect);
		}

		r = r.intersection(new Rectangle(size));
		return r;
	}

	public void copyImage()
	{
		// Determine selection rectangle as the union of all of the
		// visible entries in this model
		Rectangle r = imageRect();
		render(r);

		// Grab pixels within rectangle
		//
		PixelGrabber pg = new PixelGrabber(bufferedImage_, 0, 0, r.width, r.height, true);
		boolean didGrab = false;

		try
		{
			didGrab = pg.grabPixels();
		}
		catch (InterruptedException e)
		{
			System.out.println("copyImage: grabPixels was interrupted: " + e.getMessage());
		}

		// Write pixels
		//
		if (didGrab == true)
			Madonna.copyPixels((int[])pg.getPixels(), r.width, r.height);
		else
			System.out.println("copyImage: grabPixels failed, status = " + pg.getStatus());
	}

	public void dragOutline(int newX, int newY, boolean isRound)
	{
		newX += cont.getHScroll();
		newY += cont.getVScroll() - Toolbar.iconHeight;

		Graphics g = getGraphics();
		g.setXORMode(Color.white);

		if (dragPoint == null)
		{
			dragPoint = new Point();
			// The outline is 32 or 48 pixels across, depending on the icon size setting.
			dragRadius = (Madonna.app().getSmallIcons() ? 16 : 24);
			dragCircle = isRound;
		}
		else
			drawDragOutline(g);

		// XOR drawing is its own inverse: the previous outline is drawn again to erase it before
		// the new one is drawn.
		dragPoint.setLocation(newX, newY);
		drawDragOutline(g);

		g.dispose();
	}

	public void endDragOutline()
	{
		if (dragPoint != null)
		{
			Graphics g = getGraphics();
			g.setXORMode(Color.white);
			drawDragOutline(g);
			g.dispose();

			dragPoint = null;
		}
	}

	private void drawDragOutline(Graphics g)
	{
		int x = dragPoint.x - dragRadius;
		int y = dragPoint.y - dragRadius;
		int width = 2 * dragRadius;
		int height = 2 * dragRadius;

		if (dragCircle)
			g.drawArc(x, y, width, height, 0, 360);
		else
			g.drawRect(x, y, width, height);
	}

	private void render(Rectangle region)
	{
		// Prepare offscreen graphics
		//
		Dimension sz = region.getSize();
		// The offscreen image is shared by every view and only ever grows: it is recreated when a
		// region is wider or taller than any rendered before, so one large region keeps a large
		// image for all views.
		if (sz.width > biSize.width)
		{
			biSize.width = sz.width;
			bufferedImage_ = null;
		}
		if (sz.height > biSize.height)
		{
			biSize.height = sz.height;
			bufferedImage_ = null;
		}
		if (bufferedImage_ == null)
		{
			bufferedImage_ = createImage(biSize.width, biSize.height);
		}

		Graphics g = bufferedImage_.getGraphics();

		// begin callbacks to modelInfo ---------------------
		g.setColor(modelInfo_.getBackgroundColor());
		// Only the region's size is cleared; pixels beyond it in the shared image may be left from
		// another render, and paint and copyImage copy only the region's size.
		g.fillRect(0, 0, sz.width, sz.height);

		// Background imported image
		//
		Image impImage = modelInfo_.getBackgroundImage();
		if (impImage != null)
		{
			int w = impImage.getWidth(null);
			int h = impImage.getHeight(null);
			Rectangle imgBounds = new Rectangle(0, 0, w, h);

			// The background image is anchored at the page origin, so only its overlap with the
			// region is copied, into the buffer's top-left corner.
			Rectangle intersect = imgBounds.intersection(region);
			g.drawImage(impImage,
				0, 0, intersect.width, intersect.height,
				intersect.x, intersect.y, intersect.x + intersect.width, intersect.y + intersect.height,
				null);
		}

		// end callbacks to modelInfo ---------------------

		if (gridOn)
		{
			int gridSpacing = Madonna.app().getGridSpacing();
			g.setColor(Color.lightGray);

			// Optimize grid drawing by only drawing the grid within the clipping region
			//
			int start = (region.y % gridSpacing);
			// start is the buffer row of the first grid line, so lines fall on page multiples of
			// gridSpacing: with spacing 20 and region.y 45, 45 % 20 = 5 and start = 15, which is
			// page row 60.
			if (start > 0)
				start = gridSpacing - start;

			for (int y = start; y < sz.height; y += gridSpacing)
				g.drawLine(0, y, sz.width, y);

			// Same offset for vertical lines, using region.x.
			start = (region.x % gridSpacing);
			if (start > 0)
				start = gridSpacing - start;

			for (int x = start; x < sz.width; x += gridSpacing)
				g.drawLine(x, 0, x, sz.height);
		}

		// Translate coordinates because rendering PageEntrys will draw
		// inside of *virtual coordinate space*.
		//
		g.translate(-region.x, -region.y);

		// After translate(-region.x, -region.y), page point (region.x, region.y) lands on buffer
		// (0, 0), matching the source rectangle paint copies from.
		Vector ve = modelInfo_.localEntries();

		// Zeroth pass - determine visible entries
		//
		Vector visibleEntries = new Vector();
		// Only visible entries that intersect the region are drawn, in vector order, so later
		// entries paint over earlier ones; every entry gets both render passes before any handles
		// are drawn, which keeps handles on top.
		for (int i = 0; i < ve.size(); i++)
		{
			PageEntry pe = (PageEntry) ve.elementAt(i);
			if (!(modelInfo_.isVisible(pe)))
				continue;

			// Determine if icon is in damage area
			//
			if (region.intersects(pe.getBounds()))
			{
				visibleEntries.addElement(pe);
			}
		}

		// First pass
		//
		for (int i = 0; i < visibleEntries.size(); i++)
		{
			PageEntry pe = (PageEntry) visibleEntries.elementAt(i);

			pe.render(g, false);
		}

		// Second pass
		//
		for (int i = 0; i < visibleEntries.size(); i++)
		{
			PageEntry pe = (PageEntry) visibleEntries.elementAt(i);

			pe.render(g, true);
		}

		// Third pass - draw handles
		//
		for (int i = 0; i < visibleEntries.size(); i++)
		{
			PageEntry pe = (PageEntry) visibleEntries.elementAt(i);
			if (pe.selected())
				pe.renderHandles(g);
		}

		g.dispose();
	}

	public void scrollIntoView(PageEntry pe)
	{
		ScrollPane sp = (ScrollPane) getParent();
		Dimension vsize = sp.getViewportSize();
		Point vpos = sp.getScrollPosition();

		// Get entry bounding rectangle
		//
		Rectangle r = pe.getBounds();
		if (pe.nameEntry != null)
			r.add(pe.nameEntry.getBounds());

		int viewRight = vpos.x + vsize.width;
		int viewBot = vpos.y + vsize.height;

		// Entry bounds must be inside pane at the minimum.  If it is not, change
		// view position accordingly.
		//
		int deltaX = 0;
		int deltaY = 0;

		int entryRight = r.x + r.width;
		int entryBot = r.y + r.height;

		// The view moves just enough to show the entry: with scroll x 100 and a 400 wide viewport,
		// viewRight is 500; an entry at x 480 of width 40 ends at 520, so deltaX is 20. An entry
		// wider than the view shows its left edge only if it starts left of the view.
		if (r.x < vpos.x)
		{
			deltaX = r.x - vpos.x;
		}
		else if (entryRight > viewRight)
		{
			deltaX = entryRight - viewRight;
		}

		if (r.y < vpos.y)
		{
			deltaY = r.y - vpos.y;
		}
		else if (entryBot > viewBot)
		{
			deltaY = entryBot - viewBot;
		}

		// Scroll just enough to show the entry
		//
		if (deltaX != 0 || deltaY != 0)
			sp.setScrollPosition(vpos.x + deltaX, vpos.y + deltaY);
	}
}
