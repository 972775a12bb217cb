package com.ixvonia.rjt.bean;

import android.widget.EditText;

import java.io.Serializable;

/**
 * One email entry in an edit form; oldemail holds the address it replaces.
 */
public class EmailDetailBean implements Serializable {

    /**
     * Pinned so that adding fields does not change the serialized class version.
     */
    private static final long serialVersionUID = 1L;

    public String type;
    public EditText et_email;
    public String oldemail;// 原来的邮箱
    public int operate;// 1新建 2修改 3删除
}
