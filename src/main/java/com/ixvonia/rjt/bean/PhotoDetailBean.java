/*
 * Holds a contact photo during editing: the bitmap before and after, a change flag and an operate
 * code, each set independently.
 */
package com.ixvonia.rjt.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PhotoDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Bitmap oldBitmap; //头像
    private Bitmap newBitmap; //头像
    /**
     * Not derived from the bitmaps; it stays false until setChange is called, even if newBitmap
     * differs from oldBitmap.
     */
    private boolean isChange; //头像
    private int operate;

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public Bitmap getOldBitmap() {
        return oldBitmap;
    }

    public void setOldBitmap(Bitmap oldBitmap) {
        this.oldBitmap = oldBitmap;
    }

    public Bitmap getNewBitmap() {
        return newBitmap;
    }

    public void setNewBitmap(Bitmap newBitmap) {
        this.newBitmap = newBitmap;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

}
