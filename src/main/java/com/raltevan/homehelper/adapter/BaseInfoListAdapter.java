/*
 * Shows one editable row per ChangeModel and writes every edit straight back into that model, so
 * the caller reads the edited values from its own list rather than from the views. getView builds
 * a new row on every call, fills in the icon, label and current value, then attaches a watcher
 * bound to that row's model. The list is raw and each element is cast to ChangeModel, so an
 * element of any other type throws ClassCastException when its row is drawn.
 */
package com.raltevan.homehelper.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.ChangeModel;

import java.util.List;

/**
 * Rows of ChangeModel whose text the user edits; each edit goes back into its model.
 */
public class BaseInfoListAdapter extends BaseAdapter{
	/**
	 * The caller's own list object, not a copy, so values written by the watchers are visible to
	 * whoever passed it in.
	 */
	private List dataList;
	private Context mContext;
	public BaseInfoListAdapter(List dataList, Context mContext) {
		super();
		this.dataList = dataList;
		this.mContext = mContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChangeModel model = (ChangeModel)dataList.get(position);
		// a fresh row each time, so that no field keeps the watcher of another model
		View view = LayoutInflater.from(mContext).inflate(R.layout.modify_pwd_list_item, null);
		((ImageView)view.findViewById(R.id.iv_icon)).setImageResource(model.getIcon());
		((TextView)view.findViewById(R.id.tv_des)).setText(model.getName());
		EditText et = (EditText)view.findViewById(R.id.ev_password);
		// The text is set before the watcher is added, so loading the stored value does not itself
		// call setEdVal.
		et.setText(model.getEdVal());
		et.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				// Runs after every change, so the model always holds the field's whole current
				// text, including an empty string once the field is cleared.
				model.setEdVal(s.toString());
			}
		});
		return view;
	}
}
