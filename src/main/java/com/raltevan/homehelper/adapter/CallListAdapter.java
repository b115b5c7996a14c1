/*
 * Binds a list of CallModel records to rows of the call_item layout for a ListView, reusing rows
 * through a ViewHolder kept in each row's tag. Every clickable widget shares the one listener
 * passed to the constructor. Each widget gets a tag_key_flag code (1000 remark, 2000 add contact,
 * 3000 deal, 4000 add task) and a tag_key_data_id payload, so that listener can tell which action
 * and which record was hit.
 */
package com.raltevan.homehelper.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.CallModel;
import com.raltevan.homehelper.model.TaskModel;

import java.util.List;

public class CallListAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Raw list whose elements must be CallModel, because getView casts them without checking.
	 */
	private List dataList;
	/**
	 * Only compared against 0 in getView, where it decides whether the deal button can appear at
	 * all.
	 */
	private int flag;
	private OnClickListener l;
	public CallListAdapter(Context mContext, List dataList, int flag,
			OnClickListener l) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		this.flag = flag;
		this.l = l;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView requests no rows and getView's unchecked
		// list access is never reached.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row's place in the list rather than the
		// call record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallModel call = (CallModel)dataList.get(position);
		ViewHolder holder;
		// The first inflation caches the child views in a holder stored as the view tag. Recycled
		// rows reuse that holder and skip findViewById, so every setter below must overwrite state
		// left by the previous row.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.call_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_comingName);
			holder.tv_comingPhoneNum = (TextView)convertView.findViewById(R.id.tv_phoneNum);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_phoneDate);
			holder.tv_remark = (TextView)convertView.findViewById(R.id.tv_remark);
			holder.btn_addContact = (Button)convertView.findViewById(R.id.btn_addContact);
			holder.btn_addTask = (Button)convertView.findViewById(R.id.btn_addTask);
			holder.btn_deal = (Button)convertView.findViewById(R.id.btn_deal);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tv_name.setText(call.getContactName());
		holder.tv_comingPhoneNum.setText(call.getCallerNum());
		holder.tv_time.setText(call.getCallTime());
		// Only an exactly empty remark shows the underlined prompt and becomes clickable, carrying
		// flag 1000 and the call id. A null remark goes to the else branch because "".equals(null)
		// is false.
		if("".equals(call.getRemark())){
			holder.tv_remark.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.tv_remark.setText("点击输入备注");
			holder.tv_remark.setOnClickListener(l);
			holder.tv_remark.setClickable(true);
			holder.tv_remark.setTag(R.id.tag_key_flag,1000);
			holder.tv_remark.setTag(R.id.tag_key_data_id,call.getId());
		}else{
			// Replacing the paint flags drops the underline that a recycled row may still carry.
			holder.tv_remark.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
			holder.tv_remark.setText(call.getRemark());
			holder.tv_remark.setClickable(false);
		}
		// An empty contact id makes the button live, and its payload is the caller number rather
		// than the call id. Otherwise the button is disabled and dimmed to half opacity.
		if("".equals(call.getContactId())){
			holder.btn_addContact.setEnabled(true);
			holder.btn_addContact.setAlpha(1.0F);
			holder.btn_addContact.setClickable(true);
			holder.btn_addContact.setTag(R.id.tag_key_flag,2000);
			holder.btn_addContact.setTag(R.id.tag_key_data_id,call.getCallerNum());
			holder.btn_addContact.setOnClickListener(l);
		}else{
			holder.btn_addContact.setEnabled(false);
			holder.btn_addContact.setAlpha(0.5F);
			holder.btn_addContact.setClickable(false);
		}
		// With flag 0 the deal button is hidden on every row. Otherwise it is shown only for calls
		// whose isDeal is "0" and hidden for the rest.
		if(flag == 0){
			holder.btn_deal.setVisibility(View.INVISIBLE);
		}else{
			if("0".equals(call.getIsDeal())){
				holder.btn_deal.setVisibility(View.VISIBLE);
				holder.btn_deal.setText("未处理");
				holder.btn_deal.setOnClickListener(l);
				holder.btn_deal.setTag(R.id.tag_key_flag,3000);
				holder.btn_deal.setTag(R.id.tag_key_data_id,call.getId());
			}else{
				holder.btn_deal.setVisibility(View.INVISIBLE);
			}
		}
		// Add-task is wired on every row. Its payload is a new TaskModel prefilled with the call
		// id, contact name and number, while the other widgets carry only an id or a number.
		holder.btn_addTask.setOnClickListener(l);
		holder.btn_addTask.setTag(R.id.tag_key_flag,4000);
		TaskModel task = new TaskModel();
		task.setCallId(call.getId());
		task.setTargetName(call.getContactName());
		task.setTargetNum(call.getCallerNum());
		holder.btn_addTask.setTag(R.id.tag_key_data_id,task);
		return convertView;
	}
	
	/**
	 * Holds the row's child views so a recycled row can be rebound without looking them up again.
	 */
	private class ViewHolder{
		private TextView tv_name;
		private TextView tv_comingPhoneNum;
		private TextView tv_time;
		private TextView tv_remark;
		private Button btn_addContact;
		private Button btn_addTask;
		private Button btn_deal;
	}

}
