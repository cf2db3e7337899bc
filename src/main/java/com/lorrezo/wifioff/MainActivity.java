/*
 * Lets the user pick a time of day for wifi to be turned off, and shows the pending time. The Set
 * button stores the picked time as "hour:minute" in the private file "tim". It also schedules a
 * repeating alarm that starts the ser service every minute; ser reads the same file, compares it
 * with the clock, disables wifi on a match and then empties the file. The Reset button empties the
 * file so ser never matches. On start the activity reads the file back to show any stored time,
 * and it loads a banner ad and an interstitial ad, showing the interstitial on destroy if it is
 * ready.
 */
package com.lorrezo.wifioff;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class MainActivity extends Activity {

	TimePicker timePicker;
	ImageButton btnSet,btnReset;
	ImageView btnMore;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	TextView nextOffTextView, txtTit;
	Typeface typeface;
	int hours, min;
	String deviceid;
	MediaPlayer mediaPlayer;
	private AdView adView;
	private InterstitialAd interstitial;
	private AdRequest adRequest;
	private AdRequest adRequest_in;
	/**
	 * ser reads the same file name. The content is the 24-hour hour and minute without zero
	 * padding, e.g. "7:5", which is how ser builds its clock string, so both sides must keep the
	 * same format.
	 */
	String FILENAME = "tim";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		timePicker = (TimePicker) findViewById(R.id.tp);
		btnSet = (ImageButton) findViewById(R.id.btnSet);
		btnMore = (ImageView) findViewById(R.id.btn_more);
		nextOffTextView = (TextView) findViewById(R.id.tvnext);
		txtTit = (TextView) findViewById(R.id.textView1);
		btnReset = (ImageButton) findViewById(R.id.btnReset);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/b.otf");
		nextOffTextView.setTypeface(typeface);
		txtTit.setTypeface(typeface);

		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adRequest_in = new AdRequest.Builder()
				.build();
		interstitial.loadAd(adRequest_in);
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		String old = "";
		FileInputStream fis;
		try {
			fis = openFileInput(FILENAME);
			// Up to 100 bytes are read and the unread bytes stay zero; trim() strips those NUL
			// characters, so "22:30" still compares cleanly. A missing file leaves old as "".
			byte[] b = new byte[100];
			fis.read(b);
			old = new String(b);
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// An empty file means nothing is scheduled, and getTime would throw on it, so it is only
		// called for stored text.
		if (!old.trim().equals("")) {
			nextOffTextView.setText("Wifi will OFF at  " + getTime(old));
		}
		btnMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=pub:Sample Developer")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/search?q=pub:Sample Developer")));
				}
			}
		});
		btnReset.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				FileOutputStream fos;
				try {
					fos = openFileOutput(FILENAME, MODE_PRIVATE);
					// The alarm is not cancelled here; ser keeps running each minute but finds an
					// empty file and does nothing.
					fos.write("".getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				nextOffTextView.setText("");
				Toast.makeText(getBaseContext(), "Auto wifi not set",
						Toast.LENGTH_LONG).show();
			}
		});
		btnSet.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Calendar c = Calendar.getInstance();
				// Seconds are zeroed so each run falls near the start of a minute; a start time
				// already past makes the first run fire at once.
				c.set(Calendar.SECOND, 0);
				Intent myIntent = new Intent(getBaseContext(),
						ser.class);
				// Request code 0 with no flags yields an equal PendingIntent on each press, so
				// setRepeating replaces the earlier alarm rather than adding one.
				pendingIntent = PendingIntent.getService(getBaseContext(), 0,
						myIntent, 0);
				// Run the service every minute so it can compare the stored time with the clock
				alarmManager = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS, pendingIntent);
				FileOutputStream fos;
				String string = "";
				try {
					string = timePicker.getCurrentHour() + ":"
							+ timePicker.getCurrentMinute();
					fos = openFileOutput(FILENAME, MODE_PRIVATE);
					fos.write(string.getBytes());
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				nextOffTextView.setText("Wifi will OFF at  " + getTime(string));
			}
		});
	}

	/**
	 * Converts "H:M" to 12-hour text without padding minutes, e.g. "22:5" gives "10:5 PM", "12:0"
	 * gives "12:0 PM" and "0:30" gives "12:30 AM". Text without a colon or with non-numeric parts
	 * throws.
	 */
	private String getTime(String t) {
		String[] nums = t.split(":");
		int hou = Integer.parseInt(nums[0].trim());
		int min = Integer.parseInt(nums[1].trim());
		String time = "";
		if (hou > 12) {
			time = (hou % 12) + ":" + min + " PM";
		} else if (hou == 12) {
			time = "12:" + min + " PM";
		} else if (hou == 0) {
			time = "12:" + min + " AM";
		} else {
			time = hou + ":" + min + " AM";
		}
		return time;
	}

	/**
	 * The interstitial is shown before the superclass teardown, and only when it has finished
	 * loading.
	 */
	protected void onDestroy() {
		displayInterstitial();
		super.onDestroy();
	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Creates and starts a MediaPlayer for the raw resource aa off the UI thread, storing it in
	 * the activity's mediaPlayer field; the pre and post hooks do nothing.
	 */
	private class CheckReachability extends AsyncTask<String, Void, Boolean> {

		Context context;

		public CheckReachability(Context c) {
			context = c;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.aa);
			mediaPlayer.start();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

	}
}
