package com.ixvonia.rjt.bean;

import android.widget.EditText;

import java.io.Serializable;

/**
 * One postal address entry in an edit form; oldaddress holds the value it replaces.
 */
public class AddressDetailBean implements Serializable {

    /**
     * Pinned so that adding fields does not change the serialized class version.
     */
    private static final long serialVersionUID = 1L;

    public String type;
    public EditText et_address;
    public String oldaddress;// 原来的地址
    /**
     * The operate code decides whether the entry is inserted, updated or deleted.
     */
    public int operate;// 1新建 2修改 3删除
}
