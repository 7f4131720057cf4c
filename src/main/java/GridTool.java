/*
 * A toolbar button that toggles the page view's grid: each press flips gridOn, hides the label,
 * damages and repairs the whole view, and ends the tool, while the label and image caption follow
 * the current state.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class GridTool extends Tool {
	
public GridTool() { super("grid"); }

public String getLabel(int x,int y) {
	if (myToolbar.view.gridOn) {
		return "hide grid";
	} else {
		return "show grid";
	}
}

public void mouseDown(MouseEvent evt) {
	PageView view = myToolbar.view;
	view.gridOn = !view.gridOn;
	myToolbar.turnLabelOff();
	view.damageAll();
	view.repair();
	myToolbar.toolFinished();
}

public void paint(Graphics g,int index) {
	PageView view = myToolbar.view;
	if (view.gridOn) {
		myToolbar.renderImage(g,index, "gridtool.gif","grid off");
		super.paint(g,index);
	} else {
		myToolbar.renderImage(g,index, "gridtool.gif","grid on");
		super.paint(g,index);
	}
}

}
