package com.ixvonia.rjt.bean;

/**
 * 网络信息
 */
public class NetInfo {
	/**
	 * Only setters exist. Strings stay null and the type stays 0 until they are set.
	 */
	private String networkCountryIso;
	private String networkOperator;
	private String networkOperatorName;
	private int networkType;

	public void setNetworkCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
	}

	public void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
	}

	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}
}
