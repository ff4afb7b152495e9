package com.calsanex.bank.b2b.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换。两个方法都不抛异常：无法识别的输入原样返回，null 返回 ""。
 */
public class DateUtils {

	/**
	 * 把秒级时间戳转成指定格式，例如 ("1460772093", "yyyy-MM-dd") 得到 "2016-04-16"。
	 * Text that is not a whole number of seconds is returned unchanged.
	 */
	public static String TimeStamp2Date(String timestamp, String format) {
		if (timestamp == null) {
			return "";
		}
		String value = timestamp.trim();
		try {
			// Decimals or "" fail here; surrounding spaces are allowed because of the trim.
			long seconds = Long.parseLong(value);
			// Seconds become milliseconds, and the date is formatted in the device's default time
			// zone.
			return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000L));
		} catch (RuntimeException e) {
			// NumberFormatException, or an invalid pattern
			return timestamp;
		}
	}

	/**
	 * 消息列表用的时间："yyyy-MM-dd HH:mm:ss"（或 "yyyy-MM-dd HH:mm"）的时间若是今天，只显示
	 * "HH:mm"，否则只显示 "yyyy-MM-dd"。 Any other text is returned unchanged.
	 */
	public static String day2hour(String time) {
		if (time == null) {
			return "";
		}
		String value = time.trim();
		// The seconds form is tried first. "2016-04-16 10:01" fails it and matches the second
		// pattern.
		Date date = parse(value, "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			date = parse(value, "yyyy-MM-dd HH:mm");
		}
		if (date == null) {
			// The untrimmed input is returned.
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		// Same year and day of year in the default zone counts as today.
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static Date parse(String value, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		// Non-lenient, so "2016-02-30 10:00" is rejected instead of rolling over into March.
		sdf.setLenient(false);
		try {
			Date date = sdf.parse(value);
			// the whole text must match, not only its beginning
			return sdf.format(date).equals(value) ? date : null;
		} catch (ParseException e) {
			return null;
		}
	}
}
