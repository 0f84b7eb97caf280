/*
 * Event object holding a read-only int type set at construction.
 */
package com.dravitro.evenbus;

public class LoginUserInfoToH5Event {
    private int type;
    public LoginUserInfoToH5Event (int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
