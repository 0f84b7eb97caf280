/*
 * Event holding a public, mutable string type set at construction.
 */
package com.dravitro.evenbus;

public class LinkNetChangeEvent {
    public String type;

    public LinkNetChangeEvent(String type){
        this.type = type;
    }

}
