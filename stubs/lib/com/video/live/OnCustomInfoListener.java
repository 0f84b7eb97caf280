// Stand-in for the video module's OnCustomInfoListener (com.video.live, not served): player notes for
// the app; what == VideoLayout.INFO_SLOW_NETWORK (1) when the measured download speed is too low.
package com.video.live;

public interface OnCustomInfoListener {

    void onCustomInfo(int what);
}
