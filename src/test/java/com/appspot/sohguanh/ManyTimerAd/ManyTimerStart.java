/*
 * Launches ManyTimer through the package's launcher intent, as the home screen would. It then
 * prints each of the three timers' shown time and its Start, Stop and Reset labels, and the class
 * of every visible child of the top and bottom banner slots. Nothing is asserted, so the test
 * fails only if the launch or a lookup throws.
 */
package com.appspot.sohguanh.ManyTimerAd;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and prints what the screen shows. Run it with
 * mvn -B test -Dtest=ManyTimerStart
 */
@RunWith(RobolectricTestRunner.class)
public class ManyTimerStart{
	@Test
	public void start(){
		Context context=RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
		// and then the getComponent call below throws.
		Intent launch=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ManyTimer activity=(ManyTimer)Robolectric.buildActivity(ManyTimer.class,launch).setup().get();
		System.out.println("Started "+launch.getComponent().getClassName());
		for(String tag:new String[]{"Timer 1","Timer 2","Timer 3"}){
			View v=activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
			ViewFlipper flipper=(ViewFlipper)v.findViewById(R.id.viewFlipper);
			System.out.println(tag+": "+((TextView)flipper.getCurrentView()).getText()+"  ["
				+((TextView)v.findViewById(R.id.btnStart)).getText()+"] ["
				+((TextView)v.findViewById(R.id.btnStop)).getText()+"] ["
				+((TextView)v.findViewById(R.id.btnReset)).getText()+"]");
		}
		for(int slot:new int[]{R.id.rlTop,R.id.rlBottom}){
			ViewGroup group=(ViewGroup)activity.findViewById(slot);
			for(int i=0;i<group.getChildCount();i++){
				if(group.getChildAt(i).getVisibility()==View.VISIBLE){
					// getResourceEntryName prints the slot's id name, such as rlTop, rather than
					// its number.
					System.out.println(activity.getResources().getResourceEntryName(slot)+" shows "+group.getChildAt(i).getClass().getName());
				}
			}
		}
	}
}
