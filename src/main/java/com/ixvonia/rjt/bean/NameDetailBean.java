package com.ixvonia.rjt.bean;

import android.widget.EditText;

import java.io.Serializable;

/**
 * The name entry in an edit form; oldname holds the name it replaces.
 */
public class NameDetailBean implements Serializable {

    /**
     * Pinned so that adding fields does not change the serialized class version.
     */
    private static final long serialVersionUID = 1L;

    public EditText et_name;
    public String oldname;// 原来的姓名
    public int operate;// 1新建 2修改 3删除
}
