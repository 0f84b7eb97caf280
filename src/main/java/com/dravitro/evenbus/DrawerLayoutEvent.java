/*
 * Event object holding a read-only int type set at construction.
 */
package com.dravitro.evenbus;

public class DrawerLayoutEvent {
    private int type;
    public DrawerLayoutEvent (int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
