// Stand-in for the Adcash banner: an empty view that loads no ad.
package com.adcash.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdcashBannerView extends View{
	public AdcashBannerView(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	public void setAdUnitId(String adUnitId){
	}

	public void loadAd(){
	}
}
