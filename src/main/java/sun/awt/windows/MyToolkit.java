/*
 * Toolkit that creates the custom frame and dialog peers and records each one in
 * SunToolkit.peerMap under its target. The native static methods are what those peers call to
 * embed, show and activate frames and to enable or disable the main window.
 */
package sun.awt.windows;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.peer.DialogPeer;
import java.awt.peer.FramePeer;

import sun.awt.SunToolkit;

public class MyToolkit extends WToolkit {
    public FramePeer createFrame(Frame target) {
        FramePeer framePeer = new MyFramePeer(target);
        SunToolkit.peerMap.put(target, framePeer);
        return framePeer;
    }

    public DialogPeer createDialog(Dialog target) {
        DialogPeer dialogPeer = new MyDialogPeer(target);
        SunToolkit.peerMap.put(target, dialogPeer);
        return dialogPeer;
    }

    static native void embedFrame(Frame frame, FramePeer frameP);
    static native void enableMainWindow(boolean enable);
    static native void activateFrame(FramePeer framePeer);
    static native void showFrame(FramePeer framePeer, boolean show);
}
