/*
 * Activity that builds, in code, a grid of color swatches four per row inside a scroll view, a
 * preview of the current choice and OK and Cancel buttons. Tapping a swatch, through
 * MyClickListener, updates m_selectedColor and the preview. OK returns the color as the result
 * code and Cancel returns RESULT_CANCELED, both with a cancel extra. The starting color comes from
 * the default_color extra, or after recreation from the saved selectedColor.
 */
package com.appspot.sohguanh.ManyTimerAd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * This class show the list of colors available to user and let user to choose a color
 */
public class MyColorChooser extends Activity{
	/**
	 * Request code for callers starting this activity for a result; not read inside this class.
	 */
	public final static int DRAW_COLOR_REQUEST=1;

	/**
	 * 24 entries: ten platform colors, then fourteen MyColor values; the grid fills rows of four
	 * in this order.
	 */
	private static int[] COLOR_LIST={	Color.BLACK,
												Color.BLUE,
												Color.CYAN,
												Color.DKGRAY,
												Color.GRAY,
												Color.GREEN,
												Color.LTGRAY,
												Color.MAGENTA,
												Color.RED,
												Color.YELLOW,
												MyColor.LIGHT_PINK,
												MyColor.LIGHT_GREEN,
												MyColor.LIGHT_PURPLE,
												MyColor.BROWN,
												MyColor.ORANGE,
												MyColor.DARK_GREEN,
												MyColor.LIGHT_BLUE,
												MyColor.PURPLE,
												MyColor.OLIVE,
												MyColor.MAROON,
												MyColor.ANTIQUE_WHITE,
												MyColor.GOLDEN,
												MyColor.PALE_GREEN,
												MyColor.BIEGE};

	public static int DEFAULT_DRAW_COLOR=Color.BLACK;

	protected Resources m_resources;
	/**
	 * Current choice; MyClickListener writes it directly and OK returns it.
	 */
	protected int m_selectedColor=DEFAULT_DRAW_COLOR;
	/**
	 * Preview image that MyClickListener repaints on each tap.
	 */
	protected ImageView m_selectedColorView;

	public void init(Bundle savedInstanceState){
		int idx,idy;
		m_resources=this.getResources();
		final int orientation=this.m_resources.getConfiguration().orientation;

		TextView titleview=new TextView(this);
		// Ids 1 and 2 let the scroll view's RelativeLayout rules place it below the title and
		// above llMain.
		titleview.setId(1);
		titleview.setPadding(10,5,10,5);
		titleview.setGravity(Gravity.CENTER);
		titleview.setText(m_resources.getString(R.string.selectedColor));
		titleview.setTypeface(Typeface.DEFAULT_BOLD);	

		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width=metrics.widthPixels;
		int padding=40;
		// The 40 px removed equals four swatches' 5 px left and right margins, so four swatches
		// fill the width. On a 1080 px screen each is (1080-40)/4 = 260 px wide and 64 px tall.
		int colorWidth=(width-padding)/4;

		LinearLayout tlayout=new LinearLayout(this);
		tlayout.setOrientation(LinearLayout.VERTICAL);
		// With 24 colors, rows is 6 and lastRowNoOfColumn is 0, so no partial row is built; 26
		// colors would give 6 full rows plus one of 2.
		int rows=COLOR_LIST.length/4;
		int lastRowNoOfColumn=COLOR_LIST.length%4;

		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(colorWidth,64);
		layoutParams.setMargins(5,5,5,5);
		
		for(idx=0;idx<rows;idx++){
			LinearLayout lrow=new LinearLayout(this);
			for(idy=0;idy<4;idy++){
				ImageView colorView=new ImageView(this);
				// idx*4+idy walks the list row by row: row 2, column 3 is index 11.
				colorView.setImageDrawable(new ColorDrawable(COLOR_LIST[idx*4+idy]));
				colorView.setOnClickListener(new MyClickListener(this,COLOR_LIST[idx*4+idy]));
				colorView.setLayoutParams(layoutParams);
				lrow.addView(colorView);
			}
			tlayout.addView(lrow);
		}

		if(lastRowNoOfColumn>0){
			LinearLayout lrow=new LinearLayout(this);
			for(idx=0;idx<lastRowNoOfColumn;idx++){
				ImageView colorView=new ImageView(this);
				// The partial row continues from index rows*4.
				colorView.setImageDrawable(new ColorDrawable(COLOR_LIST[rows*4+idx]));
				colorView.setOnClickListener(new MyClickListener(this,COLOR_LIST[rows*4+idx]));
				colorView.setLayoutParams(layoutParams);
				lrow.addView(colorView);
			}
			tlayout.addView(lrow);
		}

		ScrollView scrollview=new ScrollView(this);
		scrollview.setSmoothScrollingEnabled(true);
		scrollview.addView(tlayout);

		LinearLayout llMain=new LinearLayout(this);
		llMain.setOrientation(LinearLayout.VERTICAL);
		llMain.setId(2);

		TextView selectedView=new TextView(this);
		selectedView.setText(m_resources.getString(R.string.selectedColor));
		selectedView.setGravity(Gravity.CENTER_HORIZONTAL);
		llMain.addView(selectedView);

		int selectedColor;
		if(savedInstanceState!=null){
			selectedColor=savedInstanceState.getInt("selectedColor");
			// A saved 0 is treated as absent, leaving the black default in m_selectedColor.
			if(selectedColor!=0){
				this.m_selectedColor=selectedColor;
			}
		}
		else{
			// First launch: the caller's default_color, or white when the extra is absent.
			selectedColor=this.getIntent().getIntExtra("default_color",Color.WHITE);
				this.m_selectedColor=selectedColor;
		}

		m_selectedColorView=new ImageView(this);
		m_selectedColorView.setImageDrawable(new ColorDrawable(this.m_selectedColor));
		m_selectedColorView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,64));
		llMain.addView(m_selectedColorView);

		LinearLayout ll=new LinearLayout(this);
		Button okBtn=new Button(this);
		okBtn.setText(m_resources.getString(R.string.ok));
		okBtn.setGravity(Gravity.CENTER);
		okBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i=new Intent();
				i.putExtra("cancel",false);
				// The chosen color is the result code itself, so callers read resultCode as the
				// color and use the cancel extra to tell OK from Cancel; white, 0xFFFFFFFF,
				// arrives as -1, the same value as RESULT_OK.
				setResult(m_selectedColor,i);
				finish();
			}
		});
		Button cancelBtn=new Button(this);
		cancelBtn.setText(m_resources.getString(R.string.cancel));
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i=new Intent();
				i.putExtra("cancel",true);
				// RESULT_CANCELED is 0, which no opaque color int equals.
				setResult(Activity.RESULT_CANCELED,i);
				finish();
			}
		});
		LinearLayout.LayoutParams llparams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Equal weights split the row evenly between OK and Cancel.
		llparams.weight=0.5f;
		ll.setGravity(Gravity.CENTER);
		ll.addView(okBtn,llparams);
		ll.addView(cancelBtn,llparams);
		llMain.addView(ll);

		RelativeLayout mainView=new RelativeLayout(this);

		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mainView.addView(titleview,lp);

		// The scroll view takes the space between the title and llMain, so the grid scrolls while
		// the title, preview and buttons stay in place.
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp1.addRule(RelativeLayout.ABOVE,llMain.getId());
		lp1.addRule(RelativeLayout.BELOW,titleview.getId());
		mainView.addView(scrollview,lp1);			

		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainView.addView(llMain,lp2);		

		setContentView(mainView);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run before init calls setContentView; Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.init(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Saved here and read back in init, so the current pick survives recreation such as
		// rotation.
		outState.putInt("selectedColor",this.m_selectedColor);
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}	
}
