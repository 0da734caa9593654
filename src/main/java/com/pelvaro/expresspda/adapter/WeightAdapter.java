/*
 * Shows weighing records, with the waybill number in tv2, the weight in tv3, the last site name in
 * tv4 and the goal site name in tv5. The background follows upload status: red for FAIL, green for
 * SUCCESS and the app background for NO_UPLOAD. A tap toggles the record in delList and delViews,
 * switching the row between the selected color and its status color.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.WeighEntity;

import java.util.List;

public class WeightAdapter extends DelAdapter<WeighEntity>
{

    public WeightAdapter(List<WeighEntity> arr, Context context)
    {
        super(arr, context);
    }

    @Override
    public View getLayout()
    {
        return View.inflate(context, R.layout.weight_list_item, null);
    }

    @Override
    public ViewHolder findView(View v, ViewHolder h)
    {
        h.textViews =
            new TextView[] {(TextView) v.findViewById(R.id.tv2),
                (TextView) v.findViewById(R.id.tv3),
                (TextView) v.findViewById(R.id.tv4),
                (TextView) v.findViewById(R.id.tv5)};
        return h;
    }

    @Override
    public void setTextViewText(TextView textView, WeighEntity obj)
    {
        switch (textView.getId())
        {
            case R.id.tv2:
                textView.setText(obj.getEwbNo());
                break;
            case R.id.tv3:
                // Appending an empty string turns the weight into a String, so the CharSequence
                // overload of setText is the one called.
                textView.setText(obj.getWeight() + "");
                break;
            case R.id.tv4:
                textView.setText(obj.getLastSitename());
                break;
            case R.id.tv5:
                textView.setText(obj.getGoalSiteName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void setViewEvent(final View v, final WeighEntity obj)
    {
        // Base events are applied before the coloring and listener below, and the later
        // setOnClickListener replaces any click listener the base set.
        super.setViewEvent(v, obj);
        // Any status outside these three cases leaves the existing background in place.
        switch (obj.getUploadStatus())
        {
            case FAIL:
                v.setBackgroundResource(R.color.red);
                break;
            case SUCCESS:
                v.setBackgroundResource(R.color.green);
                break;
            case NO_UPLOAD:
                v.setBackgroundResource(R.color.app_bg);
                break;
        }
        v.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The check uses equals, so an equal record that is already selected is removed
                // instead of added twice.
                if (delList.indexOf(obj) == -1)
                {
                    delList.add(obj);
                    delViews.add(v);
                    v.setBackgroundResource(R.color.selected);
                }
                else
                {
                    delList.remove(obj);
                    delViews.remove(v);
                    // When a row is released it returns to the color of its upload status, using
                    // the same mapping as above.
                    switch (obj.getUploadStatus())
                    {
                        case FAIL:
                            v.setBackgroundResource(R.color.red);
                            break;
                        case SUCCESS:
                            v.setBackgroundResource(R.color.green);
                            break;
                        case NO_UPLOAD:
                            v.setBackgroundResource(R.color.app_bg);
                            break;
                    }
                }
            }
        });
    }

}
