/*
 * Holds one IM entry being edited: its type, current and previous values, an operate code and the
 * EditText it is bound to. All fields are public and also have accessors.
 */
package com.ixvonia.rjt.bean;

import android.widget.EditText;

import java.io.Serializable;

public class ImDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String im;// 再改操作默认为这个 号码
    public String oldim;// 再改操作的，原来号码
    public int operate; // 标记该条号码的操作，是新建（默认），还是删除原有数据，还是修改原有数据
    /**
     * The bean never reads from this view, so im changes only when a caller copies the text
     * across.
     */
    public EditText et_im;

    public EditText getEt_im() {
        return et_im;
    }

    public void setEt_im(EditText et_im) {
        this.et_im = et_im;
    }

    public String getOldim() {
        return oldim;
    }

    public void setOldim(String oldim) {
        this.oldim = oldim;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
