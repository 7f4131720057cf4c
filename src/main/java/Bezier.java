/*
 * Samples a cubic Bezier curve at 21 points, 20 segments, into integer arrays that every other
 * method reads. It draws the curve as a polyline, measures its bounds, tests whether a point is
 * near it, and finds where it crosses a circle or rectangle around the end point. Before
 * setTrajectory is first called, all samples sit at the origin.
 */
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Bezier 
{ private final static int nSeg=20;
  private	int[] xc=new int[nSeg+1];
  private	int[] yc=new int[nSeg+1];
  
  public void setTrajectory(Point p0, Point p1, Point p2, Point p3)
  { for (int t=0;t<=nSeg;t++)
	{ float u = t/(float)nSeg, uu = u*u, uuu = u*uu;
	  // These are the Bernstein weights, with (1-u)³ expanded and u³ as uuu. At u=0.5 the weights
	  // are 0.125, 0.375, 0.375 and 0.125.
	  float b0 = 1 - 3*(u-uu)-uuu;
	  float b1 = 3*(u-2*uu+uuu);
	  float b2 = 3*(uu-uuu);
	  xc[t] = Math.round(b0*p0.x+b1*p1.x+b2*p2.x+uuu*p3.x);
	  yc[t] = Math.round(b0*p0.y+b1*p1.y+b2*p2.y+uuu*p3.y);
    }
  }

  public void draw(Graphics g)
  { g.drawPolyline(xc,yc,nSeg+1);
  }

  /**
   * Walks the segments back from the end point. For each one it solves |d1+u·d2|² = (r+0.5)² for
   * where the segment leaves the circle centered half a pixel before the end, and returns the
   * first hit with u ≤ 1. A segment that misses, or has zero length, yields NaN and is skipped.
   */
  public Point intersectsCircle(int r)
  { float rr = r+0.5F; rr *= rr;
  	int cx=xc[nSeg],cy=yc[nSeg]; float px=cx-0.5F,py=cy-0.5F;
    for(int i=nSeg-1; i>=0; i--)
    { float d1x = cx-px, d1y = cy-py;
      int d2x = xc[i]-cx, d2y = yc[i]-cy;
      int d  = d2x*d2x+d2y*d2y;
      float aa = d2x*(-d1y)+d1x*d2y;
      float bb = (float) Math.sqrt(rr*d-aa*aa)-(d1x*d2x+d1y*d2y);
      float u = bb/d;
      if (u <= 1) return new Point(cx+Math.round(u*d2x),cy+Math.round(u*d2y));
	  cx += d2x; cy +=d2y;
    }
    return null;
  }

  /**
   * The rectangle is widened to start one pixel before r. Each segment, taken back from the end,
   * is tested against the top, left, bottom and right edges in that order, and the first crossing
   * stops the search. Null means no crossing.
   */
  public Point intersectsRect(Rectangle r)
  { int x=r.x-1,y=r.y-1,w=r.width+1,h=r.height+1;
  	int cx=xc[nSeg],cy=yc[nSeg]; Point pt=null;
    for(int i=nSeg-1; i>=0; i--)
    { int  d2x = xc[i]-cx, d2y = yc[i]-cy;
      pt = lineIntersection(x,y,w,0,cx,cy,d2x,d2y); if (pt != null) break;
      pt = lineIntersection(x,y,0,h,cx,cy,d2x,d2y); if (pt != null) break;
      pt = lineIntersection(x,y+h,w,0,cx,cy,d2x,d2y); if (pt != null) break;
      pt = lineIntersection(x+w,y,0,h,cx,cy,d2x,d2y); if (pt != null) break;
      cx += d2x; cy +=d2y;
    }
    return pt;
  }

  /**
   * Here t is the position along the edge and s the position along the segment, and both must lie
   * in [0,1]. Parallel lines give d = 0, a non-finite s or t, and null.
   */
  private static Point lineIntersection(int x, int y, int ax, int ay,
  										int bx,	int by, int cx, int cy)
  { int px=bx-x, py=y-by;		// std line intersection search equation
    float d = ax*cy-ay*cx;
  	float s = (ax*py+ay*px)/(float)d;
  	float t = (cx*py+cy*px)/(float)d;
  	if (s >= 0 && s <= 1 && t >= 0 && t <= 1)
  		return new Point(x+Math.round(t*ax),y+Math.round(t*ay));
  	else return null;
  }
  
  public Rectangle getBounds()
  { Rectangle r = new Rectangle();
    r.x = xc[0]; r.y=yc[0];
    for (int t=1;t<=nSeg;t++) r.add(xc[t],yc[t]);
    return r;
  }
  /**
   * Uses the squared perpendicular distance |v|² - (v·d)²/|d|². Only points whose projection falls
   * within a segment count, and zero-length segments give NaN and are skipped.
   */
  public boolean withinRange(int x, int y, int rad)
  { int rr = rad*rad, ox=xc[0],oy=yc[0],dx,dy,vx,vy; float d,u;
    for (int t=1;t<=nSeg;t++)	// inline projection test against each segment
    { dx=xc[t]-ox; dy=yc[t]-oy; vx=x-ox; vy=y-oy; d=dx*vx+dy*vy;
      u = d/(dx*dx+dy*dy);
      if (0 <= u && u <= 1)
		if (vx*vx+vy*vy-d*u <= rr) return true;
      ox +=dx; oy +=dy;
    }
    return false;
  }
}
