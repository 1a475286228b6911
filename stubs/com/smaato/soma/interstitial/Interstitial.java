// Stand-in for the Smaato interstitial: asyncLoadNewBanner reports "ready" later on the main
// looper, as the real load does; show only counts the ads shown.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial{
	public static int shownCount;

	private AdSettings m_adSettings=new AdSettings();
	private InterstitialAdListener m_listener;
	private boolean m_ready;

	public Interstitial(Context context){
	}

	public AdSettings getAdSettings(){
		return(m_adSettings);
	}

	public void setInterstitialAdListener(InterstitialAdListener listener){
		m_listener=listener;
	}

	public void asyncLoadNewBanner(){
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run(){
				m_ready=true;
				if(m_listener!=null){
					m_listener.onReadyToShow();
				}
			}
		});
	}

	public boolean isInterstitialReady(){
		return(m_ready);
	}

	/**
	 * Smaato's show opens the ad and calls onWillShow; this one calls no listener.
	 */
	public void show(){
		shownCount++;
	}
}
