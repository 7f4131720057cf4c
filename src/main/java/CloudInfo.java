/*
 * A fixed marker entry stored by its center, filling a 16×16 square around that center. It cannot
 * be moved, deleted or given an image. It is saved as "Cloud" followed by its x and y, then the
 * superclass data, and the stream constructor reads them back in that order.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ObjectOutputStream;

public class CloudInfo extends PageEntry
{ private int xpos,ypos;

  public CloudInfo(ModelInfo info, ModelInputStream in) throws Exception
  { super(info);
    xpos = in.readInt(); ypos = in.readInt();
    loadPE(in, null);
  }
  public CloudInfo(Document doc, Point pos)
  { super(doc);
    xpos = pos.x; ypos = pos.y;
  }
  public CloudInfo(ModelInfo info, int x, int y)
  { super(info); xpos = x; ypos = y;
  }
  // private copy constructor to avoid making public
  private CloudInfo(CloudInfo other)
  { super(other); xpos = other.xpos; ypos = other.ypos;
  }
  
  public PageEntry newCopy()
  {  return new CloudInfo(this);
  }
  public boolean isCloud() { return true; }
  public boolean isMovable() { return false; }
  public boolean canImportImage() { return false; }

  /**
   * Draws only when hilite is true. The two white circles have a diameter of a quarter of the
   * width; for a 16 px width that is 4 px, placed at offsets (4,4) and (8,4).
   */
  public void render(Graphics g, boolean hilite)
  { if (hilite)
    { g.setColor(selected()? Cn.selectColor : Cn.reservoirColor);
	  Rectangle r = getBounds();
	  g.fillRect(r.x,r.y,r.width,r.height);

      g.setColor(Color.white);
	  int d=r.width/4;
	  g.drawArc(r.x+d,r.y+d,d,d,0,360);
	  g.drawArc(r.x+d*2,r.y+d,d,d,0,360);
	}
  }

  /**
   * The stored center moves before the superclass translate runs, so any bounds recalculated
   * afterwards use the new position.
   */
  public void translate(int dx, int dy)
  { xpos += dx; ypos += dy;
    super.translate(dx, dy);
  }
	
  /**
   * For a center at (100,50) the square runs from (92,42) to (108,58).
   */
  protected Rectangle calcBounds()
  { return new Rectangle(xpos-8,ypos-8,16,16);
  }

  public boolean canDelete()
  { return false;	// clouds do not really go away
  }

  public void save(ObjectOutputStream out) throws Exception
  { out.writeObject("Cloud");
    out.writeInt(xpos);
    out.writeInt(ypos);
    super.save(out);
  }
}
