/*
 * Event with public mutable fields; the constructor always overwrites the field initializers.
 */
package com.dravitro.evenbus;

public class NetworkStatusEvent {
    public boolean isBad = false;
    public String message = "";

    public NetworkStatusEvent(boolean isBad,String message) {
        this.isBad = isBad ;
        this.message = message;
    }
}
