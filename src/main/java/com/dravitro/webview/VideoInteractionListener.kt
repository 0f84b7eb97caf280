/*
 * Declares callbacks for a video view: Initial hands over the view, and Control drives playback,
 * floating mode, visibility, size, position and release.
 */
package com.dravitro.webview

import android.view.View

interface VideoInteractionListener {
    /**
     * The view parameter is nullable, so implementations must cope with receiving null.
     */
    interface Initial {
        /**
         * 初始化videoView
         */
        fun initVideoView(view: View?)
    }

    /**
     * setHeight takes an Int, while setMarginTop takes Float offsets together with the client
     * height.
     */
    interface Control {
        /**
         * 设置悬浮模式（画中画模式）
         */
        fun setFloatingMode(floatingMode: Boolean)

        /**
         * 设置播放控制视图是否显示
         */
        fun videoViewVisibility(show: Boolean)

        /**
         * 设置竖屏全面屏播放时的高度
         */
        fun setHeight(h: Int)

        /**
         * 设置videoView上边距
         */
        fun setMarginTop(y: Float, clientHeight: Float)

        /**
         * 是否在播放
         */
        fun setPlaying(isPlaying: Boolean)

        /**
         * 设置宽高比
         */
        fun setRatio(ratio: Float)

        /**
         * 设置videoview地址
         */
        fun setVideoPath(path: String)

        /**
         * 视频停止播放
         */
        fun stop()
        fun start()
        fun release()
    }
}
