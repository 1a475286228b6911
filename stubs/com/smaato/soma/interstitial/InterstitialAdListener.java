// Stand-in for the Smaato interstitial listener.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener{
	void onWillShow();

	void onWillOpenLandingPage();

	void onWillClose();

	void onReadyToShow();

	void onFailedToLoadAd();
}
