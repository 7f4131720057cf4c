import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.Serializable;

public class ImageUtil
{
	private static IndexFilter indexFilter;
	
	static {
		ColorModel cm = Toolkit.getDefaultToolkit().getColorModel();
		// indexFilter is null unless the screen uses an indexed palette, and then images pass
		// through unchanged.
		indexFilter = cm instanceof IndexColorModel ? new IndexFilter((IndexColorModel) cm) : null;
	}
	
	/**
	 *	Prepare an image for use (load it, dither it if needed).
	 *
	 * If the screen uses an indexed color model, the image is dithered
	 * to that palette before loading.
	 */
	public static Image prepareImage(Image image) throws Exception
	{
		// System toolkit
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		// Filter the image if we have an index filter
		if (indexFilter != null) {
			image = toolkit.createImage(new FilteredImageSource(image.getSource(), indexFilter));
		}

		// Prepare the image
		Observer obs = new Observer();
		// prepareImage returns true when the image is already loaded. Otherwise poll in 100 ms
		// waits for up to 10 s. The timed wait also covers a notify that arrives before wait
		// begins.
		if (!toolkit.prepareImage(image, -1, -1, obs)) {
			long timeout = System.currentTimeMillis() + 10000;
			do {
				// Wait for image data
				if (System.currentTimeMillis() >= timeout) {
					throw new Exception("Image loading timed out (image may be too large)");
				}
				try {
					synchronized (obs) {
						obs.wait(100);
					}
				} catch (InterruptedException ex) {
					// ignore interrupts
				}
			} while (!obs.done());
			if (!obs.ok()) { 
				throw new Exception(new StringBuffer("Image loading failed (status=0x")
										.append(Integer.toHexString(obs.getStatus()))
										.append(")").toString());
			}
		}
		return image;
	}

	/**
	 * An image observer that collects the load status and wakes
	 * the waiting thread once loading has finished or failed.
	 */
	static private class Observer implements ImageObserver
	{
		private int     status;

		public boolean imageUpdate(Image img, int information,int x, int y, int width, int height)
		{
			// Flags accumulate across calls. Returning false tells the toolkit to stop sending
			// updates.
			status |= information;
			if ( done() ) {
				synchronized (this) {
					this.notify();
				}
				return false;
			}
			return true;
		}

		public int getStatus()
		{
			return status;
		}

		public boolean ok()
		{
			int loaded = ImageObserver.WIDTH |
							ImageObserver.HEIGHT |
							ImageObserver.ALLBITS;
			if ( (status & loaded) != loaded )
				return false;
			return true;
		}

		public boolean done()
		{
			// Finished once width, height and all bits have arrived, or an ERROR flag is seen.
			if (!ok() && (status & ImageObserver.ERROR) == 0)
				return false;
			return true;
		}
	}
	
	/**
	 * A serializable wrapper for an AWT Image
	 */
	public static class ImageData implements java.io.Serializable
	{
		private int 		width, height;
		private byte 		data[];
		private static final long	serialVersionUID = -2615853111496045167L;

		/**
		 * The image must already be loaded so that getWidth and getHeight return its real size.
		 */
		public ImageData(Image image) throws Exception
		{
			// Fetch the pixels
			width = image.getWidth(null);
			height = image.getHeight(null);
			PixelGrabber grab = new PixelGrabber(image, 0, 0, width, height, true);
			if (!grab.grabPixels()) {
				throw new Exception("Error grabbing pixels");
			}
			
			// Fill data array with RGB pixels
			int pdata[] = (int[]) grab.getPixels();
			data = new byte[pdata.length * 4];
			int pos = 0;
			for (int i = 0 ; i < pdata.length ; ++i) {
				// Each pixel becomes four bytes, high byte first: 0x80FF0000 is stored as 0x80,
				// 0xFF, 0x00, 0x00.
				data[pos++] = (byte)(pdata[i] >>> 24);
				data[pos++] = (byte)(pdata[i] >>> 16);
				data[pos++] = (byte)(pdata[i] >>> 8);
				data[pos++] = (byte)(pdata[i]);
			}
		}
		
		/**
		 * Reverses the packing; data must hold exactly width * height * 4 bytes.
		 */
		public Image getImage()
		{
			int [] pdata = new int[width * height];
			int pos = 0;
			for (int i = 0 ; i < pdata.length ; ++i) {
				pdata[i] = ((data[pos++] & 0xff) << 24) |
							((data[pos++] & 0xff) << 16) |
							((data[pos++] & 0xff) << 8) |
							(data[pos++] & 0xff);
			}
			return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pdata, 0, width));
		}
	}
}
