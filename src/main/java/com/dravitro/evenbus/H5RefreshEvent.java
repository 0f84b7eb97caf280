/*
 * Field-less marker event: only its arrival carries meaning.
 */
package com.dravitro.evenbus;

/**
 * 刷新H5页面事件
 */
public class H5RefreshEvent {
    public H5RefreshEvent() {
    }
}
