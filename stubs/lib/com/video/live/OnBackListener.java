// Stand-in for the video module's OnBackListener (com.video.live, not served): the controller's back
// button; true when the tap was handled.
package com.video.live;

public interface OnBackListener {

    boolean onBack();
}
