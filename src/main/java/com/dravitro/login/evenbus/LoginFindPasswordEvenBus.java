/*
 * Event payload that carries only a public isFinish flag, set by its constructor.
 */
package com.dravitro.login.evenbus;

public class LoginFindPasswordEvenBus {

    public boolean isFinish = false;

    public LoginFindPasswordEvenBus(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
