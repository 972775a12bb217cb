package com.ixvonia.rjt.bean;

import android.widget.EditText;

import java.io.Serializable;

/**
 * One organization entry in an edit form; oldorganization holds the value it replaces.
 */
public class OrganizationDetailBean implements Serializable {

    /**
     * Pinned so that adding fields does not change the serialized class version.
     */
    private static final long serialVersionUID = 1L;

    public String type;
    public EditText et_organization;
    public String oldorganization;// 原来的公司
    /**
     * Department and job description are plain strings here, with no input view of their own in
     * this bean.
     */
    public String department;// 部门
    public String job_description;// 职位
    public int operate;// 1新建 2修改 3删除
}
