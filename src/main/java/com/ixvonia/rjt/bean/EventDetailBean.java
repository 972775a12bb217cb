package com.ixvonia.rjt.bean;

import android.widget.TextView;

import java.io.Serializable;

/**
 * The event (birthday) entry in an edit form; oldevent holds the date it replaces.
 */
public class EventDetailBean implements Serializable {

    /**
     * Pinned so that adding fields does not change the serialized class version.
     */
    private static final long serialVersionUID = 1L;

    public String type;
    public TextView tv_event;// 日期选择后的显示
    public String oldevent;// 原来的日期
    public int operate;// 1新建 2修改 3删除
}
