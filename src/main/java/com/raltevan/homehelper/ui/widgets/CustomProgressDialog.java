/*
 * A ProgressDialog that swaps in the progress_dialog layout and spins its iv_progress image while
 * the dialog is shown.
 */
package com.raltevan.homehelper.ui.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.raltevan.homehelper.R;

public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		
		setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            	ImageView image = (ImageView)findViewById(R.id.iv_progress);
        		// The 0.5/0.5 self-relative pivot turns the image about its centre; a repeat count
        		// of -1 means it never stops. With 1000 ms and a linear interpolator, that is one
        		// steady turn per second.
        		Animation anim = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        		anim.setRepeatCount(-1);
        		anim.setDuration(1000);
        		LinearInterpolator lirInterpolator = new LinearInterpolator();   
        		anim.setInterpolator(lirInterpolator); 
        		image.startAnimation(anim);
            }
        });	
	}

}
