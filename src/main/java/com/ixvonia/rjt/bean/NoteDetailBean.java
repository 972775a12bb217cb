/*
 * Holds one note entry in edit form: type, current and previous note text, an operate code and the
 * bound EditText, with accessors that only get and set.
 */
package com.ixvonia.rjt.bean;

import android.widget.EditText;

import java.io.Serializable;

public class NoteDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type; // 即备注类型，应该是用来说明备注时什么用途的
    public String note;
    /**
     * Set independently of note; no method here keeps the two in step.
     */
    public String oldnote;
    public int operate; // 标记该条号码的操作，是新建（默认），还是删除原有数据，还是修改原有数据
    /**
     * Neither updated from note nor feeding it; the caller moves text between the view and the
     * fields.
     */
    public EditText et_note;

    public EditText getEt_note() {
        return et_note;
    }

    public void setEt_note(EditText et_note) {
        this.et_note = et_note;
    }

    public String getOldnote() {
        return oldnote;
    }

    public void setOldnote(String oldnote) {
        this.oldnote = oldnote;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
