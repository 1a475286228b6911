/*
 * AlertDialog showing one message with one OK button, in about mode or notification mode. In
 * notification mode it holds the Ringtone passed from ManyTimer.playRingtone: OK stops and drops
 * it before dismissing, and a cancel goes through the same OK click. The content view is inflated
 * in onCreate and given to setView before the superclass builds the dialog.
 */
package com.appspot.sohguanh.ManyTimerAd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MyDialog extends AlertDialog{
	private static String TAG="ManyTimerDialog";
	private Context m_context;
	/**
	 * Constructors that take no mode use ABOUT_DIALOG.
	 */
	public final static int ABOUT_DIALOG=0;
	public final static int NOTFN_DIALOG=1;
	private int m_mode;
	private String m_text;
	private Ringtone m_ringtone;

	public MyDialog(Context context){
		super(context);
		this.init(context,MyDialog.ABOUT_DIALOG,null);
	}

	public MyDialog(Context context, int theme){
		super(context,theme);
		this.init(context,MyDialog.ABOUT_DIALOG,null);
	}

	public MyDialog(Context context, int mode, String text){
		super(context);
		this.init(context,mode,text);
	}

	public MyDialog(Context context, int mode, String text,Ringtone ringtone){
		super(context);
		this.init(context,mode,text);
		// Only this constructor supplies a ringtone; dialogs from the others hold null.
		this.m_ringtone=ringtone;
	}

	public MyDialog(Context context, int theme, int mode, String text){
		super(context,theme);
		this.init(context,mode,text);
	}	

	private void init(Context context, int mode, String text){
		this.m_context=context;
		this.m_mode=mode;
		this.m_text=text;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState){
		TextView textView;
		Button btn;
		// Requested before the superclass adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is built only on a fresh create; with a saved state, no view is set here.
		if(savedInstanceState==null){
			View ll=this.getLayoutInflater().inflate(R.layout.dialog,null);
			textView=(TextView)ll.findViewById(R.id.dialogText);
			textView.setText(this.m_text);
			btn=(Button)ll.findViewById(R.id.dialogOk);
			// A mode other than the two constants leaves the button without a listener.
			if(this.m_mode==ABOUT_DIALOG){
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						MyDialog.this.dismiss();
					}
				});
			}
			else if(this.m_mode==NOTFN_DIALOG){
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						if(MyDialog.this.m_ringtone!=null){
							MyDialog.this.m_ringtone.stop();
							// Nulling it makes a second click, such as a cancel after OK, skip the
							// stop.
							MyDialog.this.m_ringtone=null;
						}
						MyDialog.this.dismiss();
					}
				});
				// Cancelling, by the back key or a touch outside, stops the ringtone as OK does.
				this.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog){
						btn.performClick();
					}
				});
			}
			// Zero spacing on every side; it must come before super.onCreate, which installs the
			// view.
			this.setView(ll,0,0,0,0);
		}
		super.onCreate(savedInstanceState);
	}
}
