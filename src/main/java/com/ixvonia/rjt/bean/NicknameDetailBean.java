/*
 * Holds one nickname entry in edit form: type, current and previous nickname, an operate code and
 * the bound EditText, with accessors that only get and set.
 */
package com.ixvonia.rjt.bean;

import android.widget.EditText;

import java.io.Serializable;

public class NicknameDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String type;
    public String nickname;
    /**
     * Set independently of nickname; nothing in this class copies one to the other.
     */
    public String oldnickname;
    /**
     * Stays 0 until setOperate is called.
     */
    public int operate;
    public EditText et_nickname;

    public EditText getEt_nickname() {
        return et_nickname;
    }

    public void setEt_nickname(EditText et_nickname) {
        this.et_nickname = et_nickname;
    }

    public String getOldnickname() {
        return oldnickname;
    }

    public void setOldnickname(String oldnickname) {
        this.oldnickname = oldnickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
