package com.ixvonia.rjt.bean;

import android.widget.EditText;

import java.io.Serializable;

/**
 * One phone entry in an edit form; oldnumber holds the number it replaces.
 */
public class PhoneDetailBean implements Serializable {

    /**
     * Pinned so that adding fields does not change the serialized class version.
     */
    private static final long serialVersionUID = 1L;

    public String type;
    public EditText et_number;
    public String oldnumber;// 原来的号码
    public int operate;// 1新建 2修改 3删除
}
