/*
 * Adds a custom title bar on top of BaseActivity. onCreate hides the window title and registers
 * the activity with ActivityManager. Subclasses call initTitleLayout after setContentView, then
 * set the title text and the left and right image buttons.
 */
package com.raltevan.homehelper.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.utils.ActivityManager;

public abstract class BaseTitleActivity extends BaseActivity {
	private ImageButton btn_left, btn_right;
	private TextView tv_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is added, which holds because
		// subclasses call setContentView after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityManager.getScreenManager().pushActivity(this);
	}

	protected void initTitleLayout() {
		btn_left = (ImageButton) findViewById(R.id.btn_left);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * Overloads Activity.setTitle(CharSequence); a String argument selects this version, which
	 * writes to the custom title view. It throws NullPointerException if called before
	 * initTitleLayout.
	 */
	protected void setTitle(String titleStr) {
		tv_title.setText(titleStr);
	}

	protected void setLeftButton(int resId, View.OnClickListener l) {
		btn_left.setBackgroundResource(resId);
		btn_left.setOnClickListener(l);
		btn_left.setVisibility(View.VISIBLE);
	}

	/**
	 * The left button shows the back drawable and finishes this activity when tapped.
	 */
	protected void setLeftBtnBack() {
		btn_left.setBackgroundResource(R.drawable.back);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseTitleActivity.this.finish();
			}
		});
		btn_left.setVisibility(View.VISIBLE);
	}

	protected void setRightButton(int resId, View.OnClickListener l) {
		btn_right.setBackgroundResource(resId);
		btn_right.setOnClickListener(l);
		btn_right.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE hides the button but keeps its space in the layout.
	 */
	protected void setRightButtonHide(boolean isHide) {
		if (isHide)
			btn_right.setVisibility(View.INVISIBLE);
		else
			btn_right.setVisibility(View.VISIBLE);
	}

}
