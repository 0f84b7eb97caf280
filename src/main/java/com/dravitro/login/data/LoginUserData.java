/*
 * Bean for the login payload. Each field has a getter and setter named after its snake_case JSON
 * key, and the class is Serializable so it can be put into a Bundle or Intent.
 */
package com.dravitro.login.data;

import java.io.Serializable;

public class LoginUserData implements Serializable {

    private String access_token;
    private String user_id;
    private String username;
    private String msg;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
