/*
 * Holds one page of call records for the call management pager. The ListView is inflated once in
 * onCreate and returned from every onCreateView. The hosting activity pushes rows in later through
 * setDataList, which builds a fresh CallListAdapter around the given list, the fragment's flag and
 * a shared click listener.
 */
package com.raltevan.homehelper.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltevan.homehelper.R;
import com.raltevan.homehelper.adapter.CallListAdapter;
import com.raltevan.homehelper.utils.ApplicationApi;

import java.util.List;

public class CallFragment extends Fragment {
	
	private List dataList;
	
	private CallListAdapter mAdapter;
	
	private ListView mListView;
	
	private int flag;
	
	/**
	 * The flag travels in the arguments bundle so it is available again when the fragment is
	 * re-created; onCreate reads it back.
	 */
	static CallFragment newInstance(int flag) {
		CallFragment fragment = new CallFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		fragment.setArguments(bundle);
        return fragment;
    }
	
	/**
	 * This needs onCreate to have run first, because that is where mListView is set. Before that,
	 * the adapter is built but never attached, and only an error is logged.
	 */
	public void setDataList(List dataList, View.OnClickListener listener){
		this.dataList = dataList;
		mAdapter = new CallListAdapter(getActivity(), dataList, flag, listener);
		if(mListView == null) {
			ApplicationApi.log_error("You should execute newInstance() before setDataList()!");
		} else {
			mListView.setAdapter(mAdapter);	
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getArguments().getInt("flag");
        mListView = (ListView)getActivity().getLayoutInflater().inflate(R.layout.call_fragment, null).findViewById(R.id.call_list);
    }
	
    @Override  
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
    	// The same ListView is returned each time the view is rebuilt, so it is first removed from
    	// any earlier parent; a view cannot be added to a second parent.
    	if(mListView.getParent() != null) {
    		((ViewGroup)mListView.getParent()).removeAllViewsInLayout();
    	}
        return mListView;  
    }

}
