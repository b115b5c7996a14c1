/*
 * Renders FunctionModel items as rows of an icon and a text, reusing a recycled row view when the
 * list passes one in. The list is raw and each element is cast on use; a null list shows as empty
 * because getCount returns 0.
 */
package com.raltevan.homehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.FunctionModel;

import java.util.List;

/**
 * Rows of an icon and a text, one for each FunctionModel.
 */
public class FunctionListAdapter extends BaseAdapter{
	private List dataList;
	private Context mContext;
	public FunctionListAdapter(List dataList, Context mContext) {
		super();
		this.dataList = dataList;
		this.mContext = mContext;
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
		FunctionModel model = (FunctionModel)dataList.get(position);
		// A recycled row can be reused because it carries no listener, and both the icon and the
		// text are overwritten on every call, so nothing from the earlier item remains.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.function_list_item, null);
		}
		((ImageView)convertView.findViewById(R.id.iv_icon)).setImageResource(model.getIcon());
		((TextView)convertView.findViewById(R.id.tv_des)).setText(model.getDes());
		return convertView;
	}
}
