/*
 * Turns millisecond timestamps into display strings and parses one text form back, labelling
 * recent times against local midnight of the current day. The labelling methods find midnight by
 * setting android.text.format.Time to now and zeroing hour, minute and second. They then test date
 * minus midnight against one and two days of milliseconds. Fixed patterns use a new
 * SimpleDateFormat per call with the default locale and time zone, while the context-taking
 * methods use the device's own formats.
 */
package com.ixvonia.rjt.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{

	/**
	 * 获得当天零点的毫秒数,可据此判断时间是否处于同一天
	 * */
	public static long getMillisToday()
	{
		// setToNow loads the present local time; zeroing the three time fields leaves midnight of
		// today, which toMillis turns into epoch milliseconds.
		Time mTime = new Time();
		mTime.setToNow(); // 取得系统时间。
		mTime.hour = 0;
		mTime.minute = 0;
		mTime.second = 0;
		return mTime.toMillis(false);
	}

	/**
	 * firstSecondOfToday is expected to be a midnight such as getMillisToday returns; the window
	 * is open at both ends, so a date exactly equal to it gets the full date form.
	 */
	public static String getTimeAndDate(Context context, long firstSecondOfToday, long date)
	{
		String strTime;
		// 当天只显示时间，否则显示日期和时间
		if (date - firstSecondOfToday > 0 && date - firstSecondOfToday < 24 * 60 * 60 * 1000)
		{
			// With midnight M, a date of M + 3,600,000 lands here and shows the label plus the
			// locale time.
			strTime = "今天 " + DateFormat.getTimeFormat(context).format(date);
		} else
		{
			strTime = getFormatDate2(date);
		}
		return strTime;
	}

	public static String getFormatTimeAndDate(Context context, long date, boolean isShowDateTime)
	{
		String dateStr = "";
		Time mTime = new Time();
		mTime.setToNow(); // 取得系统时间。
		mTime.hour = 0;
		mTime.minute = 0;
		mTime.second = 0;
		long firstSecondOfToday = mTime.toMillis(false);
		if (isShowDateTime)
		{
			// This 24-hour pattern ignores the device setting and becomes the suffix for the first
			// three buckets.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			dateStr = format.format(date);
			// With d = date - midnight: 0 < d < 86,400,000 is today, -86,400,000 < d < 0 is
			// yesterday, and -172,800,000 < d < -86,400,000 is the day before. For example, d =
			// -108,000,000 (30 hours back) hits the third test. Exact values 0, -1 day and -2
			// days, and times a day or more ahead, reach the last branch.
			if (date - firstSecondOfToday > 0 && date - firstSecondOfToday < 24 * 60 * 60 * 1000)
			{
				dateStr = "今天 " + dateStr;
			} else if (date - firstSecondOfToday < 0 && Math.abs(date - firstSecondOfToday) < 24 * 60 * 60 * 1000)
			{
				dateStr = "昨天 " + dateStr;
			} else if (date - firstSecondOfToday < 0 && Math.abs(date - firstSecondOfToday) > 24 * 60 * 60 * 1000 && Math.abs(date - firstSecondOfToday) < 48 * 60 * 60 * 1000)
			{
				dateStr = "前天 " + dateStr;
			} else
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date mDate = new Date(date);
				dateStr = sdf.format(mDate);
			}
		} else
		{
			// 最近三天显示时间，否则显示日期
			if (date - firstSecondOfToday > 0 && date - firstSecondOfToday < 24 * 60 * 60 * 1000)
			{
				// getTimeFormat follows the device's 12/24-hour preference, unlike the fixed
				// pattern above.
				dateStr = "今天 " + DateFormat.getTimeFormat(context).format(date);
			} else if (date - firstSecondOfToday < 0 && Math.abs(date - firstSecondOfToday) < 24 * 60 * 60 * 1000)
			{
				dateStr = "昨天 " + DateFormat.getTimeFormat(context).format(date);
			} else if (date - firstSecondOfToday < 0 && Math.abs(date - firstSecondOfToday) > 24 * 60 * 60 * 1000 && Math.abs(date - firstSecondOfToday) < 48 * 60 * 60 * 1000)
			{
				dateStr = "前天 " + DateFormat.getTimeFormat(context).format(date);
			} else
			{
				dateStr = DateFormat.getDateFormat(context).format(date);
			}
		}

		return dateStr;
	}

	public static String getFormatDate(long date)
	{
		Time mTime = new Time();
		mTime.setToNow(); // 取得系统时间。
		mTime.hour = 0;
		mTime.minute = 0;
		mTime.second = 0;
		long firstSecondOfToday = mTime.toMillis(false);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date mDate = new Date(date);
		String dateStr = "";
		// Same buckets as getFormatTimeAndDate, but the label is joined to the yyyy-MM-dd date
		// with no space.
		if (date - firstSecondOfToday > 0 && date - firstSecondOfToday < 24 * 60 * 60 * 1000)
		{
			dateStr = "今天" + sdf.format(mDate);
		} else if (date - firstSecondOfToday < 0 && Math.abs(date - firstSecondOfToday) < 24 * 60 * 60 * 1000)
		{
			dateStr = "昨天" + sdf.format(mDate);
		} else if (date - firstSecondOfToday < 0 && Math.abs(date - firstSecondOfToday) > 24 * 60 * 60 * 1000 && Math.abs(date - firstSecondOfToday) < 48 * 60 * 60 * 1000)
		{
			dateStr = "前天" + sdf.format(mDate);
		} else
		{
			dateStr = sdf.format(mDate);
		}
		return dateStr;
	}

	public static String getFormatTime(long date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date mDate = new Date(date);
		return sdf.format(mDate);
	}

	public static String getFormatDate2YMDHMS(long time)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH时mm分ss秒");
		Date date = new Date(time);
		return format.format(date);
	}

	public static String getFormatDate2(long time)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
		Date date = new Date(time);
		return format.format(date);
	}

	public static long getFormatToLong(String str) throws ParseException
	{
		// parse reads from the start of str and throws ParseException when that start does not fit
		// this pattern without seconds; the result is epoch milliseconds in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		Date date = sdf.parse(str);
		return date.getTime();
	}
}
