/*
 * Draws a vertical strip that sweeps the one component the selected model names, holding the other
 * two at the shared ColorModel's current values. It also picks that component from the mouse's
 * vertical position. makeImage renders a one-pixel-wide gradient, paint stretches it into a
 * beveled frame, and drawposition puts a marker in the left quarter. Mouse input writes the new
 * color into the shared model and asks the dialog to refresh the area, preview and text fields.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

class ColorSlider extends Canvas {
    ColorModel colorModel;
    ColorChooserDialog parent;
    Image memImage;

    public ColorSlider(ColorModel colorModel, ColorChooserDialog parent) {
	super();
	this.colorModel = colorModel;
	makeImage();
	this.parent = parent;
    }

    public Dimension preferredSize() {
	return new Dimension(40, 256);
    }

    public Dimension minimumSize() {
	return preferredSize();
    }

    void makeImage() {
	// As in ColorArea, a side has 256 >> grid steps, and each step is shifted by grid and then
	// into the swept byte. With grid 4 in model 0, h is 20, so y = 3 gives 3 << 20, which is red
	// 48 beside the fixed green and blue.
	int sqSize = 256 >> colorModel.grid;
	int[] newPixels = new int[sqSize];

	int n, h;
	n = h = 0;

	// models: 0 red, 1 green, 2 blue, 3 hue, 4 saturation, 5 brightness
	switch (colorModel.model) {
	case 0:
	    n = 0xff000000 
		| (colorModel.color.getGreen() << 8
		| colorModel.color.getBlue());
	    h = 16 + colorModel.grid;
	    for (int y = 0; y < sqSize; y++)
		newPixels[y] = n | (y << h);
	    break;

	case 1:
	    n = 0xff000000 
		| (colorModel.color.getRed() << 16
		| colorModel.color.getBlue());
	    h = 8 + colorModel.grid;
	    for (int y = 0; y < sqSize; y++)
		newPixels[y] = n | (y << h);
	    break;

	case 2:
	    n = 0xff000000 
		| (colorModel.color.getRed() << 16
		| colorModel.color.getGreen() << 8);
	    h = colorModel.grid;
	    for (int y = 0; y < sqSize; y++)
		newPixels[y] = n | (y << h);
	    break;

	case 3:
	    // HSBtoRGB already returns an opaque pixel, so these cases need no alpha mask.
	    for (int y = 0; y < sqSize; y++)
		newPixels[y] = Color.HSBtoRGB(
				       (float) (y << colorModel.grid) / 255,
				       colorModel.hsl[1],
				       colorModel.hsl[2]);
	    break;

	case 4:
	    for (int y = 0; y < sqSize; y++)
		newPixels[y] = Color.HSBtoRGB(
				       colorModel.hsl[0],
				       (float) (y << colorModel.grid) / 255,
				       colorModel.hsl[2]);
	    break;

	case 5:
	    for (int y = 0; y < sqSize; y++)
		newPixels[y] = Color.HSBtoRGB(
				       colorModel.hsl[0],
				       colorModel.hsl[1],
				       (float) (y << colorModel.grid) / 255);
	    break;
	}
	memImage = createImage(new MemoryImageSource(1, sqSize,
						     newPixels,
						     0, 1));
    }

    public void update(Graphics g) {
	paint(g);
    }

    void drawposition(Graphics g) {
	// The left quarter holds the marker and is cleared on every call, so the old marker disappears
	// even when mouseDrag calls drawposition on its own.
	int width = size().width / 4;

	g.setColor(getBackground());
	g.fillRect(0, 0, width, size().height);

	int l = 0;
	switch (colorModel.model) {
	case 0:
	    l = colorModel.color.getRed();
	    break;
	case 1:
	    l = colorModel.color.getGreen();
	    break;

	case 2:
	    l = colorModel.color.getBlue();
	    break;

	case 3:
	    l = (int) (colorModel.hsl[0] * 255);
	    break;

	case 4:
	    l = (int) (colorModel.hsl[1] * 255);
	    break;

	case 5:
	    l = (int) (colorModel.hsl[2] * 255);
	    break;
	}
	// Scales 0–255 to the canvas height minus one pixel, so 128 on a 256-high canvas gives 127.
	l = (int) (((double) l / 255) * size().height) - 1;

       // draw pos thingy
       
       int tr = width - 1;
       
       Color dark = getBackground().darker();
       Color bright = getBackground().brighter();

       // Draws a bevel seven pixels high and two lines thick at l, dark on the top and left and
       // bright on the right and bottom.
       g.setColor(dark);
       for(int i = 0; i < 2; ++i) {
       	g.drawLine(i, i + l, tr - i, i + l);
       	g.drawLine(i, i+l, i, 6 - i + l);
       }

       g.setColor(bright);
       for(int i = 0; i < 2; ++i) {
       	g.drawLine(tr-i, 6-i+l, tr-i, i+l);
       	g.drawLine(tr-i, 6-i+l, i, 6-i+l);
       }   

    }

    public void paint(Graphics g) {
	int width = size().width / 4;
	// The strip fills the right three quarters, inset by two pixels for the frame drawn after it.
	// Dark top and left edges with bright bottom and right edges make it look recessed.
	g.drawImage(memImage, width + 2, 2,
		    size().width - width - 4, size().height - 4, null);
	drawposition(g);

       int tr = size().width-1-width;
       int bl = size().height-1;

       Color dark = getBackground().darker();
       Color bright = getBackground().brighter();

       g.setColor(dark);
       for(int i = 0; i < 2; ++i) {
       	g.drawLine(width+i, i, width+tr-i, i);
       	g.drawLine(width+i, i, width+i, bl-i);
       }
       
       g.setColor(bright);
       for(int i = 0; i < 2; ++i) {
       	g.drawLine(width+tr-i, bl-i, width+tr-i, i);
       	g.drawLine(width+tr-i, bl-i, width+i, bl-i);
       }
    }

    void makeColor(int y) {
	if (y < 0) y = 0;
	if (y > size().height - 1) y = size().height - 1;
	int color;
	// Only y matters here: it is clamped to the canvas and mapped to 0–254, so y = 128 on a
	// 256-high canvas gives 127.
	color = y * 255 / size().height;
	Color c = colorModel.color;

	switch (colorModel.model) {
	case 0:
	    colorModel.color = new Color(
		color, c.getGreen(), c.getBlue());
	    break;
	case 1:
	    colorModel.color = new Color(
		c.getRed(), color, c.getBlue());
	    break;
	case 2:
	    colorModel.color = new Color(
		c.getRed(), c.getGreen(), color);
	    break;

	case 3:
	    colorModel.color = Color.getHSBColor(
		    (float)color / 255, colorModel.hsl[1], 
		    colorModel.hsl[2]);
	    break;

	case 4:
	    colorModel.color = Color.getHSBColor(
		    colorModel.hsl[0], (float) color / 255,
		    colorModel.hsl[2]);
	    break;

	case 5:
	    colorModel.color = Color.getHSBColor(
		    colorModel.hsl[0], colorModel.hsl[1],
		    (float) color / 255);
	    break;
	}
	colorModel.makeHSL();
    }

    /**
     * A release rebuilds the area image, whose gradient holds the component set here fixed; the
     * slider's own image is not rebuilt.
     */
    public boolean mouseUp(Event event, int x, int y){
	makeColor(y);
	parent.colorArea.makeImage();
	parent.colorArea.repaint();
	parent.colorPanel.repaint();
	parent.initValues();
	repaint();
	return false;
    }

    public boolean mouseDrag(Event event, int x, int y){
	makeColor(y);
	parent.colorPanel.repaint();
	
	// During a drag the marker is redrawn at once through a new Graphics that must be disposed.
	// The area image is rebuilt only while alwaysRepaint is set.
	Graphics g = getGraphics();
	drawposition(g);
	g.dispose();
	if (parent.alwaysRepaint) {
	    parent.colorArea.makeImage();
	    parent.colorArea.repaint();
	}
	parent.initValues();

	repaint();
	
	return false;
    }
}
