/*
 * Drives the first timer fragment, "Timer 1", of a real ManyTimer under Robolectric. Time moves
 * only by idling the paused main looper, or by advancing the system clock while the activity is
 * away. choose selects a spinner item, takes the intent that ManyTimer started for a result, and
 * builds that screen from it. answer then clicks a button there and feeds the screen's result
 * back, so every answer needs an earlier choose. launch must run first in each test, and
 * createdAgain replaces what it set.
 */
package com.appspot.sohguanh.ManyTimerAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the timers do, through ManyTimer's real fragments, buttons and spinner, and the screens
 * that the spinner starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTimerTest{
	private ActivityController<ManyTimer> m_controller;
	private ManyTimer m_activity;
	private View m_timer;
	/**
	 * The intent of the screen that choose started last; answer returns that screen's result
	 * against it.
	 */
	private Intent m_request;

	private void launch(){
		m_controller=Robolectric.buildActivity(ManyTimer.class).setup();
		m_activity=m_controller.get();
		// Every view helper looks inside this one fragment's view, so the other timers are never
		// touched.
		m_timer=m_activity.getSupportFragmentManager().findFragmentByTag("Timer 1").getView();
	}

	private void idle(Duration d){
		// Runs the main-looper tasks due within d and moves its clock by d; Duration.ZERO runs
		// only work already posted, such as what a click or a result queued.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	// One chronometer tick.
	private void tick(){
		// A little over a second, so each call moves a running timer on by exactly one shown
		// second.
		idle(Duration.ofMillis(1015));
	}

	private TextView view(int id){
		return((TextView)m_timer.findViewById(id));
	}

	private String shown(){
		// Reads whichever child the ViewFlipper shows, so it follows the plain or the digital text
		// view as the font changes.
		return(((TextView)((ViewFlipper)m_timer.findViewById(R.id.viewFlipper)).getCurrentView()).getText().toString());
	}

	private void click(int id){
		m_timer.findViewById(id).performClick();
		idle(Duration.ZERO);
	}

	private void select(int item){
		((Spinner)m_timer.findViewById(R.id.spinner)).setSelection(item);
		idle(Duration.ZERO);
	}

	// Picks a spinner item and starts, as ManyTimer would, the screen that it asks for.
	private <T extends Activity> T choose(int item,Class<T> screen){
		select(item);
		m_request=shadowOf(m_activity).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(),m_request.getComponent().getClassName());
		// setup takes the new screen through create, start and resume, so its fields are already
		// filled from the store.
		return(Robolectric.buildActivity(screen,m_request).setup().get());
	}

	// Clicks the screen's button and hands its result back to the timer.
	private void answer(Activity screen,View button){
		button.performClick();
		assertTrue(screen.isFinishing());
		// Delivers the result to ManyTimer's onActivityResult under m_request, as the system would
		// after the screen finishes.
		shadowOf(m_activity).receiveResult(m_request,shadowOf(screen).getResultCode(),shadowOf(screen).getResultIntent());
		idle(Duration.ZERO);
	}

	private ManyTimerCountDown countDown(String hours,String mins,String secs,boolean digital){
		ManyTimerCountDown screen=choose(2,ManyTimerCountDown.class);
		((EditText)screen.findViewById(R.id.edtHours)).setText(hours);
		((EditText)screen.findViewById(R.id.edtMins)).setText(mins);
		((EditText)screen.findViewById(R.id.edtSecs)).setText(secs);
		((CheckBox)screen.findViewById(R.id.chkDigital)).setChecked(digital);
		return(screen);
	}

	private void countDown(String secs){
		// Empty hours and minutes count as 0, so countDown("30") sets a 30-second period in the
		// plain font.
		ManyTimerCountDown screen=countDown("","",secs,false);
		answer(screen,screen.findViewById(R.id.btnOk));
	}

	// The screen goes away for a while, then comes back.
	private void away(Duration d){
		// The clock moves only while the activity is stopped, so any time the timer gains must
		// come from the clock, not from looper ticks.
		m_controller.pause().stop();
		ShadowSystemClock.advanceBy(d);
		m_controller.start().resume();
		idle(Duration.ZERO);
	}

	// The screen is destroyed, and created again after a while.
	private void createdAgain(Duration d){
		// launch then builds a fresh activity and fragments, so m_controller, m_activity and
		// m_timer all point at the new ones.
		m_controller.pause().stop().destroy();
		ShadowSystemClock.advanceBy(d);
		launch();
	}

	private String dialogText(){
		return(((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText().toString());
	}

	@Test
	public void stopwatchStartsStopsGoesOnAndResets(){
		launch();
		click(R.id.btnStart);
		assertEquals("00:00:00",shown());
		tick();
		tick();
		assertEquals("00:00:02",shown());
		click(R.id.btnStop);
		tick();
		assertEquals("00:00:02",shown());
		click(R.id.btnStart);
		assertEquals("00:00:02",shown());
		tick();
		assertEquals("00:00:03",shown());
		click(R.id.btnReset);
		assertEquals("00:00:00",shown());
		tick();
		assertEquals("00:00:00",shown());

		countDown("30");
		assertEquals("00:00:30",shown());
		// Item 3 puts the timer back to counting up from zero, as the tick after Start shows.
		select(3);
		assertEquals("00:00:00",shown());
		click(R.id.btnStart);
		tick();
		assertEquals("00:00:01",shown());
	}

	/**
	 * Stop on a reset or an already stopped timer changes neither the shown time nor what Start
	 * resumes from.
	 */
	@Test
	public void stopOfAStoppedTimerKeepsTheTime(){
		launch();
		click(R.id.btnReset);
		click(R.id.btnStop);
		click(R.id.btnStart);
		assertEquals("00:00:00",shown());
		tick();
		click(R.id.btnStop);
		click(R.id.btnStop);
		click(R.id.btnStart);
		assertEquals("00:00:01",shown());
	}

	// Picks the swatch at row, column in the chooser, then clicks its OK (0) or Cancel (1) button.
	private void chooseColor(int row,int column,int button){
		MyColorChooser chooser=choose(1,MyColorChooser.class);
		// The chooser's screen: title, swatch grid (rows of four), then preview and buttons.
		ViewGroup screen=(ViewGroup)((ViewGroup)chooser.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup grid=(ViewGroup)((ViewGroup)screen.getChildAt(1)).getChildAt(0);
		((ViewGroup)grid.getChildAt(row)).getChildAt(column).performClick();
		answer(chooser,((ViewGroup)((ViewGroup)screen.getChildAt(2)).getChildAt(2)).getChildAt(button));
	}

	@Test
	public void colorChooserOkAppliesAndStoresCancelChangesNothing(){
		launch();
		chooseColor(0,1,0);
		assertEquals(Color.BLUE,view(R.id.txtTiming).getCurrentTextColor());
		assertEquals(Color.BLUE,view(R.id.txtTimingDigital).getCurrentTextColor());
		assertEquals(Color.BLUE,m_activity.getStore().getTextColor("Timer 1"));

		chooseColor(1,0,1);
		assertEquals(Color.BLUE,view(R.id.txtTiming).getCurrentTextColor());
		assertEquals(Color.BLUE,m_activity.getStore().getTextColor("Timer 1"));
	}

	@Test
	public void countDownSetUpShowsThePeriodInTheChosenFont(){
		launch();
		// 1 h, 2 min and 5 s in the digital font come to 3600 + 120 + 5 = 3725 seconds, shown as
		// 01:02:05.
		ManyTimerCountDown screen=countDown("1","2","5",true);
		answer(screen,screen.findViewById(R.id.btnOk));
		assertEquals("01:02:05",view(R.id.txtTimingDigital).getText().toString());
		assertEquals("01:02:05",shown());

		// Reopening seeds the fields from what OK stored, and Cancel leaves the period as it was.
		screen=choose(2,ManyTimerCountDown.class);
		assertEquals("1",((EditText)screen.findViewById(R.id.edtHours)).getText().toString());
		assertTrue(((CheckBox)screen.findViewById(R.id.chkDigital)).isChecked());
		answer(screen,screen.findViewById(R.id.btnCancel));
		assertEquals("01:02:05",shown());

		countDown("7");
		assertEquals("00:00:07",shown());
	}

	@Test
	public void countDownRingsAtZeroAndOkOrBackStopsTheRingtone(){
		launch();
		Uri uri=Uri.parse("content://media/internal/audio/media/7");
		((AudioManager)m_activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING,5,0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m_activity,uri),new ShadowMediaPlayer.MediaInfo(60000,0));
		ManyTimerCountDown screen=countDown("","","6",false);
		screen.findViewById(R.id.btnRingtone).performClick();
		Intent picker=shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER,picker.getAction());
		// Answers the picker as the system one would, with the chosen URI in
		// EXTRA_RINGTONE_PICKED_URI.
		shadowOf(screen).receiveResult(picker,Activity.RESULT_OK,new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,uri));
		answer(screen,screen.findViewById(R.id.btnOk));
		assertEquals("00:00:06",shown());

		click(R.id.btnStart);
		assertEquals("00:00:06",shown());
		// Six ticks run the 6-second count-down out, and the end dialog must not appear before the
		// last one.
		for(int i=0;i<6;i++){
			assertNull(ShadowDialog.getLatestDialog());
			tick();
		}
		assertEquals("00:00:00",shown());
		Dialog dialog=ShadowDialog.getLatestDialog();
		assertEquals("Timer 1 has ended",dialogText());
		// Reads the ringtone that the end dialog holds in its private m_ringtone field.
		Ringtone ringtone=ReflectionHelpers.getField(dialog,"m_ringtone");
		assertTrue(ringtone.isPlaying());
		dialog.findViewById(R.id.dialogOk).performClick();
		assertFalse(ringtone.isPlaying());
		assertFalse(dialog.isShowing());

		click(R.id.btnReset);
		click(R.id.btnStart);
		// Seven seconds in one idle cover the whole 6-second run, so the dialog is there
		// afterwards.
		idle(Duration.ofSeconds(7));
		dialog=ShadowDialog.getLatestDialog();
		ringtone=ReflectionHelpers.getField(dialog,"m_ringtone");
		assertTrue(ringtone.isPlaying());
		// Back must stop the ringtone just as OK does; the idle lets any posted work run first.
		dialog.onBackPressed();
		idle(Duration.ZERO);
		assertFalse(ringtone.isPlaying());
	}

	/**
	 * A 3-second count-down is refused at Start with the error1 dialog, and then it doesn't count
	 * down.
	 */
	@Test
	public void countDownUnder5SecondsIsRefused(){
		launch();
		countDown("3");
		click(R.id.btnStart);
		assertEquals(m_activity.getString(R.string.error1),dialogText());
		tick();
		assertEquals("00:00:03",shown());
	}

	@Test
	public void settingsComeBackWhenTheActivityIsCreatedAgain(){
		launch();
		ManyTimerCountDown screen=countDown("","1","30",true);
		answer(screen,screen.findViewById(R.id.btnOk));
		chooseColor(1,1,0);
		createdAgain(Duration.ZERO);
		idle(Duration.ZERO);
		assertEquals("00:01:30",shown());
		// With the digital font chosen, the flipper shows child 1.
		assertEquals(1,((ViewFlipper)m_timer.findViewById(R.id.viewFlipper)).getDisplayedChild());
		assertEquals(Color.GREEN,view(R.id.txtTimingDigital).getCurrentTextColor());
		click(R.id.btnStart);
		tick();
		// The count-down resumes from the restored 90 seconds, so one tick gives 89, shown as
		// 00:01:29.
		assertEquals("00:01:29",shown());
	}

	/**
	 * A running stopwatch gains the 20 seconds spent stopped and the 20 seconds spent destroyed,
	 * which can only be read from the clock, not from looper ticks.
	 */
	@Test
	public void runningStopwatchGainsTheTimeAwayAndKeepsItWhenCreatedAgain(){
		launch();
		click(R.id.btnStart);
		while(!shown().equals("00:00:50")){
			tick();
		}
		away(Duration.ofSeconds(20));
		assertEquals("00:01:11",shown());
		createdAgain(Duration.ofSeconds(20));
		assertEquals("00:01:32",shown());
		// Created again, it doesn't run until Start.
		createdAgain(Duration.ofSeconds(20));
		assertEquals("00:01:32",shown());
		click(R.id.btnStart);
		tick();
		assertEquals("00:01:33",shown());
	}

	@Test
	public void countDownThatRanOutDuringAMonthAwayEnds(){
		launch();
		countDown("10");
		click(R.id.btnStart);
		// Thirty days away is far past the 10-second period, so on return the timer shows zero and
		// the end dialog at once.
		away(Duration.ofDays(30));
		assertEquals("00:00:00",shown());
		assertEquals("Timer 1 has ended",dialogText());
	}

	/**
	 * The hours field wraps at 24: after 23:59:59 the next tick shows 00:00:00.
	 */
	@Test
	public void stopwatchShows235959BeforeItWraps(){
		launch();
		click(R.id.btnStart);
		away(Duration.ofHours(24).minusSeconds(3));
		assertEquals("23:59:58",shown());
		tick();
		assertEquals("23:59:59",shown());
		tick();
		assertEquals("00:00:00",shown());
	}
}
