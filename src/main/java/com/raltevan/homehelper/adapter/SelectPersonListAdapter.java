/*
 * Lists PersonModel entries, each with a check box, and tracks the ticked ones in checkedList,
 * which the caller gets through getCheckedList. The selection lives in that list, not in the
 * views: each getView restores its box from the list, ticking adds the row's PersonModel and
 * unticking removes it. PersonModel does not override equals, so membership is by identity, and
 * the same objects must stay in dataList for ticks to survive a redraw.
 */
package com.raltevan.homehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.PersonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of contacts, each with a check box; getCheckedList() gives the checked ones.
 */
public class SelectPersonListAdapter extends BaseAdapter{
	private Context mContext;
	private List dataList;
	/**
	 * Entries appear in the order their boxes were ticked.
	 */
	private List<PersonModel> checkedList = new ArrayList<PersonModel>();
	public SelectPersonListAdapter(Context mContext, List dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
	}

	public List getCheckedList() {
		return checkedList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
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
		final PersonModel person = (PersonModel)dataList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sel_person_item, null);
		}
		((TextView)convertView.findViewById(R.id.tv_name)).setText(person.getName());
		((TextView)convertView.findViewById(R.id.tv_num)).setText(person.getServNum());
		CheckBox cb_sel = (CheckBox)convertView.findViewById(R.id.cb_sel);
		// the recycled box must not report its former contact
		cb_sel.setOnCheckedChangeListener(null);
		// Restores the tick from checkedList while no listener is attached, so restoring neither
		// adds nor removes anything.
		cb_sel.setChecked(checkedList.contains(person));
		cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Fires only on a real change of state, so ticking a box that is already
					// ticked adds nothing.
					checkedList.add(person);
				}else{
					checkedList.remove(person);
				}
			}
		});
		return convertView;
	}
}
