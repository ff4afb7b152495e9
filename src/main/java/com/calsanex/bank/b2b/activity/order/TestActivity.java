/*
 * Test screen in which tapping the datetime text view opens a DateTimePickerDialog seeded with a
 * fixed date parsed from "2016-04-16 04:01:33" and targeting that same view.
 */
package com.calsanex.bank.b2b.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.view.dialog.DateTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TestActivity extends Activity {
	  private TextView datetime;
	  @Override
      protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_test);
		  datetime = (TextView) findViewById(R.id.datetime);
		  datetime.setOnClickListener(new DateTimeOnClick());
	  }
	  private final class DateTimeOnClick implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				  try {
					  // The dialog is built anew on every tap, so each tap starts again from the
					  // fixed date, not from the last choice. A ParseException is only printed.
					  DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
								  TestActivity.this,
								  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-04-16 04:01:33"));
					  dateTimePickerDialog.dateTimePicKDialog(datetime,0);
				  } catch (ParseException e) {
					  e.printStackTrace();
				  }

			}
		}
	  	
}
