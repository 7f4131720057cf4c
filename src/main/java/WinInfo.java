/*
 * Pairs a rectangle with an Mwind container, holding both exactly as given.
 */
import java.awt.Rectangle;

class WinInfo {
  Rectangle rect_;
  Mwind container_;
  public WinInfo(Rectangle rect_, Mwind container_) {
    this.rect_ = rect_;
    this.container_ = container_;
  }
}
