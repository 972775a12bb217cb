/*
 * Mutable holder for a result made of an integer code, a serializable payload and a message, each
 * set and read through plain accessors with no checks.
 */
package com.ixvonia.rjt.bean;

import java.io.Serializable;

public class AppRegisterVerificationCodeVo {
    private int code;
    /**
     * Accepts any Serializable value, even though this class itself does not implement
     * Serializable.
     */
    private Serializable dtata;
    private String message;

    public AppRegisterVerificationCodeVo() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Serializable getDtata() {
        return dtata;
    }

    public void setDtata(Serializable dtata) {
        this.dtata = dtata;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
