/*
 * Per-timer settings kept in one SharedPreferences file: each value sits under the timer's tag
 * plus a fixed suffix, so tag T1 keeps its font under T1_font and its ringtone under T1_ringtone.
 * Each getter supplies a default when the key is absent, and each setter puts its value through
 * one shared editor and commits at once. The last-boot time is the only value under a fixed key
 * shared by all timers.
 */
package com.appspot.sohguanh.ManyTimerAd;

import android.content.SharedPreferences;
import android.graphics.Color;

public class ManyTimerStore {

	private static String TAG="ManyTimerStore";
	public static String LAST_BOOT="lastBoot";

	private SharedPreferences m_appInfo;
	private SharedPreferences.Editor m_appInfoEditor;
	
	public ManyTimerStore(SharedPreferences prefs){
		m_appInfo=prefs;
		// One editor is made here and reused by every setter; commit writes every pending put, so
		// anything put through it is saved by the next commit.
		m_appInfoEditor=prefs.edit();
	}

	public void writeToDisk(){
		// commit writes synchronously on the calling thread and reports success, which is dropped
		// here.
		m_appInfoEditor.commit();
	}
	
	public int getFontOption(String fragTag){
		return(m_appInfo.getInt(fragTag+"_font",0));
	}
	public void setFontOption(String fragTag, int font){
		m_appInfoEditor.putInt(fragTag+"_font",font);
		writeToDisk();
	}
	
	public int getTextSize(String fragTag){
		return(m_appInfo.getInt(fragTag+"_text_size",15));
	}
	public void setTextSize(String fragTag, int newTextSize){
		m_appInfoEditor.putInt(fragTag+"_text_size",newTextSize);
		writeToDisk();
	}	

	public int getTextColor(String fragTag){
		return(m_appInfo.getInt(fragTag+"_text_color",Color.RED));
	}
	public void setTextColor(String fragTag, int newTextColor){
		m_appInfoEditor.putInt(fragTag+"_text_color",newTextColor);
		writeToDisk();
	}	

	public String getUserRingtone(String fragTag){
		return(m_appInfo.getString(fragTag+"_ringtone",""));
	}
	public void setUserRingtone(String fragTag, String ringtone){
		m_appInfoEditor.putString(fragTag+"_ringtone",ringtone);
		writeToDisk();
	}
	
	public int getCountDown(String fragTag){
		return(m_appInfo.getInt(fragTag+"_countdown",1)); //By default countdown is checked
	}
	public void setCountDown(String fragTag, int countDown){
		m_appInfoEditor.putInt(fragTag+"_countdown",countDown);
		writeToDisk();
	}	
	
	public int[] getElapsedInterval(String fragTag){
		// Returns {hours, minutes, seconds}, each 0 when never set; setElapsedInterval writes all
		// three under one commit.
		return(new int[]{	m_appInfo.getInt(fragTag+"_elapsed_hr",0),
								m_appInfo.getInt(fragTag+"_elapsed_min",0),
								m_appInfo.getInt(fragTag+"_elapsed_sec",0)});
	}
	public void setElapsedInterval(String fragTag,int newHr, int newMin, int newSec){
		m_appInfoEditor.putInt(fragTag+"_elapsed_hr",newHr);
		m_appInfoEditor.putInt(fragTag+"_elapsed_min",newMin);
		m_appInfoEditor.putInt(fragTag+"_elapsed_sec",newSec);
		writeToDisk();
	}	

	public int getChosenInterval(String fragTag){
		return(m_appInfo.getInt(fragTag+"_chosen_interval",0));
	}
	public void setChosenInterval(String fragTag,int newInterval){
		m_appInfoEditor.putInt(fragTag+"_chosen_interval",newInterval);
		writeToDisk();
	}	
	
	public int getUserStop(String fragTag){
		return(m_appInfo.getInt(fragTag+"_user_stop",0));
	}
	public void setUserStop(String fragTag,int stop){
		m_appInfoEditor.putInt(fragTag+"_user_stop",stop);
		writeToDisk();
	}
	
	public long getLastBoot(){
		// 0 when no boot time has been stored.
		return(m_appInfo.getLong(LAST_BOOT,0));
	}
	public void setLastBoot(long newBoot){
		m_appInfoEditor.putLong(LAST_BOOT,newBoot);
		writeToDisk();
	}
	
	/**
	 * A listener sees changes to every key in the file, for all timers, so it filters on the tag
	 * prefix to follow one timer.
	 */
	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener l){
		m_appInfo.registerOnSharedPreferenceChangeListener(l);
	}

	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener l){
		m_appInfo.unregisterOnSharedPreferenceChangeListener(l);
	}	
}
