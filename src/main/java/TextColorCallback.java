/*
 * Color callback for one text entry; doForeground picks whether reads and writes go to its text or
 * background color.
 */
import java.awt.Color;

/**
 * Class for repainting the layout after changing the entry colors.
 */
class TextColorCallback implements ColorCallback {
  TextInfo entry;
  boolean doForeground;

  public TextColorCallback(TextInfo entry_, boolean doForeground_) {
    entry = entry_;
    doForeground = doForeground_;
  }

  public void setColor(Color color) {
    if (doForeground) {
      entry.setColor(color);
    }
    else {
      entry.setBackgroundColor(color);
    }
    // Damage, then repair the whole document.
    entry.damage();
    entry.getDocument().repairAll();
  }

  public Color getColor() {
    return doForeground ? entry.getColor() : entry.getBackgroundColor();
  }
}
