/*
 * Holds two device strings, an identifier and a software version, set and read through accessors
 * with no checks.
 */
package com.ixvonia.rjt.bean;

public class DeviceInfo {
    String DeviceId;       //获取设备的唯一标识，如果是设备则返回IMEI号

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeviceSoftwareVersion() {
        return DeviceSoftwareVersion;
    }

    public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
        DeviceSoftwareVersion = deviceSoftwareVersion;
    }

    /**
     * Declared after the accessors; field order has no effect on behaviour.
     */
    String DeviceSoftwareVersion;//获取手机的软件版本号
}
