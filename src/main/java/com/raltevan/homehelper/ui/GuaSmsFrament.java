/*
 * A fragment for editing two SMS texts and an on/off switch, which it hands to its host
 * SmsManageActivity on save. Its view is inflated once in onCreate and reused by onCreateView.
 * setSmsInfo therefore works once onCreate has run, even before the view is attached.
 */
package com.raltevan.homehelper.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raltevan.homehelper.R;

public class GuaSmsFrament extends Fragment {
	private View view;

	private Button btn_save;

	private RadioGroup rg_kg;
	private RadioButton rb_open;
	private RadioButton rb_close;
	private EditText et_sms_wj;
	private EditText et_sms_yj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent, so onCreateView can return this same instance each time.
		view = getActivity().getLayoutInflater().inflate(
				R.layout.gua_sms_frament, null);
		rg_kg = (RadioGroup) view.findViewById(R.id.rg_kg);
		rb_open = (RadioButton) view.findViewById(R.id.rb_open);
		rb_close = (RadioButton) view.findViewById(R.id.rb_close);

		btn_save = (Button) view.findViewById(R.id.btn_save);

		et_sms_wj = (EditText) view.findViewById(R.id.et_sms_wj);
		et_sms_yj = (EditText) view.findViewById(R.id.et_sms_yj);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String wj_sms = et_sms_wj.getText().toString();
				String yj_sms = et_sms_yj.getText().toString();
				String isSmsSend = "";
				// Both texts must be non-empty; only then is the switch read.
				if (("".equals(wj_sms)) || ("".equals(yj_sms))) {
					Toast.makeText(GuaSmsFrament.this.getActivity(), "短信内容不能为空.",
							Toast.LENGTH_LONG).show();
				} else {
					// isSmsSend stays an empty string if neither button is checked. The result
					// goes to the host activity, which the cast requires to be SmsManageActivity.
					if (rb_open.isChecked()) {
						isSmsSend = "1";
					}
					if (rb_close.isChecked()) {
						isSmsSend = "0";
					}

					((SmsManageActivity) getActivity()).saveGuaSms(wj_sms,
							yj_sms, isSmsSend);
				}
			}
		});
	}
	/**
	 * Requires onCreate to have run, since the widgets are null before then. Any value other than
	 * 1 checks the close button. phoneNoSms fills the field read as wj_sms, and phoneOffSms fills
	 * the one read as yj_sms.
	 */
	public void setSmsInfo(String phoneOffSms, String phoneNoSms, String isSmsSend) {
		if("1".equals(isSmsSend)){
			rb_open.setChecked(true);
		}
		else{
			rb_close.setChecked(true);
		}
		et_sms_wj.setText(phoneNoSms);
		et_sms_yj.setText(phoneOffSms);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view may still sit in an earlier container, so that container's children are
		// cleared before the view is returned to be attached again.
		if (this.view.getParent() != null)
			((ViewGroup) this.view.getParent()).removeAllViewsInLayout();
		return this.view;
	}
}
