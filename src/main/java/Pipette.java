import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** Bent path made of a horizontal and a vertical segment, with draggable handles. */
public class Pipette
{	/** Bounds of the from- entity. */
	private Rectangle rectA = new Rectangle();
	
	/** Bounds of the to- entity. */
	private Rectangle rectB = new Rectangle();
	
	/** Current fractional horizontal position. */
	private float hFraction;
	
	/** Current fractional vertical position. */
	private float vFraction;
	
	/** Flag if B end is joined by vertical segment. */
	private boolean swapped;
	
	/** Flag if arrowhead should be drawn. */
	private boolean arrowHead = false;
	
	/** Calculated control point. */
	private int ctrlX, ctrlY;
	
	/** Calculated horizontal segment if any. */
	private int deltaX;
	
	/** Calculated vertical distance. */
	private int deltaY;
	
	// Resources for drawing the bent path.
	private static final int pDiam = 5;
	/**
	 * With these sizes pRad is 2, hRad is 3 and aRad is 7. The arrow image is read as a 26 by 14
	 * source area.
	 */
	private static final int pRad = (pDiam - 1)/2;
	private static final int hDiam = 7;
	private static final int hRad = (hDiam - 1)/2;
	private static final int aLen = 26, aDiam = 14, aRad = aDiam/2;
	/**
	 * One shade per pixel row of the 5-pixel-wide pipe, so each array needs at least pDiam
	 * entries.
	 */
	private static final Color[] nColor = { new Color(172, 184, 199), new Color(108, 126, 144), new Color(54, 70, 99),
				new Color(37, 49, 61), new Color(8, 15, 25) };
	private static final Color[] sColor = { new Color(199, 171, 185), new Color(143, 107, 125),
				new Color(99, 54, 77), new Color(61, 37, 49), new Color(25, 8, 16) };

	/** Create new pipette with a starting direction. */
	public Pipette (boolean inDir)
	{	hFraction = vFraction = 0.5f;
		swapped = inDir;
	}

	/** Create new pipette with a copy of data. */
	public Pipette (Pipette orig)
	{	hFraction = orig.hFraction;
		vFraction = orig.vFraction;
		swapped = orig.swapped;
	}

	/** Read in data from file. */
	public void load (ModelInputStream in) throws IOException
	{	if (in.getVersion() >= 9)
		{	hFraction = in.readFloat();
			vFraction = in.readFloat();
			swapped = in.readBoolean();
		}
	}

	/** Save data to file. */
	public void save (ObjectOutputStream out) throws IOException
	{	out.writeFloat(hFraction);
		out.writeFloat(vFraction);
		out.writeBoolean(swapped);
	}

	/** Tell whether to draw arrowhead. */
	public void setArrowHead (boolean flag)
	{	arrowHead = flag;
	}

	/** Record endpoints. */
	public void setEndPoints (Rectangle a, Rectangle b)
	{	rectA.setBounds(a);
		rectB.setBounds(b);
		calcControlPoint();
	}

	/** Flip the control point, reversing conduit. */
	public void invert ()
	{	swapped = !swapped;
	}

	/** Draw the conduit. */
	public void draw (Graphics g, boolean selected)
	{	Color[] colorList = selected? sColor: nColor;
		
		// Draw horizontal segment.
		if (deltaX != 0)
		{	int x1 = ctrlX, x2 = ctrlX + deltaX;
			// The arrow goes at the B end: on the horizontal segment when not swapped, or there
			// when swapped only if no vertical segment exists. The returned offset pulls the line
			// back to the arrow's tail. For x1 0 and x2 100 it returns -26, so the line runs 0 to
			// 74.
			if (arrowHead)
			{	if (!swapped)
					x2 += drawHArrow(g, x1, x2, selected);
				else if (deltaY == 0)
					x1 += drawHArrow(g, x2, x1, selected);
			}
			// Rows run from ctrlY-2 to ctrlY+2, each in its own shade.
			int py = ctrlY - pRad;
			for (int p = 0; p < pDiam; p++)
			{	g.setColor(colorList[p]);
				g.drawLine(x1, py, x2, py);
				py++;
			}
		}

		// Draw vertical segment.
		if (deltaY != 0)
		{	int y1 = ctrlY, y2 = ctrlY + deltaY;
			if (arrowHead)
			{	if (swapped)
					y2 += drawVArrow(g, y1, y2, selected);
				else if (deltaX == 0)
					y1 += drawVArrow(g, y2, y1, selected);
			}
			// Columns run from ctrlX+2 leftward to ctrlX-2.
			int px = ctrlX + pRad;
			for (int p = 0; p < pDiam; p++)
			{	g.setColor(colorList[p]);
				g.drawLine(px, y1, px, y2);
				px--;
			}
		}
	}

	/** Draw an arrowhead on the horizontal segment. */
	private int drawHArrow (Graphics g, int x1, int x2, boolean selected)
	{	Image arrowImage = Madonna.app().imageList.getIconImage(selected? "arrowhs.gif": "arrowhn.gif");
		if (arrowImage == null)
			return 0;
		// The arrow is at most aLen long. On a shorter segment the image is squeezed into the
		// whole segment.
		if (x1 < x2)
		{	if (x2 - x1 > aLen)
				x1 = x2 - aLen;
		}
		else
		{	if (x1 - x2 > aLen)
				x1 = x2 + aLen;
		}
		int sy = ctrlY - aRad;
		// When x1 > x2 the destination is reversed, so the image is mirrored and points left.
		g.drawImage(arrowImage, x1, sy, x2, sy + aDiam, 0, 0, aLen, aDiam, null);
		return x1 - x2;
	}

	/** Draw an arrowhead on the vertical segment. */
	private int drawVArrow (Graphics g, int y1, int y2, boolean selected)
	{	Image arrowImage = Madonna.app().imageList.getIconImage(selected? "arrowvs.gif": "arrowvn.gif");
		if (arrowImage == null)
			return 0;
		if (y1 < y2)
		{	if (y2 - y1 > aLen)
				y1 = y2 - aLen;
		}
		else
		{	if (y1 - y2 > aLen)
				y1 = y2 + aLen;
		}
		int sx = ctrlX - aRad;
		g.drawImage(arrowImage, sx, y1, sx + aDiam, y2, 0, 0, aDiam, aLen, null);
		return y1 - y2;
	}

	/** Draw selection handles. */
	public void drawHandles (Graphics g)
	{	g.setColor(Cn.selectColor);
		// Handles 1 and 2 are null when their segment has zero length.
		for (int h = 0; h < 3; h++)
		{	Rectangle r = getHandleRect(h);
			if (r != null)
				g.fillRect(r.x, r.y, r.width, r.height);
		}
	}

	/** Test if point hits a path segment. */
	public boolean containsPoint (int x, int y)
	{	if (deltaX != 0)
		{	int sx = ctrlX;
			int width = deltaX;
			// Negative extents are flipped because Rectangle.contains never matches a negative
			// width or height.
			if (width < 0)
			{	sx += width;
				width = -width;
			}
			Rectangle r = new Rectangle(sx, ctrlY - pRad, width, pDiam);
			if (r.contains(x, y))
				return true;
		}
		if (deltaY != 0)
		{	int sy = ctrlY;
			int height = deltaY;
			if (height < 0)
			{	sy += height;
				height = -height;
			}
			Rectangle r = new Rectangle(ctrlX - pRad, sy, pDiam, height);
			if (r.contains(x, y))
				return true;
		}
		return false;
	}

	/** Find which handle given point hits, return code. */
	public int findHandle (Point p)
	{	for (int h = 0; h < 3; h++)
		{	Rectangle r = getHandleRect(h);
			if (r != null && r.contains(p))
			{	p.x = r.x + hRad;
				p.y = r.y + hRad;
				// With both segments, handles 0, 1 and 2 map to codes 3, 2 and 1; the end of the
				// horizontal segment moves vertically. With one segment every handle is a free
				// drag (3). 0 means no hit.
				if (deltaX != 0 && deltaY != 0)
					return 3 - h;
				else
					return 3;
			}
		}
		return 0;
	}

	/** Move a handle to a new location. */
	public void moveHandle (int hCode, int x, int y)
	{	if (hCode == 1)
		{	// Move horizontal part.
			// x is clamped into the rectangle that sets ctrlX. For a rect at x 100 with width 40,
			// x 130 gives 0.75 and x 90 gives 0.
			Rectangle hRect = swapped? rectB: rectA;
			hFraction = (float)(x + hDist(x, hRect) - hRect.x)/hRect.width;
		}
		else if (hCode == 2)
		{	// Move vertical part.
			Rectangle vRect = swapped? rectA: rectB;
			vFraction = (float)(y + vDist(y, vRect) - vRect.y)/vRect.height;
		}
		else
		{	// Drag control point.
			int adx = hDist(x, rectA);
			int ady = vDist(y, rectA);
			int bdx = hDist(x, rectB);
			int bdy = vDist(y, rectB);
			// True when putting x inside A and y inside B needs the smaller squared move. That
			// choice sets swapped to false.
			boolean swapAB = (adx*adx + bdy*bdy) < (ady*ady + bdx*bdx);
			if (ady == 0 && bdy == 0)
			{	// Point lies within both vertical ranges.
				vFraction = swapAB? (float)(y - rectA.y)/rectA.height: (float)(y - rectB.y)/rectB.height;
				swapped = swapAB;
			}
			else if (adx == 0 && bdx == 0)
			{	// Point lies within both horizontal ranges.
				hFraction = swapAB? (float)(x - rectB.x)/rectB.width: (float)(x - rectA.x)/rectA.width;
				swapped = swapAB;
			}
			else if (swapAB)
			{	// Choose the arrangement needing the smaller adjustment.
				hFraction = (float)(x + adx - rectA.x)/rectA.width;
				vFraction = (float)(y + bdy - rectB.y)/rectB.height;
				swapped = false;
			}
			else
			{	hFraction = (float)(x + bdx - rectB.x)/rectB.width;
				vFraction = (float)(y + ady - rectA.y)/rectA.height;
				swapped = true;
			}
		}
		// Deltas and handles must follow the new fractions.
		calcControlPoint();
	}

	/** Get the smallest rectangle to contain entire path. */
	public Rectangle getBounds ()
	{	Rectangle result = getHandleRect(0);
		if (arrowHead)
		{	result.x = ctrlX - aRad;
			result.y = ctrlY - aRad;
			result.width = aDiam;
			result.height = aDiam;
		}
		for (int h = 1; h < 3; h++)
		{	Rectangle r = getHandleRect(h);
			if (r != null)
				result.add(r);
		}
		return result;
	}

	/** Calculate handle rectangle. */
	private Rectangle getHandleRect (int hCode)
	{	switch (hCode)
		{	case 0:
				// Control point.
				return new Rectangle(ctrlX - hRad, ctrlY - hRad, hDiam, hDiam);
			case 1:
				// Horizontal part.
				if (deltaX != 0)
					return new Rectangle(ctrlX + deltaX - hRad, ctrlY - hRad, hDiam, hDiam);
				break;
			case 2:
				// Vertical part.
				if (deltaY != 0)
					return new Rectangle(ctrlX - hRad, ctrlY + deltaY - hRad, hDiam, hDiam);
				break;
		}
		return null;
	}

	/** Calculate the control point and segment deltas. */
	private void calcControlPoint ()
	{	Rectangle swapA = rectA;
		Rectangle swapB = rectB;
		if (swapped)
		{	swapA = rectB;
			swapB = rectA;
		}
		// For swapA at x 100 with width 40 and hFraction 0.5, ctrlX is 120.
		ctrlX = swapA.x + Math.round(hFraction*swapA.width);
		ctrlY = swapB.y + Math.round(vFraction*swapB.height);
		// Signed distances to the other rectangle's span become the two segment lengths.
		deltaX = hDist(ctrlX, swapB);
		deltaY = vDist(ctrlY, swapA);
		// If one segment is empty the path becomes a straight line. Example: A spans y 0-19, B
		// spans y 100-139, ctrlY is 120. It moves to 19, then deltaY becomes -81 and ctrlY 100, so
		// the line runs from B's edge back to A's.
		if (deltaX == 0)
		{	ctrlY += deltaY;
			deltaY = -vDist(ctrlY, swapB);
			ctrlY -= deltaY;
		}
		else if (deltaY == 0)
		{	ctrlX += deltaX;
			deltaX = -hDist(ctrlX, swapA);
			ctrlX -= deltaX;
		}
	}

	/** Calculate horizontal distance from rectangle, zero if inside it. */
	private static int hDist (int x, Rectangle r)
	{	if (x < r.x)
			return r.x - x;
		// The last pixel is inclusive. The result is positive left of the rect and negative right,
		// so adding it moves x to the nearest edge.
		int x2 = r.x + r.width - 1;
		if (x > x2)
			return x2 - x;
		return 0;
	}

	/** Calculate vertical distance from rectangle, zero if inside it. */
	private static int vDist (int y, Rectangle r)
	{	if (y < r.y)
			return r.y - y;
		int y2 = r.y + r.height - 1;
		if (y > y2)
			return y2 - y;
		return 0;
	}
}
