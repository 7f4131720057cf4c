import java.awt.Color;

/**
 * Gives a dialog read and write access to a color value.
 */
public interface ColorCallback {
    /**
     * Read once, when the dialog is built.
     */
    public abstract Color getColor();
    /**
     * The dialog calls this only when Ok is pressed.
     */
    public abstract void setColor(Color c);
}
