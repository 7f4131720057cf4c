/*
 * A connector drawn as a cubic Bezier from the source entry's center to the target's center,
 * ending in a filled arrowhead where the curve meets the target's outline. The two control points
 * come from the stream, from the caller, or from a default offset from the midpoint.
 * adjustControlPoints rebuilds the curve and arrow after construction and after handle drags. The
 * arc-style preference, 0, 1 or 2, decides how many control points shape the curve and how many
 * handles are shown and hit-tested.
 */
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.ObjectOutputStream;

public class ArcInfo extends Connector
{
 	private final float DEFLECTION = 0.2F;	// ratio of |b-a| for control points
	/**
	 * Handle squares are 7 px wide and start 3 px up and left of their control point, so that
	 * point is their center.
	 */
	private final static int hDiam=7,hRad=3;
	/**
	 * The arrowhead's base sits 8 px behind its tip, measured along the line to the target center,
	 * and spreads 3.2 px to each side.
	 */
	private final static float aHeight=8.0F, aRadius=3.2F;
  	private Point cp1 = new Point(), cp2 = new Point();
  	private Bezier bz = new Bezier();
  	private Polygon ar;
  	
 	/**
 	 * The control points are read after the superclass fields, in the same x, y order that save
 	 * writes them.
 	 */
 	public ArcInfo(ModelInfo info, ModelInputStream in) throws Exception
    { super(info, in);
      cp1.x = in.readInt(); cp1.y = in.readInt();
	  cp2.x = in.readInt(); cp2.y = in.readInt();
	  loadPE(in, null);
	}
	public ArcInfo(ModelInfo info, PageEntry from, PageEntry to)
	{ super(info, from, to);
  	  Point a=getStart(),b=getEnd();
      // The default control point is the midpoint shifted by 0.2 of b-a turned a quarter turn. For
      // a=(0,0) and b=(100,0) it is (50,-20).
      cp1.x = Math.round((0.5F*(a.x+b.x) + (DEFLECTION*(b.y-a.y))));
      cp1.y = Math.round((0.5F*(a.y+b.y) - (DEFLECTION*(b.x-a.x))));
      // Both points start equal, so style 2 draws the same curve as style 1 until one of them is
      // dragged.
      cp2.x = cp1.x; cp2.y = cp1.y;
      adjustControlPoints();
	}
	public ArcInfo(ModelInfo info, PageEntry from, PageEntry to,
				   Point cpa, Point cpb)
	{ super(info, from, to);
	  cp1.setLocation(cpa); cp2.setLocation(cpb);
	  adjustControlPoints();
	}

  // private copy constructor to avoid making public
  private ArcInfo(ArcInfo other)
  { super(other);
    cp1.setLocation(other.cp1); cp2.setLocation(other.cp2);
  }
  public PageEntry newCopy()
  { return new ArcInfo(this);
  }
	
  /**
   * Nothing is drawn in edit mode.
   */
  public void render(Graphics g, boolean editMode)
  { if (!editMode)
    { g.setColor(selected()? Cn.selectColor : Cn.arcColor);
	  bz.draw(g);
	  if (ar != null)
	  { g.drawPolygon(ar);		// draw and fill is a hack
	    g.fillPolygon(ar);		// to fix up the corners
      }
    }
  }

  public void renderHandles(Graphics g)
  { g.setColor(Cn.selectColor);
	for (int i=1; i<=2; i++)
	{ Rectangle r = getHandleRect(i);
	  if (r != null) g.fillRect(r.x,r.y,r.width,r.height);
    }
  }

	
  public void translate(int dx, int dy)
  { cp1.translate(dx,dy); cp2.translate(dx,dy);
    super.translate(dx, dy);
    readjustEndPoints();
  }
	
  /**
   * The arrowhead's two base corners are added here; its tip lies on the curve and is already
   * covered. The final +1 on each size takes in the last pixel row and column that the drawn lines
   * touch.
   */
  protected Rectangle calcBounds()
  { Rectangle r = bz.getBounds();
	if (selected()) for (int i=1; i<=2; i++)
	{ Rectangle h = getHandleRect(i);
	  if (h != null) r.add(h);
    }
    if (ar != null)
    { r.add(ar.xpoints[1], ar.ypoints[1]);
	  r.add(ar.xpoints[2], ar.ypoints[2]);
    }
    r.width++; r.height++;
    return r;        
  }

  private Rectangle getHandleRect(int i)
  { if (i > Madonna.app().getArcStyle()) return null;
    switch(i)
	{ case 1: return new Rectangle(cp1.x-hRad,cp1.y-hRad,hDiam,hDiam);
	  case 2: return new Rectangle(cp2.x-hRad,cp2.y-hRad,hDiam,hDiam);
    }
	return null;
  }

  /**
   * Layer 1 means the point lies within 3 px of the sampled curve.
   */
  public int findLayer(int x, int y)
  { if (bz.withinRange(x,y,hRad)) return 1;
    else return 0;
  }
  
  public int findHandle(Point pt)
  { for (int i=1; i<=2; i++)	// search all handles and return first hit.
    { Rectangle r = getHandleRect(i);
      if (r != null && r.contains(pt))
      { pt.x = r.x + hRad; pt.y = r.y + hRad; return i; } // snap to handle pos
    }
    return 0;					// no handle found.
  }

  /**
   * Any index other than 1 or 2 moves nothing, but the size is still marked changed and the curve
   * is still rebuilt.
   */
  public void movePoint(int i, int mx, int my)
  { switch(i)
    { case 1: cp1.x = mx; cp1.y = my; break;
      case 2: cp2.x = mx; cp2.y = my; break;
    }
    sizeChanged();
    adjustControlPoints();
  }
  
  /**
   * Returns false whatever the superclass delete did.
   */
  public boolean delete(ModelInfo info)
  { super.delete(info);
    if (!isBundle()) toPe.getOriginal().checkFormula();
  	return false;
  }

  public void save(ObjectOutputStream out) throws Exception
  { out.writeObject("Arc");
    out.writeInt(fromPe.uniqueId);
    out.writeInt(toPe.uniqueId);
    out.writeInt(cp1.x);
    out.writeInt(cp1.y);
    out.writeInt(cp2.x);
    out.writeInt(cp2.y);
    super.save(out);
  }

  /**
   * Style 0 sets both control points to the ends, which gives a straight line. A style outside 0-2
   * leaves the previous trajectory in place.
   */
  protected void adjustControlPoints()
  { Point from=fromPe.getCenter(),to=toPe.getCenter();
    switch(Madonna.app().getArcStyle())	// set control points according to pref
  	{ case 0:	bz.setTrajectory(from, from, to, to); break;		// straight line
  	  case 1:	bz.setTrajectory(from, cp1, cp1, to); break;
  	  case 2:	bz.setTrajectory(from, cp1, cp2, to); break;	// use both points
    }
    // Converters and flows are cut by a circle of their radius; every other target is cut by its
    // bounds.
    Point start = (toPe instanceof ConverterInfo) || (toPe instanceof FlowInfo) ?
    		   bz.intersectsCircle(toPe.getRadius()) :		// use circle if appropriate
    	 		bz.intersectsRect(toPe.getBounds());	// bounds w/o arrows
  	if (start != null)
    { int dx=start.x-to.x, dy=start.y-to.y;
      float dist = (float)Math.sqrt(dx*dx+dy*dy);
      float length = dist+aHeight;
      float sin = dy/dist, cos = dx/dist;
      ar = new Polygon();
      ar.addPoint(start.x, start.y);
  	  ar.addPoint(to.x + Math.round(cos*length - sin * aRadius),
  				  to.y + Math.round(sin*length + cos * aRadius));
  	  ar.addPoint(to.x + Math.round(cos*length + sin * aRadius),
  				  to.y + Math.round(sin*length - cos * aRadius));
    }
    else ar = null;
  }
}
