// Stand-in for the AppBrain banner: an empty view that loads no ad.
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View{
	public AppBrainBanner(Context context){
		super(context);
	}
}
