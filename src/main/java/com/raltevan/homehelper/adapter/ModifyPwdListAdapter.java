/*
 * Shows one masked text field per FunctionModel row and keeps the typed text in a String array
 * indexed by position, which the caller reads back through getStrs. The array is sized once from
 * the list in the constructor, so if the list later grows, the rows past the array's length index
 * outside it. Each getView inflates a new row, restores the stored text for that position and
 * attaches a watcher that writes into the same slot.
 */
package com.raltevan.homehelper.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.FunctionModel;

import java.util.Arrays;
import java.util.List;

/**
 * One password field a row; getStrs() holds what was typed in each, "" until typed.
 */
public class ModifyPwdListAdapter extends BaseAdapter{
	private List dataList;
	private Context mContext;
	private String[] strs;
	public ModifyPwdListAdapter(List dataList, Context mContext) {
		super();
		this.dataList = dataList;
		this.mContext = mContext;
		// One slot per row, fixed at the list size at construction time.
		strs = new String[dataList.size()];
		// Filled with empty strings so that a field the user never typed into reads as empty text
		// rather than null.
		Arrays.fill(strs, "");
	}

	public String[] getStrs() {
		// Returns the live array, not a copy, so it reflects typing that happens after the call.
		return strs;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FunctionModel model = (FunctionModel)dataList.get(position);
		// a fresh row each time, so that no field keeps the watcher of another row
		View view = LayoutInflater.from(mContext).inflate(R.layout.modify_pwd_list_item, null);
		((ImageView)view.findViewById(R.id.iv_icon)).setImageResource(model.getIcon());
		((TextView)view.findViewById(R.id.tv_des)).setText(model.getDes());
		EditText et = (EditText)view.findViewById(R.id.ev_password);
		// Masks only what is displayed; strs still receives the plain text.
		et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et.setText(strs[position]);
		et.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				strs[position] = s.toString();
			}
		});
		return view;
	}
}
