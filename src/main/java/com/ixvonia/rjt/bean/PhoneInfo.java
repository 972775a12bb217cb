package com.ixvonia.rjt.bean;

/**
 * Snapshot of telephony state values. The fields are package-private and default to 0 or null
 * until set.
 */
public class PhoneInfo {
    int CallState;        //获取通话状态
    int PhoneType;        //获取电话类型
    String Line1Number;   //the phone number string for line 1, for example, the MSISDN for a GSM phone

    public int getCallState() {
        return CallState;
    }

    public void setCallState(int callState) {
        CallState = callState;
    }

    public int getPhoneType() {
        return PhoneType;
    }

    public void setPhoneType(int phoneType) {
        PhoneType = phoneType;
    }

    public String getLine1Number() {
        return Line1Number;
    }

    public void setLine1Number(String line1Number) {
        Line1Number = line1Number;
    }
}
