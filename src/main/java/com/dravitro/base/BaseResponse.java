/*
 * A generic reply envelope written as a plain bean. Each field has a getter and setter named after
 * its JSON key, msg_code included exactly as written, and T is the type of the data payload.
 */
package com.dravitro.base;

import java.io.Serializable;

/**
 * 平台接口通用返回：{"msg_code":0,"msg":"","data":...}，msg_code 为0表示成功
 */
public class BaseResponse<T> implements Serializable {

    private int msg_code;
    private String msg;
    private T data;

    public int getMsg_code() {
        return msg_code;
    }

    public void setMsg_code(int msg_code) {
        this.msg_code = msg_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
