/*
 * Drives MainActivity through Robolectric and checks three paths: the time stored in the private
 * file "tim" and the label it yields, the repeating alarm aimed at the ser service, and ser
 * turning wifi off. writeTim must run before launch so that onCreate sees the file. set clicks
 * btnSet and reads back the label. runSer chains these: it sets a time through the UI, then
 * replays the alarm's saved intent into ser.
 */
package com.lorrezo.wifioff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.format.Time;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class WifiOffTest {

	Context context = RuntimeEnvironment.getApplication();

	void writeTim(String s) throws IOException {
		FileOutputStream out = context.openFileOutput("tim", Context.MODE_PRIVATE);
		out.write(s.getBytes());
		out.close();
	}

	/**
	 * Throws FileNotFoundException when no "tim" file exists, so tests read it only after set,
	 * reset or writeTim.
	 */
	String readTim() throws IOException {
		FileInputStream in = context.openFileInput("tim");
		String s = new String(in.readAllBytes());
		in.close();
		return s;
	}

	/**
	 * Asserting the launcher class keeps these tests on the activity the manifest opens; setup
	 * runs it up to resumed and visible.
	 */
	ActivityController<MainActivity> launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage("com.lorrezo.wifioff");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	String label(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvnext)).getText().toString();
	}

	String set(MainActivity activity, int hour, int minute) {
		TimePicker picker = activity.findViewById(R.id.tp);
		// setCurrentHour takes 0 to 23 whatever the display mode, which the 12-hour label cases
		// rely on.
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		activity.findViewById(R.id.btnSet).performClick();
		return label(activity);
	}

	ScheduledAlarm alarm() {
		// peekNextScheduledAlarm leaves the alarm in place, so repeated alarm() calls in one test
		// see the same one.
		return shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
	}

	@Test
	public void openShowsStoredTime() throws IOException {
		// Stored form is 24-hour hour:minute without padding, so "13:5" becomes "1:5 PM", after
		// the label's double space.
		writeTim("13:5");
		assertEquals("Wifi will OFF at  1:5 PM", label(launch().get()));
	}

	@Test
	public void openShowsNothingWithoutTime() throws IOException {
		// The first check covers a missing file and the second an empty one.
		assertEquals("", label(launch().get()));
		writeTim("");
		assertEquals("", label(launch().get()));
	}

	@Test
	public void setStoresTimeAndSchedulesSer() throws IOException {
		assertEquals("Wifi will OFF at  9:5 AM", set(launch().get(), 9, 5));
		assertEquals("9:5", readTim());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm().getType());
		assertEquals(60000, alarm().getIntervalMs());
		assertTrue(shadowOf(alarm().operation).isServiceIntent());
		assertEquals(ser.class.getName(), shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void labelIsTwelveHourForm() {
		MainActivity activity = launch().get();
		assertEquals("Wifi will OFF at  1:5 PM", set(activity, 13, 5));
		assertEquals("Wifi will OFF at  12:30 PM", set(activity, 12, 30));
		// Hour 0 shows as 12 AM, just as hour 12 shows as 12 PM.
		assertEquals("Wifi will OFF at  12:7 AM", set(activity, 0, 7));
		assertEquals("Wifi will OFF at  11:59 AM", set(activity, 11, 59));
	}

	@Test
	public void resetClearsTime() throws IOException {
		writeTim("13:5");
		MainActivity activity = launch().get();
		activity.findViewById(R.id.btnReset).performClick();
		assertEquals("", readTim());
		assertEquals("", label(activity));
		assertEquals("Auto wifi not set", ShadowToast.getTextOfLatestToast());
	}

	Uri more() {
		MainActivity activity = launch().get();
		activity.findViewById(R.id.btn_more).performClick();
		return shadowOf(activity).getNextStartedActivity().getData();
	}

	@Test
	public void moreOpensMarketSearch() {
		// With no handler registered, Robolectric still records the market intent as started.
		assertEquals("market://search?q=pub:Sample Developer", more().toString());
	}

	@Test
	public void moreFallsBackToWebStore() {
		Uri web = Uri.parse("https://play.google.com/store/search?q=pub:Sample Developer");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		// Only the web URL resolves. checkActivities(true) makes startActivity throw for any
		// intent that resolves to nothing, so the market intent fails and the activity has to fall
		// back.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(web, more());
	}

	/** SETs the clock's time, minutes ahead, and runs ser by the alarm's intent standing for alarmCount runs; tells if wifi stays on. */
	boolean runSer(int minutesAhead, int alarmCount) {
		Time time = new Time();
		time.setToNow();
		// Adds the offset in milliseconds, so the hour wraps: -2 minutes at 10:01 gives 9:59, and
		// 60 at 10:15 gives 11:15.
		time.set(time.toMillis(false) + minutesAhead * 60000L);
		set(launch().get(), time.hour, time.minute);
		WifiManager wifi = context.getSystemService(WifiManager.class);
		// Wifi is switched on first, so the return value reflects only what ser does.
		wifi.setWifiEnabled(true);
		// getSavedIntent is the intent wrapped by the PendingIntent; the EXTRA_ALARM_COUNT extra
		// imitates AlarmManager reporting missed repeats.
		Intent intent = shadowOf(alarm().operation).getSavedIntent().putExtra(Intent.EXTRA_ALARM_COUNT, alarmCount);
		// Fails unless the manifest declares a service that matches the alarm's intent.
		assertNotNull(context.getPackageManager().resolveService(intent, 0));
		// handleIntent runs onHandleIntent on the test thread, so the wifi state is final when it
		// returns.
		Robolectric.buildIntentService(ser.class, intent).create().handleIntent();
		return wifi.isWifiEnabled();
	}

	@Test
	public void serTurnsWifiOffAtStoredTime() throws IOException {
		// Due now with one run: wifi goes off and the stored time is cleared.
		assertFalse(runSer(0, 1));
		assertEquals("", readTim());
		// Two minutes late with an alarm count of 3 is still expected to count as due.
		assertFalse(runSer(-2, 3));
	}

	@Test
	public void serLeavesWifiOnAtOtherTimes() throws IOException {
		assertTrue(runSer(60, 1));
		assertFalse(readTim().isEmpty());
		// Three minutes late with count 3 is expected to fall outside, unlike the two-minute case
		// above.
		assertTrue(runSer(-3, 3));
	}

	@Test
	public void destroyShowsLoadedInterstitial() {
		// The InterstitialAd stub logs once per show, so exactly one entry means destroy showed it
		// once.
		launch().destroy();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
