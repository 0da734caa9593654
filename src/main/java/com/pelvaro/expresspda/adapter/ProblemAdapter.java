/*
 * Shows problem waybills, with the bill number in tv2 and the problem type name in tv3, in rows
 * whose background shows upload status: red for FAIL, green for SUCCESS and the app background for
 * NO_UPLOAD. A tap toggles the entity in delList and its view in delViews. The row is painted the
 * selected color while it is chosen, and gets its status color back when it is released.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.ProblemEwbEntity;

import java.util.List;

public class ProblemAdapter extends DelAdapter<ProblemEwbEntity>
{

    public ProblemAdapter(List<ProblemEwbEntity> arr, Context context)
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
    public void setTextViewText(TextView textView, ProblemEwbEntity obj)
    {
        switch (textView.getId())
        {
            case R.id.tv2:
                textView.setText(obj.getBillNo());
                break;
            case R.id.tv3:
                textView.setText(obj.getProblemTypeName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void setViewEvent(final View v, final ProblemEwbEntity obj)
    {
        // The base events are applied first. The click listener set below then replaces any click
        // listener the base attached, because a View holds only one.
        super.setViewEvent(v, obj);
        // Any status value outside these three cases leaves the background as the view already had
        // it.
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
                // indexOf, remove and contains all rely on the entity's equals, so two equal
                // entities count as a single selection.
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
                    // Unselecting repeats the status coloring from above, so the row goes back to
                    // its upload color rather than a neutral one.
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
        // Runs after the status color, so a row still in delList shows as selected when rebound.
        if (delList.contains(obj))
        {
            v.setBackgroundResource(R.color.selected);
        }
    }

}
