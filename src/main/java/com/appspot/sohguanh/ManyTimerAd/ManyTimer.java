/*
 * Main activity: builds the timer screen, keeps the screen on while visible, rotates banner ads,
 * spaces out interstitial ads, and shows a notice dialog with a ringtone when a timer reports it
 * has ended. init, run from onCreate, picks the layout for the current orientation, places four
 * banners in two slots and starts a 15-second Handler loop. Each tick swaps the visible banner in
 * each slot, asks showInterstitialAd whether an interstitial is due, and passes the answer to
 * showAd. The wake lock made in init is held between onStart and onStop, and onDestroy removes the
 * pending tick.
 */
package com.appspot.sohguanh.ManyTimerAd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.adcash.mobileads.AdcashBannerView;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.smaato.soma.BannerView;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class ManyTimer extends FragmentActivity implements FragmentTimer.TimerEndedListener{
	public static String TAG="ManyTimer";

	/**
	 * Caps interstitials per activity instance; loadAdCnt is an instance field, so a recreated
	 * activity starts counting from zero again.
	 */
	private static int INTERSTITIAL_AD_MAX=5;//Display maximum 5 times
	private static int INTERSTITIAL_AD_SPAN=15;//every 15 mins
	/**
	 * loadAdCnt counts interstitials requested so far and also picks the network in showAd;
	 * loadAdTime is the wall-clock time in ms of the last one.
	 */
	private int loadAdCnt;
	private long loadAdTime;

	private PowerManager m_pm;
	private PowerManager.WakeLock m_wakeLock;

	private Handler m_handler;
	private Runnable m_runnable;

	private ManyTimerStore m_store;

	private AdView adView;
	private BannerView adView2;
	private AdcashBannerView adView5;
	private AppBrainBanner adView3;

	private InterstitialAd interstitial;
	private Interstitial smaatoInterstitial;

	/**
	 * Returns true and records the time when an interstitial is due. The first call qualifies;
	 * later ones need at least INTERSTITIAL_AD_SPAN whole minutes since the last. With the
	 * 15-second tick, an ad at 0:15 makes the next due at 15:15, since 14 min 59 s truncates to
	 * 14. Once five ads have been counted it returns false for the life of the activity.
	 */
	private boolean showInterstitialAd(){
		long currentTime;
		boolean showAd=false;
		if(this.loadAdCnt<INTERSTITIAL_AD_MAX){
			if(this.loadAdCnt==0){
				this.loadAdTime=System.currentTimeMillis();
				this.loadAdCnt++;
				showAd=true;
			}
			else{
				currentTime=System.currentTimeMillis();
				if( (((currentTime-this.loadAdTime)/60000) >= INTERSTITIAL_AD_SPAN)){
					this.loadAdTime=currentTime;
					this.loadAdCnt++;
					showAd=true;
				}
			}
		}
		return(showAd);
	}

	private void showAd(boolean showAd){
		// Called after showInterstitialAd has bumped the count, so odd counts (1st, 3rd, 5th ad)
		// go to AdMob and even counts (2nd, 4th) go to Smaato, alternating the networks.
		if(showAd){
			// Create an ad.
			if(this.loadAdCnt%2==1){
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);

				// Set the ad listener
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
					}

					@Override
					public void onAdLoaded() {
						// The AdMob interstitial is shown as soon as it finishes loading rather
						// than held for later.
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					}

					@Override
					public void onAdOpened() {
					}
	
					@Override
					public void onAdClosed() {
					}
				
					@Override
					public void onAdLeftApplication() {
					}
				});
			}
			else{
		        final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
		            @Override
		            public void onWillShow() {
		            }

		            @Override
		            public void onWillOpenLandingPage() {
		            }

		            @Override
		            public void onWillClose() {
		            }

		            @Override
		            public void onReadyToShow() {
		                if (smaatoInterstitial.isInterstitialReady()) {
		                    smaatoInterstitial.show();
		                }
		            }

		            @Override
		            public void onFailedToLoadAd() {

		            }
		        };

		        // Smaato path: the listener built above shows the interstitial once onReadyToShow
		        // finds it ready.
		        smaatoInterstitial = new Interstitial(this);
		        smaatoInterstitial.getAdSettings().setPublisherId(1100003701);
		        smaatoInterstitial.getAdSettings().setAdspaceId(130015978); // Interstital ONLY

		        smaatoInterstitial.asyncLoadNewBanner();
		        smaatoInterstitial.setInterstitialAdListener(interstitialAdListener);
			}
		}
	}


	@Override
	public void playRingtone(String fragTag,String ringtone){
		MyDialog d;
		Ringtone r=null;
		// An empty or null URI skips playback; equalsIgnoreCase(null) returns false, so a null
		// falls to the second test and never reaches Uri.parse. The dialog is shown either way.
		if(!"".equalsIgnoreCase(ringtone) && ringtone!=null){
			r=RingtoneManager.getRingtone(this,Uri.parse(ringtone));
			if(r!=null){
				// Plays on the ring stream, so the ringer volume controls it.
				r.setStreamType(AudioManager.STREAM_RING);
				r.play();
			}
		}
		// The dialog gets the playing Ringtone, or null, and stops it when OK or a cancel closes it.
		d=new MyDialog(this,MyDialog.NOTFN_DIALOG,String.format(getResources().getString(R.string.notfn_text), fragTag),r);
		d.show();
	}	

	@Override
	public void blinkColor(String fragTag, int blinkNotificationMode){
	}

	/**
	 * Creates the store on first call over the preferences file named after TAG in mode 0, then
	 * returns that same instance.
	 */
	public ManyTimerStore getStore(){
		if(m_store==null){
			m_store = new ManyTimerStore(getSharedPreferences(TAG, 0));
		}
		return(m_store);
	}
	
	private void init(Bundle savedInstanceState){
		m_pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
		// Screen-dim lock with ON_AFTER_RELEASE, which restarts the screen timeout when released;
		// acquired in onStart and released in onStop, so those two calls must stay paired.
		m_wakeLock=m_pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
		// Orientation at creation picks the layout; a rotation that recreates the activity runs
		// this again.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			setContentView(R.layout.main_landscape);
		}
		else{ // Portrait mode
			setContentView(R.layout.main);
		}
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		adView = (AdView)findViewById(R.id.adView);
		adView2 = (BannerView)findViewById(R.id.adView2);

		// adView and adView2 come from the layout, while the AppBrain and Adcash banners are made
		// here and centered in rlBottom and rlTop.
		adView3 = new AppBrainBanner(this);
		adView5 =(AdcashBannerView)getLayoutInflater().inflate(R.layout.adcash, null);
		adView5.setAdUnitId("ADCASH_AD_UNIT_ID");
		RelativeLayout rlTop=(RelativeLayout)this.findViewById(R.id.rlTop);
		RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlTop.addView(adView5,rlparams);

		RelativeLayout rlBottom=(RelativeLayout)this.findViewById(R.id.rlBottom);
		RelativeLayout.LayoutParams rlparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlBottom.addView(adView3,rlparams1);

		// Starts with the layout banners showing and the added ones hidden; each tick flips every
		// pair.
		adView.setVisibility(View.VISIBLE);
		adView5.setVisibility(View.GONE);
		adView2.setVisibility(View.VISIBLE);
		adView3.setVisibility(View.GONE);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView2.asyncLoadNewBanner();
		adView5.loadAd();

		// Every 15 seconds swap each banner slot between its two ad networks
		m_handler=new Handler();
		// Each tick swaps adView with adView5 and adView2 with adView3, handles interstitials,
		// then reposts itself. A pair where neither view is visible stays as it is. A
		// NullPointerException ends the tick before the repost, so no further tick is scheduled.
		m_runnable=new Runnable(){
			@Override
			public void run(){
				try{
					if(adView.getVisibility()==View.VISIBLE){
						adView.setVisibility(View.GONE);
						adView5.setVisibility(View.VISIBLE);
					}else if(adView5.getVisibility()==View.VISIBLE){
						adView5.setVisibility(View.GONE);
						adView.setVisibility(View.VISIBLE);
					}
					if(adView2.getVisibility()==View.VISIBLE){
						adView2.setVisibility(View.GONE);
						adView3.setVisibility(View.VISIBLE);
					}else if(adView3.getVisibility()==View.VISIBLE){
						adView3.setVisibility(View.GONE);
						adView2.setVisibility(View.VISIBLE);
					}
					showAd(showInterstitialAd());

					m_handler.postDelayed(m_runnable,15000);
				}
				catch(NullPointerException npe){
				}
			}
		};
		// First tick 15 s after creation.
		m_handler.postDelayed(m_runnable,15000);

		AppBrain.init(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.init(savedInstanceState);
	}	

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart(){
		super.onStart();
		m_wakeLock.acquire();
	}

	@Override
	public void onStop(){
		super.onStop();
		m_wakeLock.release();
	}   

	@Override
	public void onPause(){
		// Only the AdMob banner gets pause, resume and destroy calls in this class.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy(){
		if(m_handler!=null){
			// Removes the queued tick so it cannot run against destroyed views.
			m_handler.removeCallbacks(m_runnable);
		}
		adView.destroy();
		super.onDestroy();
	}

	//Following are standard Android method to process menu item
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		boolean res=super.onCreateOptionsMenu(menu);
		// Ids 0 (About) and 1 (Exit) are the ones onOptionsItemSelected dispatches on.
		menu.add(0,0,0,getResources().getString(R.string.about));
		menu.add(0,1,0,getResources().getString(R.string.exit));
		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		MyDialog d;
		boolean res=super.onOptionsItemSelected(item);
		// The superclass result is returned unchanged whichever item was handled.
		if(item.getItemId()==0){
			d=new MyDialog(this,MyDialog.ABOUT_DIALOG,getResources().getString(R.string.aboutMsg));
			d.show();
		}
		else if(item.getItemId()==1){
			finish();
		}
		return res;
	}   
}
