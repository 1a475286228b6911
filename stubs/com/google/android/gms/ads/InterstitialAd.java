// Stand-in for the AdMob interstitial of the Google Mobile Ads SDK: loadAd reports "loaded" later
// on the main looper, as the real load does; show only counts the ads shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd{
	public static int shownCount;

	private AdListener m_listener;
	private boolean m_loaded;

	public InterstitialAd(Context context){
	}

	public void setAdUnitId(String adUnitId){
	}

	public void setAdListener(AdListener listener){
		m_listener=listener;
	}

	public void loadAd(AdRequest request){
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run(){
				m_loaded=true;
				if(m_listener!=null){
					m_listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded(){
		return(m_loaded);
	}

	/**
	 * AdMob's show opens the ad and calls onAdOpened; this one calls no listener.
	 */
	public void show(){
		shownCount++;
	}
}
