/*
 * Lists SlipMainEntity records in wrongdeclare_list_item rows, with the waybill number in tv1 and
 * the duty site name in tv2. It relies on DelAdapter's default row events and adds no coloring or
 * listeners.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.SlipMainEntity;

import java.util.List;

/**
 * 多报 申报错误
 */
public class WrongDeclareAdapter extends DelAdapter<SlipMainEntity>
{

    public WrongDeclareAdapter(List<SlipMainEntity> arr, Context context)
    {
        super(arr, context);
    }

    @Override
    public View getLayout()
    {
        return View.inflate(context, R.layout.wrongdeclare_list_item, null);
    }

    @Override
    public ViewHolder findView(View v, ViewHolder h)
    {
        // Here tv1 holds the waybill number, unlike UnpackingAdapter, where tv1 shows the row
        // number.
        h.textViews =
            new TextView[] {(TextView) v.findViewById(R.id.tv1),
                (TextView) v.findViewById(R.id.tv2)};
        return h;
    }

    @Override
    public void setTextViewText(TextView textView, SlipMainEntity obj)
    {
        switch (textView.getId())
        {
            case R.id.tv1:
                textView.setText(obj.getEwbNo());
                break;
            case R.id.tv2:
                textView.setText(obj.getDutySiteName());
                break;
            default:
                break;
        }
    }

}
