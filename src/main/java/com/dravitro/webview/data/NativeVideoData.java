/*
 * Holds the layout and stream addresses that page script sends for a native video player, filled
 * from JSON by fastjson through the @JSONField key names. The getters for the boxed fields turn a
 * missing value into 0f. The URL getters turn a null or empty string into "", so readers need no
 * null checks. open and minify are primitives, so they fall back to 0 and false when their keys
 * are absent.
 */
package com.dravitro.webview.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance go through Java serialization, for example as a
 * Bundle or Intent extra.
 */
public class NativeVideoData implements Serializable {
    @JSONField(name = "x")
    private Float x;
    @JSONField(name = "y")
    private Float y;
    @JSONField(name = "hsl_url")
    private String hslUrl;
    @JSONField(name = "rtmp_url")
    private String rtmpUrl;
    @JSONField(name = "open")
    private int open;
    @JSONField(name = "width")
    private Float width;
    @JSONField(name = "height")
    private Float height;
    @JSONField(name = "clientWidth")
    private Float clientWidth;
    @JSONField(name = "clientHeight")
    private Float clientHeight;
    @JSONField(name = "minify")
    private boolean minify;


    /**
     * Boxed Float fields stay null when the JSON omits their key, and this getter and its siblings
     * map that to 0f. For example, a payload without x gives getX() == 0f.
     */
    public Float getX() {
        return x != null ? x : 0f;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y != null ? y : 0f;
    }

    public void setY(Float y) {
        this.y = y;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a missing hsl_url and an empty one both come
     * back as "". Callers cannot tell the two apart.
     */
    public String getHslUrl() {
        return !TextUtils.isEmpty(hslUrl) ? hslUrl : "";
    }

    public void setHslUrl(String hslUrl) {
        this.hslUrl = hslUrl;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public Float getWidth() {
        return width != null ? width : 0f;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getHeight() {
        return height != null ? height : 0f;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public Float getClientWidth() {
        return clientWidth != null ? clientWidth : 0f;
    }

    public void setClientWidth(Float clientWidth) {
        this.clientWidth = clientWidth;
    }

    public Float getClientHeight() {
        return clientHeight != null ? clientHeight : 0f;
    }

    public void setClientHeight(Float clientHeight) {
        this.clientHeight = clientHeight;
    }

    public String getRtmpUrl() {
        return !TextUtils.isEmpty(rtmpUrl) ? rtmpUrl : "";
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public boolean isMinify() {
        return minify;
    }

    public void setMinify(boolean minify) {
        this.minify = minify;
    }
}
