package com.ixvonia.rjt.bean;

/**
 * 号码归属地信息
 */
public class NumberInfo {
	/**
	 * T9Adapter caches this on the contact and shows it in parentheses after the number.
	 */
	private String address;
	private String cardtype;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
}
