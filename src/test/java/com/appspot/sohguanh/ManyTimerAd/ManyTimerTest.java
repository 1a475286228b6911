/*
 * Checks ManyTimer as a whole under Robolectric: how the three timers are laid out in each
 * orientation, which banner each slot shows and how the banners swap, how far apart the
 * interstitials come, when the wake lock is held, and what the options menu does. Time passes only
 * as the paused main looper is idled.
 */
package com.appspot.sohguanh.ManyTimerAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adcash.mobileads.AdcashBannerView;
import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.smaato.soma.BannerView;
import com.smaato.soma.interstitial.Interstitial;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ManyTimerTest{
	/**
	 * JUnit builds a new instance for each test, so every test gets its own freshly set-up
	 * activity.
	 */
	private ActivityController<ManyTimer> m_controller=Robolectric.buildActivity(ManyTimer.class).setup();
	private ManyTimer m_activity=m_controller.get();

	private void launches(int orientation){
		for(String tag:new String[]{"Timer 1","Timer 2","Timer 3"}){
			View timer=m_activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
			// Portrait stacks the timers vertically, and the "land" qualifier lays them side by
			// side.
			assertEquals(orientation,((LinearLayout)timer.getParent()).getOrientation());
		}
		assertEquals(AdView.class,shown(R.id.rlTop));
		assertEquals(BannerView.class,shown(R.id.rlBottom));
		// The wake lock is held while the activity is resumed and is released once it is paused
		// and stopped.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		m_controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	// The class of the one banner that the slot shows.
	private Class<?> shown(int slot){
		ViewGroup group=(ViewGroup)m_activity.findViewById(slot);
		Class<?> shown=null;
		for(int i=0;i<group.getChildCount();i++){
			if(group.getChildAt(i).getVisibility()==View.VISIBLE){
				// A second visible child fails the test; with no child visible the method returns
				// null.
				assertNull(shown);
				shown=group.getChildAt(i).getClass();
			}
		}
		return(shown);
	}

	private void wait(Duration d){
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	@Test
	public void launchesInPortrait(){
		launches(LinearLayout.VERTICAL);
	}

	@Test
	@Config(qualifiers="land")
	public void launchesInLandscape(){
		launches(LinearLayout.HORIZONTAL);
	}

	@Test
	public void bannersSwapEvery15sUntilDestroyed(){
		// Fifteen seconds in, both slots switch network, and fifteen more seconds switch them
		// back.
		wait(Duration.ofSeconds(15));
		assertEquals(AdcashBannerView.class,shown(R.id.rlTop));
		assertEquals(AppBrainBanner.class,shown(R.id.rlBottom));
		wait(Duration.ofSeconds(15));
		assertEquals(AdView.class,shown(R.id.rlTop));
		assertEquals(BannerView.class,shown(R.id.rlBottom));
		// After destroy the swapping stops, so 15 more seconds leave the last banners in place.
		m_controller.pause().stop().destroy();
		wait(Duration.ofSeconds(15));
		assertEquals(AdView.class,shown(R.id.rlTop));
		assertEquals(BannerView.class,shown(R.id.rlBottom));
	}

	@Test
	@Config(instrumentedPackages="com.appspot.sohguanh.ManyTimerAd")
	public void interstitialsAlternateAtLeast15MinutesApart(){
		// The counters are static and outlive a test, so they are reset first.
		InterstitialAd.shownCount=0;
		Interstitial.shownCount=0;
		wait(Duration.ofSeconds(15));
		assertEquals(1,InterstitialAd.shownCount);
		// 15 s plus 14 min 45 s is 15 min, with still one AdMob ad and no Smaato one; at 15 min 30
		// s, at least 15 min after the first ad, the Smaato ad has appeared.
		wait(Duration.ofMinutes(14).plusSeconds(45));
		assertEquals(1,InterstitialAd.shownCount);
		assertEquals(0,Interstitial.shownCount);
		wait(Duration.ofSeconds(30));
		assertEquals(1,InterstitialAd.shownCount);
		assertEquals(1,Interstitial.shownCount);
	}

	@Test
	public void menuShowsAboutAndExits(){
		RoboMenu menu=new RoboMenu(m_activity);
		m_activity.onCreateOptionsMenu(menu);
		// Item 0 opens the about dialog, and item 1 finishes the activity.
		m_activity.onOptionsItemSelected(menu.findItem(0));
		TextView text=(TextView)ShadowDialog.getLatestDialog().findViewById(R.id.dialogText);
		assertEquals(m_activity.getString(R.string.aboutMsg),text.getText().toString());
		assertFalse(m_activity.isFinishing());
		m_activity.onOptionsItemSelected(menu.findItem(1));
		assertTrue(m_activity.isFinishing());
	}
}
