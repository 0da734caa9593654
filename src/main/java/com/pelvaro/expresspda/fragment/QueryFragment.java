/*
 * Shows the query menu and turns a tap on one of three tiles into the start of that tile's
 * activity. onCreateView inflates the layout, initview registers this fragment on each tile, and
 * onClick maps the view id to an activity class.
 */
package com.pelvaro.expresspda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.base.BaseFragment;
import com.pelvaro.expresspda.ui.JianShuActivity;
import com.pelvaro.expresspda.ui.WangDianQueryActivity;
import com.pelvaro.expresspda.ui.ZhanDianQueryActivity;

/**
 * Query menu. Each tile opens its own activity, and the fragment itself is the click listener for
 * all of them.
 */
public class QueryFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_query, container, false);
        initview();
        return view;
	}
	
	private void initview(){
		view.findViewById(R.id.query_jianshu).setOnClickListener(this);
		view.findViewById(R.id.query_wangdian).setOnClickListener(this);
		// Each id must exist in fragment_query, or findViewById returns null and the call throws
		// while the view is being created.
		view.findViewById(R.id.query_zhandian).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_jianshu:
			startActivity(new Intent(getActivity(), JianShuActivity.class));
			break;
		case R.id.query_wangdian:
			startActivity(new Intent(getActivity(), WangDianQueryActivity.class));
			break;
		case R.id.query_zhandian:
			startActivity(new Intent(getActivity(), ZhanDianQueryActivity.class));
			break;
		default:
			break;
		}
	}
}
