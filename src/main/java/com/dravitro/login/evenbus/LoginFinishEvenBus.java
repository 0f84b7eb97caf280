/*
 * Event payload that carries only a public isFinish flag, set by its constructor.
 */
package com.dravitro.login.evenbus;

public class LoginFinishEvenBus {

    public boolean isFinish = false;

    public LoginFinishEvenBus(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
