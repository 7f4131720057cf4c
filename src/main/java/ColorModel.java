import java.awt.Color;

/**
 * The colour being edited, shared by the colour chooser's area, slider and preview. hsl holds
 * hue, saturation and brightness of color as Color.RGBtoHSB gives them; model (0 to 5: R, G, B,
 * H, S, L) is the axis the slider edits, and grid (1 to 4) the cell size the images shift by.
 */
class ColorModel {
    Color color;
    float[] hsl = new float[3];
    int model;
    int grid;

    public ColorModel(Color color, int model, int grid) {
	this.model = model;
	this.grid = grid;
	setColor(color);
    }

    public void setColor(Color color) {
	this.color = color;
	makeHSL();
    }

    public Color getColor() {
	return color;
    }

    /**
     * Brings hsl up to date after color was set directly.
     */
    public void makeHSL() {
	Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsl);
    }
}
