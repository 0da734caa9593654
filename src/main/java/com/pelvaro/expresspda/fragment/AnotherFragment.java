/*
 * Shows the other-scans menu and turns a tap on one of four tiles into the start of that tile's
 * activity. onCreateView inflates the layout into the view field, initview then wires the tiles,
 * and onClick picks the target by the tapped view's id.
 */
package com.pelvaro.expresspda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.base.BaseFragment;
import com.pelvaro.expresspda.ui.LiuCangActivity;
import com.pelvaro.expresspda.ui.OffDataActivity;
import com.pelvaro.expresspda.ui.WenTiScanActivity;
import com.pelvaro.expresspda.ui.WrongDeclareActivity;

/**
 * Other scans menu. Each tile opens its own activity, and the fragment itself is the click
 * listener for all of them.
 */
public class AnotherFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onCreateView before initview runs; initview reads it, so calling initview earlier
	 * would throw NullPointerException.
	 */
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_another, container, false);
        initview();
        return view;
	}
	
	private void initview(){
		view.findViewById(R.id.another_liucang).setOnClickListener(this);
		view.findViewById(R.id.another_wenti).setOnClickListener(this);
		view.findViewById(R.id.another_wrongDeclare).setOnClickListener(this);
		view.findViewById(R.id.another_offData).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.another_liucang:
			// Each Intent carries no extras, so the opened screen starts with no data from this
			// menu.
			startActivity(new Intent(getActivity(), LiuCangActivity.class));
			break;
		case R.id.another_wenti:
			startActivity(new Intent(getActivity(), WenTiScanActivity.class));
			break;
		case R.id.another_wrongDeclare:
			startActivity(new Intent(getActivity(), WrongDeclareActivity.class));
			break;
		case R.id.another_offData:
			startActivity(new Intent(getActivity(), OffDataActivity.class));
			break;
		// Any other id does nothing.
		default:
			break;
		}
	}
}
