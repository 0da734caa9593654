/*
 * Backs the unpacking list in two modes chosen by contrast. When contrast is false, each row is a
 * SplitPackEntity showing its pack barcode, or the first sub-item's waybill number if it has none.
 * When contrast is true and arr holds exactly one pack, each row is one of that pack's sub-items
 * showing its waybill number. getView builds rows itself, numbering them from 1 in tv1 and
 * coloring them by status, while taps collect packs in delList or sub-items in delItems, both
 * sharing delViews. delData turns the selection into loadStatic and status updates in the
 * database, drops the items from the list, clears the selection and refreshes.
 */
package com.pelvaro.expresspda.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.SplitPackSubItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆包
 */
public class UnpackingAdapter extends DelAdapter<SplitPackEntity>
{

    /**
     * Holds the sub-items selected in contrast mode. They are kept apart from delList, whose
     * element type is SplitPackEntity.
     */
    public List<SplitPackSubItemEntity> delItems = new ArrayList<SplitPackSubItemEntity>();
	/**
	 * 是否显示的是子单
	 */
	private boolean contrast;

	/**
	 * contrast decides which list getCount, getItem, getView and delData read. setContrast only
	 * switches the mode; it does not clear delList, delItems or delViews.
	 */
	public UnpackingAdapter(List<SplitPackEntity> arr, Context context,boolean contrast)
	{
		super(arr, context);
		this.contrast = contrast;
	}
	
	public boolean isContrast() {
		return contrast;
	}

	public void setContrast(boolean contrast) {
		this.contrast = contrast;
	}

	/**
	 * In contrast mode only a single pack can be expanded. If arr is empty or holds two or more
	 * packs, the count is 0; for example, two packs give 0 rows.
	 */
	@Override
	public int getCount()
	{
		if(contrast)
		{
			if(arr.size()==1)
			{
				return arr.get(0).getSubItemLst().size();
			}
		}
		else
		{
			return arr.size();
		}
		return 0;
	}
	
	/**
	 * Follows the same cases as getCount. In contrast mode with arr.size() other than 1 it returns
	 * null, which matches the count of 0.
	 */
	@Override
	public Object getItem(int position)
	{
		if(contrast)
		{
			if(arr.size() == 1)
			{
				return arr.get(0).getSubItemLst().get(position);
			}
		}
		else
		{
			return arr.get(position);
		}
		return null;
	}
	

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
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

	/**
	 * Builds rows here rather than in the base class so the element type can switch with the mode.
	 * The holder is created only for a new view, stored as its tag, and read back from the tag
	 * when a view is reused.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		ViewHolder h;
		if (v == null)
		{
			v = getLayout();
			h = new ViewHolder();
			h = findView(v, h);
			h.tv1 = (TextView) v.findViewById(R.id.tv1);
			v.setTag(h);
		}
		else
		{
			h = (ViewHolder) v.getTag();
		}
		// position + 1 is evaluated before the string is appended, so position 0 shows "1".
		h.tv1.setText(position + 1 + "");
		if(contrast)
        {
		    // Each cast matches what getItem returns in that mode, and the cast's type decides
		    // which setViewEvent overload runs.
		    setContrastData((SplitPackSubItemEntity)getItem(position), h.textViews[0]);
            setViewEvent(v, (SplitPackSubItemEntity)getItem(position));
        }
        else
        {
            setNoContrastData((SplitPackEntity)getItem(position), h.textViews[0]);
            setViewEvent(v, (SplitPackEntity)getItem(position));
        }
		return v;
	}

    /**
     * Left empty because getView fills the text through setContrastData and setNoContrastData
     * instead.
     */
    @Override
    public void setTextViewText(TextView textView, SplitPackEntity obj)
    {
        
    }

    /**
     * The base setViewEvent is not called here, so this listener and setColor alone decide a pack
     * row's click handling and background.
     */
    @Override
    protected void setViewEvent(final View v, final SplitPackEntity obj)
    {
        v.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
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
                    setColor(v, obj.getStatus());
                }
            }
        });
        // The status color is painted first and the selected color after it, so a pack still in
        // delList shows as selected when its row is bound again.
        setColor(v, obj.getStatus());
        if (delList.contains(obj))
        {
            v.setBackgroundResource(R.color.selected);
        }
    }

    /**
     * Sub-item rows toggle their membership in delItems instead of delList, but record their views
     * in the same delViews.
     */
    protected void setViewEvent(final View v, final SplitPackSubItemEntity obj)
    {
        v.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (delItems.indexOf(obj) == -1)
                {
                    delItems.add(obj);
                    delViews.add(v);
                    v.setBackgroundResource(R.color.selected);
                }
                else
                {
                    delItems.remove(obj);
                    delViews.remove(v);
                    setColor(v, obj.getStatus());
                }
            }
        });
        setColor(v, obj.getStatus());
        if (delItems.contains(obj))
        {
            v.setBackgroundResource(R.color.selected);
        }
    }

    /**
     * Only statuses 0 to 3 change the background; any other value leaves the background the view
     * already had.
     */
    public void setColor(View v,int status)
    {
        switch (status)
        {
            // 没有拉取子单数据
            case 0:
                v.setBackgroundResource(R.color.red);
                break;
            // 没扫到
            case 1:
                v.setBackgroundResource(R.color.green);
                break;
            // 已扫到
            case 2:
                v.setBackgroundResource(R.color.yellow);
                break;
            //不是本次拆包运单
            case 3:
            	v.setBackgroundResource(R.color.white);
            	break;
        }
    }
    /**
     * Copies the selection before clearing it and returns that copy, so the caller still sees what
     * was removed.
     */
    @Override
    public List delData()
    {
        ContentValues cv;
        StringBuffer sb;
        List list = new ArrayList();
        if(contrast)
        {
            list.addAll(delItems);
            // With no pack loaded, the selected sub-items are returned while delItems, delViews
            // and the database stay untouched.
            if(arr.size() == 0)
            {
                return list;
            }
            // 删除数据库
            sb = new StringBuffer();
            // 改变数据库中load的状态
            sb.append((arr.get(0).getPackBarCode() == null ? " packBarCode is null" : " packBarCode=" + sqlLiteral(arr.get(0).getPackBarCode())) + " and ewbNo in (");
            for (int i = 0; i < delItems.size(); i++)
            {
                sb.append(sqlLiteral(delItems.get(i).getEwbNo()));
                if (i + 1 < delItems.size())
                {
                    sb.append(",");
                }
            }
            sb.append(");");
            cv = new ContentValues();
            cv.put("loadStatic", 1);
            App.getDBInstance().updateSQL(sb.toString(), cv,SplitPackSubItemEntity.class.getSimpleName());

            // The comma goes before every id but the first, and the
            // update is skipped when none qualify.
            int idCount = 0;
            sb = new StringBuffer();
            // 改变数据库中load的状态
            sb.append(" _idItem in(");
            // Only sub-items with status 0 or 1 are matched by _idItem and reset to loadStatic 0
            // and status 0. This overrides the loadStatic 1 set just before. For example, statuses
            // 1, 2 and 0 on ids 7, 8 and 9 give " _idItem in('7','9');".
            for (int i = 0; i < delItems.size(); i++)
            {
                if (delItems.get(i).getStatus() == 1
                    || delItems.get(i).getStatus() == 0)
                {
                    if (idCount > 0)
                    {
                        sb.append(",");
                    }
                    sb.append(sqlLiteral(delItems.get(i).getId()));
                    idCount++;
                }
            }
            sb.append(");");
            cv = new ContentValues();
            cv.put("loadStatic", 0);
            cv.put("status", 0);
            if(idCount > 0)
            {
                App.getDBInstance().updateSQL(sb.toString(), cv,SplitPackSubItemEntity.class.getSimpleName());
            }
            // 删除界面数据
            arr.get(0).getSubItemLst().removeAll(delItems);
            delItems.clear();
            // The highlighted rows are reset before delViews forgets them, and
            // notifyDataSetChanged then rebinds the rows from the shorter list.
            for (View v : delViews)
            {
                 v.setBackgroundResource(R.color.app_bg);
            }
            delViews.clear();
            notifyDataSetChanged();

        }
        else
        {
            // The packs leave arr before the loop runs, but delList still holds them until it is
            // cleared below, so the loop can read them.
            list.addAll(delList);
            // 删除界面数据
            arr.removeAll(delList);
            for (int i = 0; i < delList.size(); i++)
            {
                // A pack with a barcode is updated by packBarCode under SplitPackEntity's name. A
                // pack without one is updated by its first sub-item's ewbNo under
                // SplitPackSubItemEntity's name, which is the same value setNoContrastData
                // displays.
                if(delList.get(i).getPackBarCode() != null)
                {
                    cv = new ContentValues();
                    cv.put("loadStatic", 1);
                    App.getDBInstance().updateSQL(" packBarCode=" + sqlLiteral(delList.get(i).getPackBarCode()), cv,SplitPackEntity.class.getSimpleName());
                }
                else
                {
                    cv = new ContentValues();
                    cv.put("loadStatic", 1);
                    App.getDBInstance().updateSQL(" ewbNo=" + sqlLiteral(delList.get(i).getSubItemLst().get(0).getEwbNo()), cv,SplitPackSubItemEntity.class.getSimpleName());
                }
            }
            delList.clear();
            for (View v : delViews)
            {
                    v.setBackgroundResource(R.color.app_bg);
            }
            delViews.clear();
            notifyDataSetChanged();
        }
        return list;
    }
    
    /**
     * Turns any value, numbers included, into a quoted and escaped SQL string literal. A null
     * value becomes 'null', because String.valueOf returns "null".
     */
    private static String sqlLiteral(Object value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private void setContrastData(SplitPackSubItemEntity obj, TextView tv)
    {
        tv.setText(obj.getEwbNo());
    }
    /**
     * Falls back to the first sub-item's waybill number when the pack has no barcode.
     */
    private void setNoContrastData(SplitPackEntity obj, TextView tv)
    {
       if(obj.getPackBarCode() != null)
       {
           tv.setText(obj.getPackBarCode());
       }
       else
       {
           tv.setText(obj.getSubItemLst().get(0).getEwbNo());
       }
    }
}
