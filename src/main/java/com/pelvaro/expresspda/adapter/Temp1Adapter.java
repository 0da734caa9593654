/*
 * Fills scan_list_item rows from TempData1, with the bianhao field in tv2 and names in tv3. It
 * extends MyBaseAdapter rather than DelAdapter and adds no selection or delete handling of its
 * own.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.TempData1;

import java.util.List;

public class Temp1Adapter extends MyBaseAdapter<TempData1>
{

    public Temp1Adapter(List<TempData1> arr, Context context)
    {
        super(arr, context);
    }

    @Override
    public View getLayout()
    {
        return View.inflate(context, R.layout.scan_list_item, null);
    }

    @Override
    public ViewHolder findView(View v, ViewHolder h)
    {
        h.textViews =
            new TextView[] {(TextView) v.findViewById(R.id.tv2),
                (TextView) v.findViewById(R.id.tv3)};
        return h;
    }

    @Override
    public void setTextViewText(TextView textView, TempData1 obj)
    {
        // Views are matched by id, so the order of the array built in findView does not matter.
        switch (textView.getId())
        {
            case R.id.tv2:
                textView.setText(obj.bianhao);
                break;
            case R.id.tv3:
                textView.setText(obj.names);
                break;
            default:
                break;
        }
    }

}
