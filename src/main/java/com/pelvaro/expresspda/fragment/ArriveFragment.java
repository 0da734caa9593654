/*
 * Shows the arrival menu, where each of five buttons opens its own screen. onCreateView inflates
 * the layout and keeps it in the view field. initview then makes this fragment the click handler
 * for every button, and onClick maps the clicked view's id to the activity it starts.
 */
package com.pelvaro.expresspda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.base.BaseFragment;
import com.pelvaro.expresspda.ui.DaKaActivity;
import com.pelvaro.expresspda.ui.TratToscanaActivity;
import com.pelvaro.expresspda.ui.UnloadingActivity;
import com.pelvaro.expresspda.ui.UnpackingActivity;
import com.pelvaro.expresspda.ui.WeighingActivity;

public class ArriveFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The layout is not attached here because the fragment manager adds the returned view
        // itself. It must be stored before initview runs, because initview finds the buttons
        // through this field.
        view = inflater.inflate(R.layout.fragment_arrive, container, false);
        initview();
        return view;
	}
	
	private void initview(){
		view.findViewById(R.id.trat_toscana).setOnClickListener(this);
		view.findViewById(R.id.trat_unloading).setOnClickListener(this);
		view.findViewById(R.id.trat_unpacking).setOnClickListener(this);
		view.findViewById(R.id.trat_weighing).setOnClickListener(this);
		view.findViewById(R.id.daKaQuery).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daKaQuery:
			startActivity(new Intent(getActivity(), DaKaActivity.class));
			break;
		case R.id.trat_toscana:
			startActivity(new Intent(getActivity(), TratToscanaActivity.class));
			break;
		case R.id.trat_weighing:
			startActivity(new Intent(getActivity(), WeighingActivity.class));
			break;
		case R.id.trat_unpacking:
			startActivity(new Intent(getActivity(), UnpackingActivity.class));
			break;
		case R.id.trat_unloading:
			startActivity(new Intent(getActivity(), UnloadingActivity.class));
			break;
		// Any id not registered in initview is ignored.
		default:
			break;
		}
	}
}
