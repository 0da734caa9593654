/*
 * Shows the reason field of each TempData2 in the single tv2 view of temp_list_item2, with no
 * per-row events of its own.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.TempData2;

import java.util.List;

public class Temp2Adapter extends MyBaseAdapter<TempData2>
{

    public Temp2Adapter(List<TempData2> arr, Context context)
    {
        super(arr, context);
    }

    @Override
    public View getLayout()
    {
        return View.inflate(context, R.layout.temp_list_item2, null);
    }

    @Override
    public ViewHolder findView(View v, ViewHolder h)
    {
        h.textViews = new TextView[] {(TextView) v.findViewById(R.id.tv2)};
        return h;
    }

    @Override
    public void setTextViewText(TextView textView, TempData2 obj)
    {
        // No id check is needed here because findView collects only tv2.
        textView.setText(obj.reason);
    }

}
