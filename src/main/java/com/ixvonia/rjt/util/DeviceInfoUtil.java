/*
 * Reads telephony, SIM, display, package and location details from Android system services and
 * copies each group into its own bean. Each getter builds a fresh bean on every call. The
 * telephony getters fetch TelephonyManager from the given context and pass its values through
 * unchanged, so results and permission checks are those of the platform. getLocationInfo is the
 * only method with shared state: it saves the coordinates it reads in two static fields.
 */
package com.ixvonia.rjt.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixvonia.rjt.bean.DeviceInfo;
import com.ixvonia.rjt.bean.LocationInfo;
import com.ixvonia.rjt.bean.NetInfo;
import com.ixvonia.rjt.bean.PhoneInfo;
import com.ixvonia.rjt.bean.ResolutionInfo;
import com.ixvonia.rjt.bean.SimInfo;
import com.ixvonia.rjt.bean.VoiceMailInfo;

public class DeviceInfoUtil
{

	/**
	 * Holds the last coordinates found by getLocationInfo, shared by all callers; when no cached
	 * fix is found the fields keep their earlier values.
	 */
	private static double latitude = 0.0;
	private static double longitude = 0.0;

	// 获取手机运行网络信息
	public static NetInfo getNetInfo(Context context)
	{
		NetInfo netInfo = new NetInfo();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		netInfo.setNetworkCountryIso(telephonyManager.getNetworkCountryIso());
		netInfo.setNetworkOperator(telephonyManager.getNetworkOperator());
		netInfo.setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
		// Network type is stored as the platform's integer constant, not as a name.
		netInfo.setNetworkType(telephonyManager.getNetworkType());
		return netInfo;
	}

	// 获取手机拨号相关信息
	public static PhoneInfo getPhoneInfo(Context context)
	{
		PhoneInfo phoneInfo = new PhoneInfo();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneInfo.setCallState(telephonyManager.getCallState());
		phoneInfo.setLine1Number(telephonyManager.getLine1Number());
		phoneInfo.setPhoneType(telephonyManager.getPhoneType());
		return phoneInfo;
	}

	// 获取SIM卡信息
	public static SimInfo getSimInfo(Context context)
	{
		SimInfo simInfo = new SimInfo();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		simInfo.setSimCountryIso(telephonyManager.getSimCountryIso());
		simInfo.setSimOperator(telephonyManager.getSimOperator());
		simInfo.setSimOperatorName(telephonyManager.getSimOperatorName());
		simInfo.setSimSerialNumber(telephonyManager.getSimSerialNumber());
		simInfo.setSimState(telephonyManager.getSimState());
		simInfo.setSubscriberId(telephonyManager.getSubscriberId());
		return simInfo;
	}

	// 获取手机经纬度（GPS不可用时使用网络定位）
	@SuppressWarnings("deprecation")
	public static LocationInfo getLocationInfo(Context context)
	{
		LocationInfo locationInfo = new LocationInfo();
		// Acquire a reference to the system Location Manager
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With GPS enabled only the cached GPS fix is read and no update is requested. If that
		// cache is empty, the returned bean gets no coordinates set, even when a network fix
		// exists.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				locationInfo.setLatitude(latitude);
				locationInfo.setLongitude(longitude);
			}
		} else
		{
			// Define a listener that responds to location updates
			LocationListener locationListener = new LocationListener()
			{
				public void onLocationChanged(Location location)
				{
					// Called when a new location is found by the network location provider.
					if (location != null)
					{
						Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
					}
				}

				public void onStatusChanged(String provider, int status, Bundle extras)
				{}

				public void onProviderEnabled(String provider)
				{}

				public void onProviderDisabled(String provider)
				{}
			};

			// Register the listener with the Location Manager for one location update
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
			// The result comes from the network provider's cached fix read right after the
			// request, so it can be missing or older than the update just requested.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				locationInfo.setLatitude(latitude);
				locationInfo.setLongitude(longitude);
				System.out.println(latitude);
				System.out.println(longitude);
			}
		}
		return locationInfo;
	}

	// 获取屏幕分辨率
	public static ResolutionInfo getResolutionInfo(Activity activity)
	{
		ResolutionInfo resolutionInfo = new ResolutionInfo();
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm for the default display; only its pixel width and height are copied.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		resolutionInfo.setHeightPixels(dm.heightPixels);
		resolutionInfo.setWidthPixels(dm.widthPixels);
		return resolutionInfo;
	}

	// 获取手机AlphaTag 和语音邮件号码信息
	public static VoiceMailInfo getVoiceMailInfo(Context context)
	{
		VoiceMailInfo voiceMailInfo = new VoiceMailInfo();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		voiceMailInfo.setVoiceMailAlphaTag(telephonyManager.getVoiceMailAlphaTag());
		voiceMailInfo.setVoiceMailNumber(telephonyManager.getVoiceMailNumber());
		return voiceMailInfo;
	}

	// 获取设备ID和设备软件版本信息
	public static DeviceInfo getDviceInfo(Context context)
	{
		DeviceInfo deviceInfo = new DeviceInfo();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		deviceInfo.setDeviceId(telephonyManager.getDeviceId());
		deviceInfo.setDeviceSoftwareVersion(telephonyManager.getDeviceSoftwareVersion());
		return deviceInfo;
	}

	// 获取版本信息
	public static String getVersion(Context context)
	{

		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try
		{
			// Flags 0 asks for no extra package data; only versionName is read.
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// The empty string is returned only when the lookup throws; otherwise this is whatever
		// versionName the package declares, which may be null.
		return versionName;
	}
}
