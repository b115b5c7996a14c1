/*
 * Binds TaskModel records to rows of the task_item layout, showing the creation time, the days
 * left and the content, with deal and delete buttons. Rows are reused through a ViewHolder kept in
 * the view tag. Both buttons go to one shared listener and are told apart by tag_key_flag, 2000
 * for deal and 3000 for delete, with the task id as tag_key_data_id.
 */
package com.raltevan.homehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.TaskModel;

import java.util.List;

public class TaskListAdapter extends BaseAdapter{
	private Context mContext;
	private List dataList;
	private int flag;
	private OnClickListener l;
	public TaskListAdapter(Context mContext, List dataList, int flag,OnClickListener l) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		this.flag = flag;
		this.l = l;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested and getView's cast is never
		// reached.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskModel task = (TaskModel)dataList.get(position);
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.task_item, null);
			holder = new ViewHolder();
			holder.tv_createTime = (TextView)convertView.findViewById(R.id.tv_createTime);
			holder.tv_deadline = (TextView)convertView.findViewById(R.id.tv_deadline);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_taskContent);
			holder.btn_deal = (Button)convertView.findViewById(R.id.btn_deal);
			holder.btn_delete = (Button)convertView.findViewById(R.id.btn_delete);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tv_createTime.setText(task.getCreateTime());
		// An empty leftDay is read as 0. For example, "5" shows the remaining text built from 5,
		// while "", "0" or "-2" show the expired text. A non-numeric string makes parseInt throw
		// NumberFormatException.
		int leftDay = Integer.parseInt(task.getLeftDay().equals("") ? "0" : task.getLeftDay());
		if(leftDay > 0){
			holder.tv_deadline.setText("剩余"+task.getLeftDay()+"天");
		}else{
			holder.tv_deadline.setText("已过期");
		}
		
		holder.tv_content.setText(task.getTaskContent());
		// State "2" disables and dims the deal button and changes its text. Any other state turns
		// it back on, which matters because a recycled row may arrive with the button disabled.
		if("2".equals(task.getState())){
			holder.btn_deal.setEnabled(false);
			holder.btn_deal.setAlpha(0.5F);
			holder.btn_deal.setClickable(false);
			holder.btn_deal.setText("已完成");
		}else{
			holder.btn_deal.setEnabled(true);
			holder.btn_deal.setAlpha(1.0F);
			holder.btn_deal.setClickable(true);
			holder.btn_deal.setTag(R.id.tag_key_flag,2000);
			holder.btn_deal.setTag(R.id.tag_key_data_id,task.getId());
			holder.btn_deal.setOnClickListener(l);
			holder.btn_deal.setText("未处理");
		}
		// Delete is wired for every task, whatever its state.
		holder.btn_delete.setOnClickListener(l);
		holder.btn_delete.setTag(R.id.tag_key_flag,3000);
		holder.btn_delete.setTag(R.id.tag_key_data_id,task.getId());
		
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private TextView tv_createTime;
		private TextView tv_deadline;
		private TextView tv_content;
		private Button btn_deal;
		private Button btn_delete;
	}
}
