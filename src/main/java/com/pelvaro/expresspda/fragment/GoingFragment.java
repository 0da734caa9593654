/*
 * Shows the going menu and turns a tap on one of seven tiles into the start of that tile's
 * activity. onCreateView inflates the layout into the view field, initview then registers this
 * fragment on each tile, and onClick maps the tapped view's id to an activity class.
 */
package com.pelvaro.expresspda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.base.BaseFragment;
import com.pelvaro.expresspda.ui.AscanActivity;
import com.pelvaro.expresspda.ui.DepartureActivity;
import com.pelvaro.expresspda.ui.LoadingActivity;
import com.pelvaro.expresspda.ui.PrintActivity;
import com.pelvaro.expresspda.ui.SetBagChangerActivity;
import com.pelvaro.expresspda.ui.SetBagSaveActivity;
import com.pelvaro.expresspda.ui.SetpackageActivity;

/**
 * Going menu. Each tile opens its own activity, and the fragment itself is the click listener for
 * all of them.
 */
public class GoingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Assigned in onCreateView before initview, which reads it; running initview before inflation
	 * would call findViewById on null.
	 */
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_going, container, false);
        initview();
        return view;
	}
	
	private void initview(){
		view.findViewById(R.id.going_loading).setOnClickListener(this);
		view.findViewById(R.id.going_departure).setOnClickListener(this);
		view.findViewById(R.id.going_setpackage).setOnClickListener(this);
		view.findViewById(R.id.going_setBagSave).setOnClickListener(this);
		view.findViewById(R.id.going_setBagChanger).setOnClickListener(this);
		view.findViewById(R.id.going_print).setOnClickListener(this);
		// If a tile id is missing from the layout, findViewById returns null and this call throws,
		// so the ids here and in fragment_going must match.
		view.findViewById(R.id.going_ascan).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.going_loading:
			// The Intent carries no extras, so the loading screen starts with nothing passed from
			// this menu; the same holds for every case below.
			startActivity(new Intent(getActivity(), LoadingActivity.class));
			break;
		case R.id.going_departure:
			startActivity(new Intent(getActivity(), DepartureActivity.class));
			break;
		case R.id.going_setpackage:
			// A new bag; saved bags are resumed through SetBagSaveActivity.
			startActivity(new Intent(getActivity(), SetpackageActivity.class));
			break;
		case R.id.going_setBagSave:
			startActivity(new Intent(getActivity(), SetBagSaveActivity.class));
			break;
		case R.id.going_setBagChanger:
			startActivity(new Intent(getActivity(), SetBagChangerActivity.class));
			break;
		case R.id.going_print:
			startActivity(new Intent(getActivity(), PrintActivity.class));
			break;
		case R.id.going_ascan:
			startActivity(new Intent(getActivity(), AscanActivity.class));
			break;
		// An id with no case does nothing.
		default:
			break;
		}
	}
}
