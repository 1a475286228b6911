// Stand-in for the AppBrain SDK's start-up: there is no service to reach.
package com.appbrain;

import android.content.Context;

public class AppBrain{
	public static void init(Context context){
	}
}
