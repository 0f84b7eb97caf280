/*
 * Pair of strings read from a push message's extras JSON; JPushReceiver.pushMessageEvent only
 * builds it when both are non-empty.
 */
package com.dravitro.evenbus;

public class JPushEvent {

    private String jsName;
    private String jsContent;

    public JPushEvent(String jsName, String jsContent) {
        this.jsName = jsName;
        this.jsContent = jsContent;

    }

    public String getJsName() {
        return jsName;
    }

    public String getJsContent() {
        return jsContent;
    }

}
