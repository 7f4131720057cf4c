/*
 * Loads icon images by file name and caches them. A lookup first tries "icons/" relative to the
 * application's home URL, opening and closing a stream to test that it exists, then falls back to
 * a system class loader resource. Each image goes through ImageUtil.prepareImage. Failures are
 * logged and cached as a plain Object, so a missing icon is not searched for again and returns
 * null.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

public class ImageList
{
	private Hashtable	images;

	/**
	 *	Constructor
	 */
	public ImageList()
	{
		images = new Hashtable();
	}

	public Image getIconImage(String name)
	{
		Object val = images.get(name);
		if (val == null) {
			String path = new StringBuffer("icons/").append(name).toString();
			
			// Try to open the resource from the HOME context
			URL url;
			try {
				url = new URL(Madonna.app().getHome(), path);
				// Close the stream
				url.openStream().close();
			}
			catch (IOException ex) {
				 url = ClassLoader.getSystemResource(path);
			}
			
			// If we found the URL, load the image
			if (url != null) {
				Image img = Toolkit.getDefaultToolkit().getImage(url);
				if (img != null) {
					try {
						val = ImageUtil.prepareImage(img);
					} catch (Exception ex) {
						System.out.println(new StringBuffer("prepareImage(").append(path).append(") failed: ").append(ex).toString());
					}
				} else {
					System.out.println(new StringBuffer("getImage(").append(path).append(") failed").toString());
				}
			} else {
				System.out.println(new StringBuffer("System resource ").append(path).append(" not found").toString());
			}

			// Assign default value if nothing loaded
			if (val == null) {
				// This placeholder marks a failed load; the return below turns it into null.
				val = new Object();
			}
			// Store the image 
			images.put(name, val);
		}

		return val instanceof Image ? (Image)val : null;
	}

	public Image getIconImage(String name, boolean mouse, boolean active, boolean small)
	{
		// Appends state letters before ".gif". For example, "run" with mouse true, active false
		// and small true becomes "runsns.gif".
		StringBuffer	buf = new StringBuffer(String.valueOf(name));
		buf.append(mouse ? 's' : 'n');
		buf.append(active ? 'a' : 'n');
		buf.append(small ? 's' : 'l');
		buf.append(".gif");
		return getIconImage(buf.toString());
	}
}
