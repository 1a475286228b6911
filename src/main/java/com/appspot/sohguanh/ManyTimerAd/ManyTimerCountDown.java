/*
 * Edits one timer's count-down period, ringtone and font, starting from that timer's stored
 * settings looked up by the "fragTag" extra, and hands the choice back to the caller through
 * setResult. The ringtone button opens the system ringtone picker, whose answer arrives in
 * onActivityResult and only replaces m_ringtone. OK packs the three fields into one result code,
 * with the ringtone and font as extras, while Cancel returns RESULT_CANCELED and no intent.
 */
package com.appspot.sohguanh.ManyTimerAd;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Count-down set-up for one timer. The result code is the period in seconds (0 when cancelled),
 * with the extras "ringtone" (a URI string, empty for none) and "font" (0 plain, 1 digital).
 */
public class ManyTimerCountDown extends Activity{
	/**
	 * Lets onActivityResult tell the picker's answer apart from any other result.
	 */
	private static int RINGTONE_REQUEST=1;

	private EditText m_hours;
	private EditText m_mins;
	private EditText m_secs;
	private CheckBox m_digital;
	private String m_ringtone;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countdown);
		m_hours=(EditText)findViewById(R.id.edtHours);
		m_mins=(EditText)findViewById(R.id.edtMins);
		m_secs=(EditText)findViewById(R.id.edtSecs);
		m_digital=(CheckBox)findViewById(R.id.chkDigital);

		// Starts from the timer's stored settings, in the same preferences file as ManyTimer.
		ManyTimerStore store=new ManyTimerStore(getSharedPreferences(ManyTimer.TAG,0));
		String fragTag=getIntent().getStringExtra("fragTag");
		int period=store.getChosenInterval(fragTag);
		// Splits the stored seconds into fields: 3725 gives 1 hour, (3725/60)%60 = 62%60 = 2
		// minutes and 5 seconds, and hours are not wrapped at 24.
		m_hours.setText(String.valueOf(period/3600));
		m_mins.setText(String.valueOf((period/60)%60));
		m_secs.setText(String.valueOf(period%60));
		m_ringtone=store.getUserRingtone(fragTag);
		m_digital.setChecked(store.getFontOption(fragTag)!=0);

		findViewById(R.id.btnRingtone).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER),RINGTONE_REQUEST);
			}
		});
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i=new Intent();
				i.putExtra("ringtone",m_ringtone);
				i.putExtra("font",m_digital.isChecked() ? 1 : 0);
				// The fields aren't capped at 59, so 0 h, 90 min, 0 s gives 5400, and "1","2","5"
				// gives 3600+120+5 = 3725.
				setResult(number(m_hours)*3600+number(m_mins)*60+number(m_secs),i);
				finish();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	// An empty field counts as 0.
	private int number(EditText field){
		String text=field.getText().toString();
		// Text that is not a whole number makes Integer.parseInt throw NumberFormatException.
		return(text.length()==0 ? 0 : Integer.parseInt(text));
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		if(requestCode==RINGTONE_REQUEST && resultCode==Activity.RESULT_OK && data!=null){
			Uri uri=data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// A cancelled picker leaves the previous ringtone, and a null picked URI becomes the
			// empty string, which means no ringtone.
			m_ringtone=(uri==null) ? "" : uri.toString();
		}
	}
}
