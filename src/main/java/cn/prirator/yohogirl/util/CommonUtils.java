/*
 * Two helpers: a click throttle whose timestamp is static and shared by all instances, and a
 * formatter that turns a string of epoch seconds into a relative "… ago" text using 30-day months
 * and 360-day years.
 */
package cn.prirator.yohogirl.util;

public class CommonUtils {
	/**
	 * Starts at 0, so the first call returns true.
	 */
	private static long lastClickTime;

	/**
	 * Returns true and records the time only when more than 500 ms have passed since the last
	 * accepted call; a false result leaves the timestamp as it was.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD > 500) {
			lastClickTime = time;
			return true;
		}
		return false;
	}

	/**
	 * timestr must hold whole epoch seconds; Long.parseLong throws NumberFormatException on other
	 * text. A unit is used only when its count is above 1, so a count of 1 falls to the next
	 * smaller unit: 90 minutes gives hour 1, fails hour-1>0, then minute 90 >= 60 gives "1 hour
	 * ago", while 3 hours gives "3 hours ago".
	 */
	public static String getStandardDate(String timestr) {
		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(timestr);
		long time = System.currentTimeMillis() - (t * 1000);
		long mill = (long) time / 1000;
		long minute = (long) (time / 60 / 1000.0f);
		long hour = (long) (time / 60 / 60 / 1000.0f);
		long day = (long) (time / 24 / 60 / 60 / 1000.0f);
		long week = (long) (time / 7 / 24 / 60 / 60 / 1000.0f);
		long month = (long) (time / 30 / 24 / 60 / 60 / 1000.0f);
		long year = (long) (time / 12 / 30 / 24 / 60 / 60 / 1000.0f);

		if (year - 1 > 0) {
			sb.append(year + " years");
		} else if (month - 1 > 0) {
			if (month >= 12) {
				sb.append("1 year");
			} else {
				sb.append(month + " months");
			}
		} else if (week - 1 > 0) {
			if (week >= 4) {
				sb.append("1 month");
			} else {
				sb.append(week + " weeks");
			}
		} else if (day - 1 > 0) {
			if (day >= 7) {
				sb.append("1 week");
			} else {
				sb.append(day + " days");
			}
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1 day");
			} else {
				sb.append(hour + " hours");
			}
		} else if (minute - 1 > 0) {
			if (minute >= 60) {
				sb.append("1 hour");
			} else {
				sb.append(minute + " minutes");
			}

		} else if (mill - 1 > 0) {
			if (mill >= 60) {
				sb.append("1 minute");
			}
		}
		sb.append(" ago");
		return sb.toString();
	}

}
