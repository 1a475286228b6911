package com.appspot.sohguanh.ManyTimerAd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

 /**
  * Click handler for one swatch: stores its color as the owning MyColorChooser's selection and
  * repaints the preview. The context must be a MyColorChooser, or the casts throw
  * ClassCastException.
  */
 class MyClickListener implements View.OnClickListener{

	private int m_color;
	private Context m_context;

	public MyClickListener(Context context, int color){
		super();
		this.m_context=context;
		this.m_color=color;
	}

	@Override
	public void onClick(View v){
		((MyColorChooser)this.m_context).m_selectedColor=m_color;
		((MyColorChooser)this.m_context).m_selectedColorView.setImageDrawable(new ColorDrawable(m_color));
	}
}
