/*
 * Displays PersonModel entries as rows of name, service number and birth, reusing a recycled row
 * when one is passed in. The list is raw and each element is cast to PersonModel; a null list
 * makes getCount return 0, so the list shows as empty instead of failing.
 */
package com.raltevan.homehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.PersonModel;

import java.util.List;

/**
 * Rows of contacts: name, number and birthday.
 */
public class PersonListAdapter extends BaseAdapter{
	private Context mContext;
	private List dataList;
	public PersonListAdapter(Context mContext, List dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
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
		PersonModel person = (PersonModel)dataList.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_item, null);
		}
		((TextView)convertView.findViewById(R.id.tv_name)).setText(person.getName());
		((TextView)convertView.findViewById(R.id.tv_num)).setText(person.getServNum());
		((TextView)convertView.findViewById(R.id.tv_birth)).setText(person.getBirth());
		return convertView;
	}
}
