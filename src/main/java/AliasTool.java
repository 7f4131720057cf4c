/*
 * A toolbar tool that, on a mouse press, has the toolbar's view make an alias, ends the tool and
 * repaints.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class AliasTool extends Tool
{
	public AliasTool()
	{
 		super("alias");
 	}
	
	public void mouseDown(MouseEvent ev)
	{ myToolbar.view.makeAlias();
	  myToolbar.toolFinished();
	  myToolbar.view.repair();
	}
	
	public void paint(Graphics g, int index)
	{ myToolbar.renderImage(g, index, "aliastool.gif", "alias");
	  super.paint(g, index);
	}
}
