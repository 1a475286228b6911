package com.appspot.sohguanh.ManyTimerAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class FragmentTimer extends Fragment
{
	private TimerEndedListener m_timerEndedListener;
	private Chronometer m_chronometer;
	private Button m_btnStart;
	private Button m_btnStop;
	private Button m_btnReset;
	private TextView m_txtTiming;
	private MyDigitalView m_txtTimingDigital;
	public Spinner m_spinner;
	private ArrayAdapter<String> m_adapter;
	private int m_userCountdownPeriod;
	private int m_userCountdownPeriodTemp;
	private boolean m_isCountDown = false;
	private Intent m_colorIntent;
	private Intent m_countDownIntent;
	private int m_textColor;
	private int m_userHours;
	private int m_userMins;
	private int m_userSecs;
	private int m_timerSecsElapsed;
	private int m_timerMinsElapsed;
	private int m_timerHoursElapsed;
	private int m_timerCompleted;
	private String m_userCountdownRingtone;
	private StringBuffer m_timeBuffer = new StringBuffer();
	private Handler m_handler = new Handler();
	private ViewFlipper m_viewFlipper;
	private int m_fontOption;
	
	// 0 - started
	// 1 - paused
	// 2 - reset
	private int m_prevState;
	
	interface TimerEndedListener
	{
		void playRingtone(String fragTag, String alertPath);
		
		void blinkColor(String fragTag, int colorResult);
	}
	
	/**
	 * The hosting activity must be a ManyTimer, otherwise the cast throws.
	 */
	private ManyTimerStore getStore()
	{
		return ((ManyTimer) getActivity()).getStore();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		if (activity instanceof TimerEndedListener)
		{
			m_timerEndedListener = (TimerEndedListener) activity;
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		int userStop;
		long lastBoot;
		long lastTimeRestored;
		long timeDiffInMill;
		int totalDiffInSec;
		int diffInHr;
		int diffInMin;
		int diffInSec;
		int totalChosenInSec;
		int [] elapsedInterval;
		
		// we know the phone is boot up again	
		lastBoot = getStore().getLastBoot();
		
		// get current timestamp
		lastTimeRestored = SystemClock.elapsedRealtime();
		
		timeDiffInMill = lastTimeRestored - lastBoot;
		// Divides before narrowing to int, so long absences don't overflow. For example, 125000 ms
		// since onStop stored the time becomes 125 s.
		totalDiffInSec = (int) (timeDiffInMill/1000);
		// get user stop state.
		// if 1(user is last paused) or 2(user last reset),
		// don't need to recompute the current timer 
		// since user want to to do it.
		// if 0(system is to produce its own automatic pause & reset),
		// need to recompute the current timer to show user
		// what it should be now after the reboot.
		userStop = getStore().getUserStop(getTag());
		if(userStop == 1 || userStop==2)
		{
			// no-op
		}
		// recompute the current timer
		else
		{
			getStore().getChosenInterval(getTag());
			
			userStop = getStore().getCountDown(getTag());
			
			elapsedInterval = getStore().getElapsedInterval(getTag());
			
			// transform into total seconds
			// stored interval is in hr,min,sec so to get time diff,
			// need to convert from hr,min,sec to total second.
			// when need to display, then need to convert back.
			totalChosenInSec = elapsedInterval[0]*60;
			// Hours, minutes and seconds become total seconds, e.g. {1, 2, 3} gives (1*60 + 2)*60
			// + 3 = 3723.
			totalChosenInSec = (totalChosenInSec + elapsedInterval[1])*60;
			totalChosenInSec += elapsedInterval[2];
			
			// Here 1 means count-up, matching what onStop stores.
			if(userStop == 1)
			{
				// for count up
				// but user not doing anything yet, so the numbers are still zero
				// so don't change the timer.
				if(m_timerSecsElapsed == 0 && m_timerMinsElapsed == 0 && m_timerHoursElapsed == 0)
				{
				// NOOP
				}		
				else
				{
					// Splits the time away into parts, e.g. 3725 s gives 1 h, 2 min and 5 s.
					diffInHr = totalDiffInSec/3600;
					diffInMin = (totalDiffInSec/60)%60;
					diffInSec = (totalDiffInSec)%60;
				
					if ((diffInSec + elapsedInterval[2]) >= 60)
					{
						m_timerSecsElapsed = diffInSec + elapsedInterval[2] - 60;
						diffInMin++;
					}
					else
					{
						m_timerSecsElapsed = diffInSec + elapsedInterval[2];
					}

					if ((diffInMin+ elapsedInterval[1]) >= 60)
					{
						m_timerMinsElapsed = diffInMin+ elapsedInterval[1] - 60;
						diffInHr++;
					}
					else
					{
						m_timerMinsElapsed = diffInMin+ elapsedInterval[1];
					}
					m_timerHoursElapsed = diffInHr+elapsedInterval[0];
				}
			}
			// for count down	
			else
			{
				// after user has pressed reset, 
				// the time and user specified time is
				// exactly the same, don't do anything since
				// it is at the start where user just want to start again
				// if the timer is half way, then these 2 times are different
				// and we need to restart the time from the elapsed timer
				if(m_userCountdownPeriod != m_userCountdownPeriodTemp)
				{
					if((totalChosenInSec-totalDiffInSec) <= 0)
					{
						// The count-down ran out while stopped. A period of 0 makes the next tick
						// take the ended branch and play the ringtone.
						m_timerHoursElapsed = 0;
						m_timerMinsElapsed = 0;
						m_timerSecsElapsed = -1;
						m_userCountdownPeriodTemp = 0;
					}
					else
					{
						// subtract the elapsed time from the saved interval.
						m_userCountdownPeriodTemp = (totalChosenInSec-totalDiffInSec);
					}
				}
			}
		}
		// Shows a count-up timer's time at once, also when it was created again and doesn't run.
		if(!m_isCountDown)
		{
			m_txtTiming.setText(String.format("%02d:%02d:%02d", m_timerHoursElapsed, m_timerMinsElapsed, m_timerSecsElapsed));
			m_txtTimingDigital.setText(String.format("%02d:%02d:%02d", m_timerHoursElapsed, m_timerMinsElapsed, m_timerSecsElapsed));
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if (m_isCountDown)
		{
			// The count-down flag is stored inverted: 0 means count-down and 1 means count-up.
			// onCreate and onStart read it with the same encoding.
			getStore().setElapsedInterval(getTag(), m_userHours, m_userMins, m_userSecs);
			getStore().setCountDown(getTag(), 0);
			getStore().setUserStop(getTag(), m_prevState);
			getStore().setUserRingtone(getTag(), m_userCountdownRingtone);
		}
		else
		{
			getStore().setElapsedInterval(getTag(), m_timerHoursElapsed, m_timerMinsElapsed, m_timerSecsElapsed);
			getStore().setCountDown(getTag(), 1);
			getStore().setUserStop(getTag(), m_prevState);
		}
		// onStart reads this back as the last stop time. elapsedRealtime keeps counting through
		// sleep, so the next onStart can add the time spent away to the timer.
		getStore().setLastBoot(SystemClock.elapsedRealtime());
		
	}
	
	// result codes carry the chosen value, so 0 means nothing was chosen
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// from the color chooser
		if (requestCode == MyColorChooser.DRAW_COLOR_REQUEST)
		{
			if (resultCode != 0)
			{
				// the result code is the chosen text color
				m_textColor = resultCode;
				m_txtTiming.setTextColor(m_textColor);
				m_txtTimingDigital.setTextColor(m_textColor);
				getStore().setTextColor(getTag(), m_textColor);
			}
		}
		// from the count down setup
		else if (requestCode == 11)
		{
			if (resultCode != 0)
			{
				m_isCountDown = true;
				// count down periods
				m_userCountdownPeriod = resultCode;
				m_userCountdownPeriodTemp = resultCode;

				if (data != null)
				{
					m_userCountdownRingtone = data.getStringExtra("ringtone");
					m_fontOption = data.getIntExtra("font", 0);
					getStore().setFontOption(getTag(), m_fontOption);
					// m_fontOption 0 selects the flipper child holding m_txtTiming and any other
					// value the digital view. showNext flips to the other child when the shown one
					// does not match.
					if(m_viewFlipper.getDisplayedChild() !=  m_fontOption)
					{
							m_viewFlipper.showNext();
					}
				}
				
				// The reset must run after m_isCountDown and the period are set, since it stores
				// the period and builds the display from it.
				m_btnReset.performClick();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_colorIntent = new Intent();
		m_colorIntent.setClass(getActivity(), MyColorChooser.class);
		
		m_textColor = getStore().getTextColor(getTag());
		// A count-up timer created again goes on from the time that onStop stored. A count-down
		// stores its remaining time there, which its ticks don't read.
		m_timerSecsElapsed = getStore().getElapsedInterval(getTag())[2];
		m_timerMinsElapsed = getStore().getElapsedInterval(getTag())[1];
		m_timerHoursElapsed = getStore().getElapsedInterval(getTag())[0];
		// A timer created again doesn't run until Start, so Stop leaves its time alone.
		m_prevState = 1;
		m_userCountdownRingtone = getStore().getUserRingtone(getTag());
		m_userCountdownPeriod = getStore().getChosenInterval(getTag());
		// A timer created again starts as after a reset, so Start counts down the whole period.
		m_userCountdownPeriodTemp = m_userCountdownPeriod;
		m_isCountDown = getStore().getCountDown(getTag()) == 0;

		m_fontOption = getStore().getFontOption(getTag());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.frag_timer, container, false);
		
		m_txtTiming = (TextView) v.findViewById(R.id.txtTiming);
		m_txtTiming.setTextColor(getStore().getTextColor(getTag()));
		m_txtTimingDigital = (MyDigitalView) v.findViewById(R.id.txtTimingDigital);
		m_txtTimingDigital.setTextColor(getStore().getTextColor(getTag()));
		
		if(m_isCountDown)
		{
			int totalSecond;
			int secondParam;
			int minuteParam;
			int hourParam;
			
			// The count-down period is in seconds, e.g. 3725 becomes 62 minutes, then 01:02, with
			// 3725 % 60 = 5 seconds, shown as 01:02:05.
			totalSecond = m_userCountdownPeriod;
			totalSecond /= 60;
			hourParam = totalSecond/60;
			minuteParam = totalSecond%60;
			secondParam = m_userCountdownPeriod%60;
			
			m_txtTiming.setText(String.format("%02d:%02d:%02d",hourParam, minuteParam,secondParam));
			m_txtTimingDigital.setText(String.format("%02d:%02d:%02d",hourParam, minuteParam,secondParam));
		}

		m_viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
		m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
		m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
		if(m_fontOption != 0)
		{
			// Posting waits until the flipper is attached before switching to the digital child.
			m_viewFlipper.post(new Runnable()
			{
				@Override
				public void run()
				{
					m_viewFlipper.setDisplayedChild(1);
				}
			});
		}
		
		m_spinner = (Spinner) v.findViewById(R.id.spinner);
		// get a ref to the options array
		String[] options = new String[] { getActivity().getResources().getString(R.string.choose), getActivity().getResources().getString(R.string.color), getActivity().getResources().getString(R.string.countDown),
		getActivity().getResources().getString(R.string.countUp) };
		
		// create an array adapter to populate the spinner
		m_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_view, options);
		// set the dropdown style
		m_adapter.setDropDownViewResource(R.layout.spinner_view_dropdown);
		m_spinner.setAdapter(m_adapter);
		m_spinner.setOnItemSelectedListener(new SelectedDropDown(this));
		
		m_btnStart = (Button) v.findViewById(R.id.btnStart);
		m_btnStart.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Count-down periods under 5 seconds are refused with a dialog instead of
				// starting.
				if(m_isCountDown && m_userCountdownPeriod < 5)
				{
					MyDialog myDialog = new MyDialog(getActivity(),MyDialog.ABOUT_DIALOG,getActivity().getResources().getString(R.string.error1));
					myDialog.show();
					m_prevState = 0;
				}
				else
				{
					m_timerCompleted = 0;
					// The chronometer only gives the tick events, the first one at once. The displayed
					// time comes from the counters kept in this fragment. Its setBase would tick once
					// more, so the time would jump a second ahead.
					m_chronometer.start();
					m_prevState = 0;
				}
			}
		});
		
		m_btnStop = (Button) v.findViewById(R.id.btnStop);
		m_btnStop.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// m_prevState 0 means started, so only a running chronometer is stopped here.
				if(m_prevState == 0)
				{
					m_chronometer.stop();
					// count up: step back the second already advanced for display
					// count down: add back the second already subtracted for display
					if(!m_isCountDown)
					{
						// Ticks keep the stored seconds one ahead of the display. Stepping back
						// keeps the shown value when counting resumes.
						m_timerSecsElapsed--;
					}
					else
					{
						m_userCountdownPeriodTemp++;
					}
				}
				m_prevState = 1;
			}
		});
		
		m_btnReset = (Button) v.findViewById(R.id.btnReset);
		m_btnReset.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				m_chronometer.stop();
				// for display
				if (!m_isCountDown)
				{
					if(m_fontOption == 0)
					{
						m_txtTiming.setText("00:00:00");
					}
					else
					{
						m_txtTimingDigital.setText("00:00:00");
					}

					// for saving to local store
					getStore().setChosenInterval(getTag(), 0);
				}
				else
				{
					// Stores the count-down period so onCreate can restore it through
					// getChosenInterval.
					getStore().setChosenInterval(getTag(), m_userCountdownPeriod);
					// reset buffer
					m_timeBuffer.delete(0, m_timeBuffer.length());
					// reset this too ! Else after the above the code, we still
					// don't have any values
					// to display
					m_userCountdownPeriodTemp = m_userCountdownPeriod;
					
					// Same split as the tick code, e.g. 3725 gives 1, 2 and 5.
					m_userHours = m_userCountdownPeriod/3600;
					m_userMins = (m_userCountdownPeriod / 60) % 60;
					m_userSecs = m_userCountdownPeriod % 60;
					
					// for displaying
					m_timeBuffer.append(String.format("%02d", m_userHours));
					m_timeBuffer.append(":");
					m_timeBuffer.append(String.format("%02d", m_userMins));
					m_timeBuffer.append(":");
					m_timeBuffer.append(String.format("%02d", m_userSecs));
					if(m_fontOption == 0)
					{
						m_txtTiming.setText(m_timeBuffer.toString());
					}
					else
					{
						m_txtTimingDigital.setText(m_timeBuffer.toString());
					}
				}
				
				// reset to initial state
				m_timerCompleted = 1;
				m_timerSecsElapsed = m_timerMinsElapsed = m_timerHoursElapsed = 0;
				m_prevState = 2;
			}
		});
		
		m_chronometer = (Chronometer) v.findViewById(R.id.chrono);
		m_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
		{
			
			@Override
			public void onChronometerTick(Chronometer chronometer)
			{
				// Reset and the end of a count-down set this to 1, so ticks do nothing until Start
				// sets it back to 0.
				if (m_timerCompleted != 1)
				{
					// Seconds are advanced after being formatted, so the carry into minutes and
					// hours happens at the start of the tick after 59 is shown.
					if (m_timerSecsElapsed == 60)
					{
						m_timerSecsElapsed = 0;
						m_timerMinsElapsed++;
						if (m_timerMinsElapsed == 60)
						{
							m_timerMinsElapsed = 0;
							m_timerHoursElapsed++;
						}
					}
					
					// for count up, keep ticking till user stop chronometer
					if (!m_isCountDown)
					{
						// empty the buffer
						m_timeBuffer.delete(0, m_timeBuffer.length());
						// After 23:59:59 the carry reaches 24 hours and the counters wrap before
						// formatting, so that tick shows 00:00:00 and counting starts over.
						if (m_timerHoursElapsed == 24)
						{
							m_timerSecsElapsed = m_timerMinsElapsed = m_timerHoursElapsed = 0;
						}
						
						m_timeBuffer.append(String.format("%02d", m_timerHoursElapsed));
						m_timeBuffer.append(":");
						m_timeBuffer.append(String.format("%02d", m_timerMinsElapsed));
						m_timeBuffer.append(":");
						m_timeBuffer.append(String.format("%02d", m_timerSecsElapsed));
						// subsequent call will have *display* new values
						m_timerSecsElapsed++;
						
						// update the views through the handler
						m_handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(m_fontOption == 0)
								{
									m_txtTiming.setText(m_timeBuffer.toString());
								}
								else
								{
									m_txtTimingDigital.setText(m_timeBuffer.toString());
								}
							}
						});
					}
					// for count down
					else
					{
						// countdown has ended, so ringtone(alarm)
						if (m_userCountdownPeriodTemp <= 0)
						{
							chronometer.stop();
							// stops further ticks from updating the timer
							m_timerCompleted = 1;
							m_timerSecsElapsed = m_timerMinsElapsed = m_timerHoursElapsed = 0;
							
							if(m_fontOption == 0)
							{
								m_txtTiming.setText("00:00:00");
							}
							else
							{
								m_txtTimingDigital.setText("00:00:00");
							}
							// m_timerEndedListener is only assigned in onAttach when the activity
							// implements TimerEndedListener.
							m_timerEndedListener.playRingtone(getTag(),m_userCountdownRingtone);
						}
						else
						{
							// empty the buffer
							m_timeBuffer.delete(0, m_timeBuffer.length());
							
							m_userHours = m_userCountdownPeriodTemp/3600;
							m_userMins = (m_userCountdownPeriodTemp / 60) % 60;
							m_userSecs = m_userCountdownPeriodTemp % 60;
							
							// for displaying
							m_timeBuffer.append(String.format("%02d", m_userHours));
							m_timeBuffer.append(":");
							m_timeBuffer.append(String.format("%02d", m_userMins));
							m_timeBuffer.append(":");
							m_timeBuffer.append(String.format("%02d", m_userSecs));
							
							// note we decrement here.
							// else decrement during running preameble code,
							// need to decrement twice.
							m_userCountdownPeriodTemp--;
							
							// update the views through the handler
							m_handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if(m_fontOption == 0)
									{
										m_txtTiming.setText(m_timeBuffer.toString());
									}
									else
									{
										m_txtTimingDigital.setText(m_timeBuffer.toString());
									}
								}
							});
							
						}
					}
				}
			}
		});
		return v;
	}
	
	class SelectedDropDown implements AdapterView.OnItemSelectedListener
	{
		private FragmentTimer m_context;
		
		public SelectedDropDown(FragmentTimer context)
		{
			m_context = context;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// Positions follow the options array: 0 choose, 1 color, 2 count-down, 3 count-up.
			if (position == 1)
			{
				m_context.startActivityForResult(m_colorIntent, MyColorChooser.DRAW_COLOR_REQUEST);
			}
			else if (position == 2)
			{
				m_countDownIntent = new Intent();
				m_countDownIntent.setClass(getActivity(), ManyTimerCountDown.class);
				m_countDownIntent.putExtra("fragTag", getTag());
				m_context.startActivityForResult(m_countDownIntent, 11);
			}
			// user has chosen the countup, so change the flag
			else if (position == 3)
			{
				// Clicking reset after clearing the flag shows 00:00:00 and stores an interval of
				// 0.
				m_context.m_isCountDown = false;
				m_context.m_btnReset.performClick();
			}
			
			// change back to default
			m_context.m_spinner.setSelection(0);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}
	
}
