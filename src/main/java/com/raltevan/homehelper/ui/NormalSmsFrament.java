/*
 * Lists SMS tasks by content, send time and a state label, and opens EditNormalSmsActivity for a
 * tapped row, passing the full SmsModel in the intent. As in BlackListFrament, the ListView is
 * inflated once in onCreate and the same view is handed back by onCreateView. If setDataList is
 * called before onCreate, it keeps the list and logs, but shows nothing.
 */
package com.raltevan.homehelper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.SmsModel;
import com.raltevan.homehelper.utils.ApplicationApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**短信任务列表*/
public class NormalSmsFrament extends Fragment {

	private List dataList;

	private ListView mListView;

	public void setDataList(List dataList) {
		// Kept so that a tap can pass on the whole model; the row maps carry only display text.
		this.dataList = dataList;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < dataList.size(); i++) {
			SmsModel model = (SmsModel) dataList.get(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("content", model.getSmsContent());
			row.put("time", model.getSendTime());
			// Only state "1" shows the first label; any other value, including null, shows the
			// second.
			row.put("state", "1".equals(model.getState()) ? "待发送" : "已发送");
			rows.add(row);
		}
		if (mListView == null) {
			ApplicationApi.log_error("NormalSmsFrament is not created yet!");
		} else {
			mListView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.normal_sms_item,
					new String[] { "content", "time", "state" },
					new int[] { R.id.tv_content, R.id.tv_createDate, R.id.tv_cur_state }));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = (ListView) getActivity().getLayoutInflater().inflate(R.layout.normal_sms_frament, null).findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes dataList directly, which matches the row order built
				// in setDataList.
				Intent intent = new Intent(getActivity(), EditNormalSmsActivity.class);
				// flag 1 and the tapped model are the extras that EditNormalSmsActivity receives.
				intent.putExtra("flag", 1);
				intent.putExtra("model", (SmsModel) dataList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Same reuse as in BlackListFrament: the kept view is detached from a former parent before
		// it is returned again.
		if (mListView.getParent() != null) {
			((ViewGroup) mListView.getParent()).removeAllViewsInLayout();
		}
		return mListView;
	}
}
