/*
 * A Button whose preferred width is at least aspect times its height, and exactly that when square
 * is set.
 */
import java.awt.Button;
import java.awt.Dimension;

public class WideButton extends Button
{
  private int aspect;
  private boolean square;

  public WideButton(String msg) {
    this(msg, 3, false);
  }
  public WideButton(String msg, int aspect, boolean square) {
    super(msg);
    this.aspect = aspect;
    this.square = square;
  }
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    int w = d.height * aspect;
    // With height 20 and the default aspect 3, a 45-wide label widens to 60.
    if(d.width < w || square && d.width > w) d.width = w;
    return d;
  }
}
