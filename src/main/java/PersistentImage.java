/*
 * Holds an imported image and, where available, its original encoded bytes so they can be written
 * back unchanged. The image is built either from a file or from an object stream, and both paths
 * then call adjustImageSize, which clamps each dimension into the optional min/max range. save
 * writes the raw bytes when present, otherwise pixel data through ImageUtil.ImageData.
 */
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Manages the importing of external images into models.
 *
 */
public class PersistentImage {
    private byte [] source;  // non-null when the original image bytes are available
    private Image image;

    // only used internally
    private static class ImageSource implements Serializable {
        private byte [] source;

        public ImageSource(byte [] source) {
            this.source = source;
        }

        public byte [] getSource() {
            return source;
        }
    }

    public PersistentImage(File f, Dimension minSize, Dimension maxSize) throws Exception {
        // The file length is cast to int, and readFully throws if the stream ends before the array
        // is filled.
        source = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            DataInputStream din = new DataInputStream(in);
            din.readFully(source);
        } finally {
            in.close();
        }
        image = Toolkit.getDefaultToolkit().createImage(source);
        adjustImageSize(minSize, maxSize);
    }

    public PersistentImage(ObjectInputStream in, Dimension minSize, Dimension maxSize) throws Exception {
        Object obj = in.readObject();
        // A stream holds either the original bytes or pixel data; in the pixel case source stays
        // null, so save writes pixel data again.
        if (obj instanceof ImageSource) {
            source = ((ImageSource)obj).getSource();
            image = Toolkit.getDefaultToolkit().createImage(source);
        } else {
            ImageUtil.ImageData data = (ImageUtil.ImageData)obj;
            image = data.getImage();             
        }
        adjustImageSize(minSize, maxSize);
    }

    public Image getImage() {
        return image;
    }

    public void save(ObjectOutputStream out) throws Exception {
        if (source != null) {
            // save image in original form
            out.writeObject(new ImageSource(source));
        } else {
            // save pixel data
            out.writeObject(new ImageUtil.ImageData(image));
        }
    }

    /**
     * Width and height are clamped independently, min first and then max, so max wins when they
     * conflict. Example: a 10x80 image with min 16x16 and max 64x64 becomes 16x64, which does not
     * keep its proportions.
     */
    private void adjustImageSize(Dimension minSize, Dimension maxSize) throws Exception {
        image = ImageUtil.prepareImage(image);
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        int adjWidth = width;
        int adjHeight = height;

        if (minSize != null) {
            if (adjWidth < minSize.width)
                adjWidth = minSize.width;
            if (adjHeight < minSize.height)
                adjHeight = minSize.height;
        }

        if (maxSize != null) {
            if (adjWidth > maxSize.width)
                adjWidth = maxSize.width;
            if (adjHeight > maxSize.height)
                adjHeight = maxSize.height;
        }

        // The image is rescaled only when a dimension actually changed.
        if (adjWidth != width || adjHeight != height) {
            image = image.getScaledInstance(adjWidth, adjHeight, Image.SCALE_SMOOTH);
            image = ImageUtil.prepareImage(image);
        }
    }
}
