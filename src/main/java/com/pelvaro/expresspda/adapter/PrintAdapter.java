/*
 * Lists package barcodes from PackagePrintEntity items, one text view per row, through
 * DelAdapter's hooks for layout, view lookup and text. On top of the base row events, a long press
 * opens PrintDataActivity with the row's entity passed as the "PrintData" extra.
 */
package com.pelvaro.expresspda.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.entity.PackagePrintEntity;
import com.pelvaro.expresspda.ui.PrintDataActivity;

import java.util.List;

/**
 * 包单号打印
 */
public class PrintAdapter extends DelAdapter<PackagePrintEntity>
{

    public PrintAdapter(List<PackagePrintEntity> arr, Context context)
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
        // Only tv2 is collected, so setTextViewText's default branch covers any other id by
        // leaving it unchanged.
        h.textViews =
            new TextView[] {(TextView) v.findViewById(R.id.tv2)};
        return h;
    }

    @Override
    public void setTextViewText(TextView textView, PackagePrintEntity obj)
    {
        switch (textView.getId())
        {
            case R.id.tv2:
                textView.setText(obj.getPackBarCode());
                break;

            default:
                break;
        }
    }

    @Override
    protected void setViewEvent(View v, final PackagePrintEntity obj)
    {
        super.setViewEvent(v, obj);
        // A tap keeps the base class's selection for delete; a long press shows the label.
        v.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // putExtra only accepts the entity because PackagePrintEntity is a type Intent can
                // carry, such as Serializable or Parcelable. Returning true consumes the long
                // press, so no click fires after it.
                Intent intent = new Intent(context, PrintDataActivity.class);
                intent.putExtra("PrintData", obj);
                context.startActivity(intent);
                return true;
            }
        });
    }

}
