/*
 * A TextView that sets itself to bold monospace as it is built, so a layout that names it shows
 * the timer digits in that face.
 */
package com.appspot.sohguanh.ManyTimerAd;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The timer's digital font: a TextView drawn in the platform's monospace typeface.
 */
public class MyDigitalView extends TextView{
	public MyDigitalView(Context context, AttributeSet attrs){
		super(context,attrs);
		setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
	}
}
