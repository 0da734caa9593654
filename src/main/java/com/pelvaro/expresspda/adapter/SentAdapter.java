/*
 * Shows sent waybills, with the waybill number in tv2 and the next site's name in tv3. Each row's
 * background follows its upload status: red for FAIL, green for SUCCESS and the app background for
 * NO_UPLOAD. Tapping a row adds the entity to delList and its view to delViews, painting the row
 * the selected color. Tapping it again removes both and restores the status color.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;

import java.util.List;

public class SentAdapter extends DelAdapter<SentEwbNoEntity>
{

    public SentAdapter(List<SentEwbNoEntity> arr, Context context)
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
    public void setTextViewText(TextView textView, SentEwbNoEntity obj)
    {
        switch (textView.getId())
        {
            case R.id.tv2:
                textView.setText(obj.getEwbNo());
                break;
            case R.id.tv3:
                textView.setText(obj.getNextSiteName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void setViewEvent(final View v, final SentEwbNoEntity obj)
    {
        // Base events come first. The click listener attached further down replaces any click
        // listener the base set on the same view.
        super.setViewEvent(v, obj);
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
                // Membership is checked through equals, so a second entity equal to one already
                // chosen unselects it instead of being added.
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
                    // The same status-to-color mapping as above, so a released row shows its
                    // upload result again.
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
        // This check comes after the status coloring, so an entity still waiting in delList keeps
        // the selected color whenever setViewEvent runs for its row again.
        if (delList.contains(obj))
        {
            v.setBackgroundResource(R.color.selected);
        }
    }

}
