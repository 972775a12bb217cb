/*
 * Holds SIM card values: subscriber id, country code, operator code and name, serial number and an
 * integer state. Each is stored exactly as given through its setter, with no validation.
 */
package com.ixvonia.rjt.bean;

public class SimInfo {
    String SubscriberId;      //获取唯一的用户ID：IMSI（国际移动用户识别码）
    String SimCountryIso;     //获取ISO标准的国家码，即iso标准的3166-1国家码
    /**
     * Stored as text rather than a number, so a 5 or 6 digit code keeps all its digits, including
     * any leading zero.
     */
    String SimOperator;       //Returns the MCC+MNC (mobile country code + mobile network code) of the provider of the SIM. 5 or 6 decimal digits.
    String SimOperatorName;   //服务提供商名字：如中国移动、联通
    String SimSerialNumber;   //唯一的卡的序列号：ICCID（SIM卡、IMSI、SIM五要素上面已经获取）以及SIM的序列号,ICCID一般刻在SIM卡背面

    public String getSubscriberId() {
        return SubscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        SubscriberId = subscriberId;
    }

    public String getSimCountryIso() {
        return SimCountryIso;
    }

    public void setSimCountryIso(String simCountryIso) {
        SimCountryIso = simCountryIso;
    }

    public String getSimOperator() {
        return SimOperator;
    }

    public void setSimOperator(String simOperator) {
        SimOperator = simOperator;
    }

    public String getSimOperatorName() {
        return SimOperatorName;
    }

    public void setSimOperatorName(String simOperatorName) {
        SimOperatorName = simOperatorName;
    }

    public String getSimSerialNumber() {
        return SimSerialNumber;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        SimSerialNumber = simSerialNumber;
    }

    public int getSimState() {
        return SimState;
    }

    public void setSimState(int simState) {
        SimState = simState;
    }

    /**
     * The block below lists codes 0 to 5, but the setter accepts any int, including values outside
     * that range.
     */
    int SimState;
/**
 * SIM的状态信息
 SIM_STATE_UNKNOWN            0
 SIM_STATE_ABSENT            1
 SIM_STATE_PIN_REQUIRED        2
 SIM_STATE_PUK_REQUIRED        3
 SIM_STATE_NETWORK_LOCKED    4
 SIM_STATE_READY                5
 */
}
