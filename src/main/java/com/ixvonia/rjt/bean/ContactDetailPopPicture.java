package com.ixvonia.rjt.bean;

import android.widget.LinearLayout;

/**
 * 弹出网格中的一项：标题、图标和它对应的内容区
 */
public class ContactDetailPopPicture {
	private String title;
	private int imageId;
	/**
	 * Null for every item built through the adapter constructor that takes no containers.
	 */
	private LinearLayout container;

	public ContactDetailPopPicture(String title, int imageId, LinearLayout container) {
		this.title = title;
		this.imageId = imageId;
		this.container = container;
	}

	public String getTitle() {
		return title;
	}

	public int getImageId() {
		return imageId;
	}

	public LinearLayout getContainer() {
		return container;
	}
}
