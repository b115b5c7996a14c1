/*
 * Shows blacklist entries in a list whose rows give the number, creation date and group name, each
 * with a delete button that passes the entry's id to the hosting SmsManageActivity. The ListView
 * is inflated once in onCreate and returned from onCreateView every time. Because of this,
 * setDataList only shows data after onCreate has run; if it is called earlier, it logs and
 * returns. Rows are built by SimpleAdapter from maps, while the delete handler reads the id from
 * the original model list at the same position.
 */
package com.raltevan.homehelper.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.model.BlackSmsListModel;
import com.raltevan.homehelper.utils.ApplicationApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**黑名单列表*/
public class BlackListFrament extends Fragment {

	/**新增黑名单时可选的分组，下标即分组ID*/
	private static final String[] GROUPS = { "全部", "普通组", "挂机组" };

	private ListView mListView;

	public void setDataList(final List dataList) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < dataList.size(); i++) {
			BlackSmsListModel model = (BlackSmsListModel) dataList.get(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("num", model.getServNum());
			row.put("date", model.getCreateDate());
			// groupId must be a decimal string from 0 to 2: a value that is not a number throws
			// NumberFormatException, and any other number throws ArrayIndexOutOfBoundsException.
			// For example, groupId "2" shows GROUPS[2].
			row.put("group", GROUPS[Integer.parseInt(model.getGroupId())]);
			rows.add(row);
		}
		if (mListView == null) {
			ApplicationApi.log_error("BlackListFrament is not created yet!");
			return;
		}
		mListView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.black_sms_item,
				new String[] { "num", "date", "group" },
				new int[] { R.id.tv_num, R.id.tv_createDate, R.id.tv_group }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// rows was built from dataList in the same order, so position i refers to the same
				// entry in both.
				final String id = ((BlackSmsListModel) dataList.get(position)).getId();
				// The cast inside makes this button work only when the fragment is hosted by
				// SmsManageActivity.
				view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SmsManageActivity) getActivity()).deleteBlackList(id);
					}
				});
				return view;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = (ListView) getActivity().getLayoutInflater().inflate(R.layout.blacklist_frament, null).findViewById(R.id.list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same ListView is returned on every call, so it is first detached from any earlier
		// parent; a view that already has a parent cannot be added to another.
		if (mListView.getParent() != null) {
			((ViewGroup) mListView.getParent()).removeAllViewsInLayout();
		}
		return mListView;
	}
}
