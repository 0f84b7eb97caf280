/*
 * Holds the login module's reply types as static nested classes. The envelope carries a status
 * object with the error code and message, next to the payload and an optional message.
 */
package com.dravitro.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ResponsesData {

    /**
     * 登录模块接口返回：{"status":{"err_code":0,"err_msg":""},"data":...}，err_code 为0表示成功
     */
    public static class BaseResponseV2<T> implements Serializable {

        /**
         * Null when the reply has no status object, so callers must check it before reading the
         * code.
         */
        private Status status;
        private T data;
        private String msg;

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class Status implements Serializable {

        @JSONField(name = "err_code")
        private int errCode;
        @JSONField(name = "err_msg")
        private String errMsg;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }
}
