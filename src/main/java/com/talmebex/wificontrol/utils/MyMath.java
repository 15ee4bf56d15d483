package com.talmebex.wificontrol.utils;

/**
 * Splits milliseconds into the hour, minute and second of the timelapse wheels and back.
 */
public class MyMath {

	public static int getHourByMillisecond(long millisecond) {
		return (int) (millisecond / 3600000);
	}

	public static int getMinuteByMillisecond(long millisecond) {
		return (int) (millisecond / 60000 % 60);
	}

	public static int getSecondByMillisecond(long millisecond) {
		return (int) (millisecond / 1000 % 60);
	}

	public static long getMillisecondByTime(int hour, int minute, int second) {
		return ((hour * 60L + minute) * 60L + second) * 1000L;
	}

	/**
	 * "hh:mm:ss"; a negative time shows as 00:00:00.
	 */
	public static String getTimeStringByMillisecond(long millisecond) {
		long time = Math.max(millisecond, 0);
		return String.format("%02d:%02d:%02d", getHourByMillisecond(time),
				getMinuteByMillisecond(time), getSecondByMillisecond(time));
	}
}
