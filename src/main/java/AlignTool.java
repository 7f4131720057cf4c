/*
 * A toolbar tool whose icon is split into four triangles, top, bottom, left and right, that meet
 * at a point 22 px in and 12 px down. The triangle under the cursor picks both the hover label and
 * the alignment that a mouse press applies to the selected entries. The triangles are built in
 * paint, so paint must run before getLabel or mouseDown can test them.
 */
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

class AlignTool extends Tool
{ Polygon topPoly, botPoly, leftPoly, rightPoly;
  
  public AlignTool() { super("align"); }
  
  /**
   * The triangles are tested in the order top, bottom, left, right, so at a shared edge the first
   * one wins. A point outside all four gets the plain tool name.
   */
  public String getLabel(int x, int y)
  { if (topPoly.inside(x,y)) return "align top";
  	if (botPoly.inside(x,y)) return "align bottom";
  	if (leftPoly.inside(x,y)) return "align left";
  	if (rightPoly.inside(x,y)) return "align right";
  	return name;
  }
  
  public void mouseDown(MouseEvent ev)
  { if (myToolbar.view.modelInfo_.existSelected())
  	{ int x=ev.getX(), y=ev.getY(); PageView mv = myToolbar.view;
  	  if (topPoly.inside(x,y)) mv.arrangeEntries(Cn.ACT_ALIGN_TOP);
  	  else
  	  if (botPoly.inside(x,y)) mv.arrangeEntries(Cn.ACT_ALIGN_BOT);
  	  else
  	  if (leftPoly.inside(x,y)) mv.arrangeEntries(Cn.ACT_ALIGN_LEFT);
  	  else
  	  if (rightPoly.inside(x,y)) mv.arrangeEntries(Cn.ACT_ALIGN_RIGHT);
  	  myToolbar.toolFinished(); mv.repair();
    }
  }
  
  public void paint(Graphics g, int index)
  { int xpos = index*Toolbar.iconWidth;
  	myToolbar.renderImage(g, index, "aligntool.gif", "align");
  	super.paint(g, index);
  	// Each triangle is built once, using the index of the first paint, and is not rebuilt
  	// afterwards. With index 0 the shared apex is (22,12).
  	int xm = xpos+22, ym=12;
  	if (topPoly == null)
  	{ topPoly = new Polygon();
  	  topPoly.addPoint(xpos,0); topPoly.addPoint(xpos+Toolbar.iconWidth,0); topPoly.addPoint(xm,ym);
    }
  	if (botPoly == null)
  	{ botPoly = new Polygon();
  	  botPoly.addPoint(xpos,Toolbar.iconHeight); botPoly.addPoint(xpos+Toolbar.iconWidth,Toolbar.iconHeight); botPoly.addPoint(xm,ym);
    }
  	if (leftPoly == null)
  	{ leftPoly = new Polygon();
  	  leftPoly.addPoint(xpos,0); leftPoly.addPoint(xpos,Toolbar.iconHeight); leftPoly.addPoint(xm,ym);
    }
	if (rightPoly == null)
  	{ rightPoly = new Polygon();
  	  rightPoly.addPoint(xpos+Toolbar.iconWidth,0); rightPoly.addPoint(xpos+Toolbar.iconWidth,Toolbar.iconHeight); rightPoly.addPoint(xm,ym);
    }
   }
}
