package com.lorrezo.wifioff;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ser extends IntentService{

	TextView tvReset;
	boolean testFlag;
	Time currentTime;
	String FILENAME = "tim";
	public ser() {
		super("ser");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		currentTime = new Time();
		currentTime.setToNow();
		// Unpadded like the stored value, e.g. 7:3, so the string compare below works.
		String now = currentTime.hour + ":" + currentTime.minute;
		String old = "";
		FileInputStream fis;
		try {
			fis = openFileInput(FILENAME);
			// Trailing zero chars from this buffer are removed by trim() before the compare.
			byte[] b = new byte[100];
			fis.read(b);
			old = new String(b);
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// A late alarm run (Doze, standby) stands for each minute it missed, so those minutes are checked too.
		for (int i = intent.getIntExtra(Intent.EXTRA_ALARM_COUNT, 1); i > 1 && !old.trim().equals(now.trim()); i--) {
			currentTime.set(currentTime.toMillis(false) - DateUtils.MINUTE_IN_MILLIS);
			now = currentTime.hour + ":" + currentTime.minute;
		}
		// Turn wifi off once the stored time is reached, then clear the stored time
		if(old.trim().equals(now.trim())){
			 WifiManager w = (WifiManager) getSystemService(WIFI_SERVICE);
		   		 w.setWifiEnabled(false);   
		   		Log.d("d",old.trim()+" "+now.trim());
		   		// Clearing the file stops later runs from matching, so wifi is turned off only
		   		// once per set time.
		   		try {
					FileOutputStream outputStream = openFileOutput(FILENAME, MODE_PRIVATE);
					outputStream.write("".getBytes());
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}
	}
	
}
