import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Preview of the colour chooser: paints the model's colour over its whole area.
 */
class ColorPanel extends Canvas {
    ColorModel colorModel;

    public ColorPanel(ColorModel colorModel) {
	super();
	this.colorModel = colorModel;
    }

    public Dimension preferredSize() {
	return new Dimension(64, 64);
    }

    public Dimension minimumSize() {
	return preferredSize();
    }

    public void paint(Graphics g) {
	g.setColor(colorModel.getColor());
	g.fillRect(0, 0, size().width, size().height);
    }
}
