import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;

/**
 * Dithers images to an indexed palette. The whole image is buffered as ARGB, then error-diffused
 * and sent in the default RGB model when the frame completes.
 */
public class IndexFilter extends ImageFilter
{
	private int		tlen; // table length
	private int		trgb[]; // table rgb values
	private int		width, height;
	private int		buf[]; // image buffer

	/**
	 * Ctor
	 */
	public IndexFilter(IndexColorModel cm)
	{
		tlen = cm.getMapSize();
		trgb = new int[tlen];
		for (int i = 0; i < tlen; i += 1) {
			// Alpha is dropped from the table so an entry can be ORed with a pixel's own alpha.
			trgb[i] = cm.getRGB(i) & 0xffffff;
		}
	}
	
	public void setHints(int hints)
	{
		// Keep only the single-frame hint; pixels are delivered in one top-down pass
		consumer.setHints(hints & SINGLEFRAME |
							TOPDOWNLEFTRIGHT |
							COMPLETESCANLINES |
							SINGLEPASS );
	}

	public void setColorModel(ColorModel model)
	{
		// Send only RGB pixels to the consumer
		consumer.setColorModel(ColorModel.getRGBdefault());
	}

	public void setDimensions(int width, int height)
	{
		consumer.setDimensions(width, height);
		// The whole image is kept because dithering only starts once all rows have arrived.
		buf = new int[width * height];
		this.width = width;
		this.height = height;
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte data[], int offset, int scansize)
	{
		// Pixels land at their absolute position in the buffer, already converted to ARGB through
		// the source model.
		int p = y * width + x;
		for (int yi = 0; yi < h ; yi += 1) {
			for (int xi = 0; xi < w ; xi += 1) {
				buf[p + xi] = model.getRGB(data[offset + xi] & 255);
			}
			offset += scansize;
			p += width;
		}
 	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int data[], int offset, int scansize)
	{
		int p = y * width + x;
		for (int yi = 0; yi < h; yi += 1) {
			for (int xi = 0; xi < w; xi += 1) {
				buf[p + xi] = model.getRGB(data[offset + xi]);
			}
			offset += scansize;
			p += width;
		}
 	}

	public void imageComplete(int status)
	{
		// Only a completed frame or image is dithered and sent. Any other status, including
		// errors, is just passed on.
		if (status == SINGLEFRAMEDONE || status == STATICIMAGEDONE) {
			// Error terms carried over from the previous row
			int errr[] = new int[width];
			int errg[] = new int[width];
			int errb[] = new int[width];

			int p = 0;
			for (int y = 0; y < height; y += 1) {
		
				// Reset at each row so error does not wrap from the end of one row into the next.
				int ler = 0, leg = 0, leb = 0; // last error value for red, green, and blue
				int lner = 0, lneg = 0, lneb = 0; // previous row's error at the previous column
				
				for (int x = 0; x < width; x += 1) {
					
					// Get error values for this pixel
					int ner = errr[x], neg = errg[x], neb = errb[x];
				
					// Get pixel to modify
					int rgb = buf[p];
				
					// Calculate desired pixel to match. We only adjust red, green and blue
					// and preserve any alpha components.
					int r = ((3 * ler + 2 * lner + 3 * ner) / 8) + ((rgb >> 16) & 255);
					int g = ((3 * leg + 2 * lneg + 3 * neg) / 8) + ((rgb >> 8) & 255);
					int b = ((3 * leb + 2 * lneb + 3 * neb) / 8) + (rgb & 255);

					// Search for closest pixel
					int md = Integer.MAX_VALUE;
					int md_crgb = 0;
					for (int ti = 0; ti < tlen; ti += 1) {
						int crgb = trgb[ti];
						int cr = ((crgb >> 16) & 255) - r;
						int cg = ((crgb >> 8) & 255) - g;
						int cb = (crgb & 255) - b;
						int dist = (cr * cr) + (cg * cg) + (cb * cb);
						if (dist < md) {
							md = dist;
							md_crgb = crgb;
						}
					}

					// Set pixel. We preserve the alpha value here
					buf[p++] = rgb = (rgb & 0xff000000) | md_crgb;
					
					// Calculate new errors
					ler = r - ((rgb >> 16) & 255);
					leg = g - ((rgb >> 8) & 255);
					leb = b - (rgb & 255);
					// errr[x] has already been read into ner, so overwriting it now leaves this
					// row's error for the next row.
					errr[x] = ler;
					errg[x] = leg;
					errb[x] = leb;

					// At the next column this becomes the upper-left error.
					lner = ner;
					lneg = neg;
					lneb = neb;
					
				} // for x
				
			} // for y

			// Output the data
			consumer.setPixels(0, 0, width, height, ColorModel.getRGBdefault(), buf, 0, width);
		}

		consumer.imageComplete(status);
 	}
}
