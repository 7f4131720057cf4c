/*
 * Frame peer that registers its frame for embedding when it is built. It then passes show, hide
 * and toFront to native MyToolkit calls, and toBack does nothing.
 */
package sun.awt.windows;

import java.awt.Frame;

// Frames that embed themselves in the main window.

class MyFramePeer extends WFramePeer {
    MyFramePeer(Frame frame) { 
	super(frame); 
	MyToolkit.embedFrame(frame, this);
    }

    public void toFront() { MyToolkit.activateFrame(this); }
    public void toBack() { }
    public void show() { MyToolkit.showFrame(this, true); }
    public void hide() { MyToolkit.showFrame(this, false); }
}
