/*
 * Event object holding a read-only int type set at construction.
 */
package com.dravitro.evenbus;

public class WebViewStartEvent {
    private int type;
    public WebViewStartEvent(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
