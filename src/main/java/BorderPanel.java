/*
 * An AWT panel that paints a bevelled frame `border` px thick, with the top and left edges in col1
 * and the bottom and right edges in col2. Its insets add the shared static `insets` margin to the
 * border on every side.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

class BorderPanel extends Panel
{ int border = 2;
  Color col1, col2;
  static final int RECESSED=0, RAISED=1;
  int state=RECESSED;
  public static int insets=1;

  BorderPanel() { }
  BorderPanel(int theState) { state=theState; }
  BorderPanel(int theBorder, Color theCol1, Color theCol2)
  { border=theBorder; col1 = theCol1; col2 = theCol2;
  }
  BorderPanel(Color theCol1, Color theCol2)
  { col1 = theCol1; col2 = theCol2; }

  public Insets insets()
  { return new Insets(border+insets,border+insets,border+insets,border+insets);
  }
  public void paint(Graphics g)
  { super.paint(g);
    int w=size().width-1, h=size().height-1;
    // Missing colours are derived from the background on the first paint and then kept. A recessed
    // panel is dark on top, a raised one light on top, and later background changes do not update
    // them.
    if (col1 == null || col2 == null)
    { if (state == RECESSED)
	  { col1 = getBackground().darker();
	    col2 = getBackground().brighter();
      }
	  else
	  { col2 = getBackground().darker();
	    col1 = getBackground().brighter();
      }
    }
    g.setColor(col1);
    for (int i=0; i<border; i++)
	{ g.drawLine(i,i,w-i,i);
	  g.drawLine(i,i,i,h-i);
    }
    g.setColor(col2);
    for (int i=0; i<border; i++)
	{ g.drawLine(w-i,h-i,w-i,i);
	  g.drawLine(w-i,h-i,i,h-i);
    }
  }
}
