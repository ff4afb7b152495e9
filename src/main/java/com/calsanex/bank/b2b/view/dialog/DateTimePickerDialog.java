package com.calsanex.bank.b2b.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框
 * 
 * dateTimePicKDialog shows an AlertDialog with a DatePicker and a TimePicker preset to the
 * given date. "设置" writes the chosen time as "yyyy-MM-dd HH:mm:ss" into the TextView and then
 * hands the same text to the OnDateChangeListener, which is looked up at that moment, so it may
 * be set after the dialog is shown. "取消" changes nothing.
 */
public class DateTimePickerDialog {

	/** 返回的时间格式 */
	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final Activity activity;
	private final Date initDate;
	private OnDateChangeListener onDateChangeListener;

	/**
	 * 选好时间后的回调
	 */
	public interface OnDateChangeListener {
		void onDateChanged(String time);
	}

	public DateTimePickerDialog(Activity activity, Date initDate) {
		this.activity = activity;
		// null means the moment of construction. Every later dialog from this object opens at that
		// same time.
		this.initDate = initDate == null ? new Date() : initDate;
	}

	public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
		this.onDateChangeListener = onDateChangeListener;
	}

	/**
	 * 弹出日期时间选择框
	 * 
	 * @param inputDate
	 *            选好后写入时间的 TextView
	 * @param type
	 *            0: 日期和时间 (the only value used)
	 * @return the dialog, already shown
	 */
	@SuppressWarnings("deprecation") // setCurrentHour etc. also work below API 23 (minSdk 16)
	public AlertDialog dateTimePicKDialog(final TextView inputDate, int type) {
		// initDate is read in the device's default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(initDate);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		final TimePicker timePicker = new TimePicker(activity);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// Both pickers sit in a ScrollView, so their combined height can exceed the dialog.
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(layout);

		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(format(calendar))
				.setView(scrollView)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						// clear() zeros milliseconds, and seconds are set to 0, so the text always
						// ends in ":00".
						chosen.clear();
						// DatePicker months are 0-based like Calendar.MONTH, so no adjustment is
						// needed.
						chosen.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), 0);
						String time = format(chosen);
						if (inputDate != null) {
							inputDate.setText(time);
						}
						if (onDateChangeListener != null) {
							onDateChangeListener.onDateChanged(time);
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
		return dialog;
	}

	private static String format(Calendar calendar) {
		// Each call makes a new SimpleDateFormat because instances are not thread-safe.
		// Locale.CHINA keeps ASCII digits whatever the device locale.
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
	}
}
