/*
 * Draws a square two-dimensional gradient for the color chooser and turns mouse positions on it
 * back into a color. The selected model's own component stays fixed while rows sweep one other
 * component and columns the third. makeImage renders this from the shared ColorModel into
 * memImage, and paint stretches it over the canvas and circles the current color. Mouse drags and
 * releases write a new color into that same model, then refresh the dialog's other views.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

class ColorArea extends Canvas {
    ColorModel colorModel;
    ColorChooserDialog parent;
    Image memImage;
    Image[] memImages;

    public ColorArea(ColorModel colorModel, ColorChooserDialog parent) {
	super();
	this.colorModel = colorModel;
	this.parent = parent;

	makeImage();
    }

    public Dimension preferredSize() {
	return new Dimension(256, 256);
    }

    public Dimension minimumSize() {
	return preferredSize();
    }

    void makeImage() {
	// Grid sets how coarse the gradient is: each side has 256 >> grid steps, and each step is
	// shifted back by grid into a 0–255 channel value. With grid 4 a side has 16 steps, and row 15
	// gives 15 << 4 = 240.
	int sqSize = 256 >> colorModel.grid;
	int[] newPixels = new int[sqSize * sqSize];

	int grid = colorModel.grid;

	for (int y = 0; y < sqSize; y++) {
	    int ofs = y * sqSize;

	    // models: 0 red, 1 green, 2 blue, 3 hue, 4 saturation, 5 brightness
	    switch (colorModel.model) {
	    case 0:
		// Red stays fixed while the row fills the green byte and the column fills the blue byte of
		// the packed 0xAARRGGBB pixel.
		int r = colorModel.color.getRed();
		for (int x = 0; x < sqSize; x++)
		    newPixels[x + ofs] = 0xff000000
			| (((r << 8 | y << grid) << 8) | x << grid);
		break;

	    case 1:
		int g = colorModel.color.getGreen();
		for (int x = 0; x < sqSize; x++)
		    newPixels[x + ofs] = 0xff000000
			| (((y << grid << 8 | g) << 8) | x << grid);
		break;

	    case 2:
		int b = colorModel.color.getBlue();
		for (int x = 0; x < sqSize; x++)
		    newPixels[x + ofs] = 0xff000000
			| (((y << grid << 8 | x << grid) << 8) | b);
		break;

	    // The row sets saturation and the column sets brightness.
	    case 3:
		float hue = colorModel.hsl[0];
		for (int x = 0; x < sqSize; x++)
		    newPixels[x + ofs] = 0xff000000
			| Color.HSBtoRGB(hue,
					 (float) (y << grid) / 255,
					 (float) (x << grid) / 255);
		break;

	    case 4:
		// Rows sweep hue and columns sweep brightness at the fixed saturation; case 5 sweeps hue
		// by row and saturation by column.
		float saturation = colorModel.hsl[1];
		for (int x = 0; x < sqSize; x++)
		    newPixels[x + ofs] = 0xff000000
			| Color.HSBtoRGB((float) (y << grid) / 255,
					 saturation,
					 (float) (x << grid) / 255);
		break;

	    case 5:
		float brightness = colorModel.hsl[2];
		for (int x = 0; x < sqSize; x++)
		    newPixels[x + ofs] = 0xff000000
			| Color.HSBtoRGB((float) (y << grid) / 255,
					 (float) (x << grid) / 255,
					 brightness);
		break;
	    }
	}
	memImage = createImage(new MemoryImageSource(sqSize, sqSize,
						     newPixels,
						     0, sqSize));
    }

    /**
     * Calling paint directly skips the background clear that Canvas.update would do first; the
     * scaled image covers the whole canvas anyway.
     */
    public void update(Graphics g) {
	paint(g);
    }

    public void paint(Graphics g) {
	g.drawImage(memImage, 0, 0, size().width, size().height, null);
	
	int x = 0;
	int y = 0;

	// The marker follows makeImage's axes: y is the component the rows sweep and x the one the
	// columns sweep, both on a 0–255 scale. Model 0 falls to default, which is green by row and
	// blue by column.
	switch (colorModel.model) {
	case 1:
	    y = colorModel.color.getRed();
	    x = colorModel.color.getBlue();
	    break;
	case 2:
	    y = colorModel.color.getRed();
	    x = colorModel.color.getGreen();
	    break;
	case 3:
	    y = (int) (colorModel.hsl[1] * 255);
	    x = (int) (colorModel.hsl[2] * 255);

	    break;
	case 4:
	    y = (int) (colorModel.hsl[0] * 255);
	    x = (int) (colorModel.hsl[2] * 255);
	    break;
	case 5:
	    y = (int) (colorModel.hsl[0] * 255);
	    x = (int) (colorModel.hsl[1] * 255);
	    break;
	default:
	    y = colorModel.color.getGreen();
	    x = colorModel.color.getBlue();
	    break;
	}

	x = (int) (((double) x / 255) * size().width);
	y = (int) (((double) y / 255) * size().height);
	g.setColor(Color.white);
	g.drawOval(x - 2, y - 2, 5, 5);
	g.setColor(Color.black);
	g.drawOval(x - 3, y - 3, 7, 7);
    }

    void makeColor(int x, int y) {
	// Clamping keeps drags outside the canvas in range, so color1 and color2 run from 0 to 254.
	// For example, x = 128 on a 256-wide canvas gives 128 * 255 / 256 = 127.
	if (y < 0) y = 0;
	if (y > size().height - 1) y = size().height - 1;
	if (x < 0) x = 0;
	if (x > size().width - 1) x = size().width - 1;

	int color1 = x * 255 / size().width;
	int color2 = y * 255 / size().height;
	Color c = colorModel.color;
	switch (colorModel.model) {
	case 0:
	    colorModel.color = new Color(
		c.getRed(), color2, color1);
	    break;

	case 1:
	    colorModel.color = new Color(
		color2, c.getGreen(), color1);
	    break;

	case 2:
	    colorModel.color = new Color(
		color2, color1, c.getBlue());
	    break;

	case 3:
	    colorModel.color = Color.getHSBColor(
		    colorModel.hsl[0], (float) color2 / 255, (float)
		    color1 / 255);
	    break;

	case 4:
	    colorModel.color = Color.getHSBColor(
		    (float)color2 / 255, colorModel.hsl[1], (float)
		    color1 / 255);
	    break;

	case 5:
	    colorModel.color = Color.getHSBColor(
		    (float)color2 / 255, (float) color1 / 255,
		    colorModel.hsl[2]);
	    break;
	}
	colorModel.makeHSL();
    }

    /**
     * Sets the model first, then repaints the preview and rebuilds the slider image, whose
     * gradient uses the two components set here. It then rewrites the text fields and repaints
     * this area. Returning false leaves the event unhandled under the AWT 1.0 event model.
     */
    public boolean mouseDrag(Event event, int x, int y){
	makeColor(x, y);
	parent.colorPanel.repaint();
	parent.colorSlider.makeImage();
	parent.colorSlider.repaint();
	parent.initValues();
	repaint();
	return false;
    }

    /**
     * Repeats mouseDrag's work, so a single click without dragging also picks a color.
     */
    public boolean mouseUp(Event event, int x, int y){
	makeColor(x, y);
	parent.colorPanel.repaint();
	parent.colorSlider.makeImage();
	parent.colorSlider.repaint();
	parent.initValues();
	repaint();
	return false;
    }
}
