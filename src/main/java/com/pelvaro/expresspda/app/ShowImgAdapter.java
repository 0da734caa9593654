/*
 * Shows a list of image files as ViewPager pages and decodes each file off the UI thread. The
 * constructor makes one ImageView per path up front. instantiateItem shows a loading animation and
 * placeholder and hands the decode to the app's cache pool. The handler then gets the bitmap and
 * sets it as the view's background. Bitmaps are kept in a map by position so that destroyItem and
 * destroyBitmap can recycle them. The no-argument Handler binds to the looper of the thread that
 * builds the adapter, so build the adapter on the UI thread.
 */
package com.pelvaro.expresspda.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.utils.ImgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShowImgAdapter extends PagerAdapter {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShowImgAdapter(List<String> imgs, Context context) {
        this.imgs = imgs;
        this.context = context;
        // The page count is fixed here at the size of imgs; later changes to that list add or
        // remove no pages.
        for (int i = 0; i < imgs.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewList.add(imageView);
        }
    }

    public List<ImageView> getViewList() {
        return viewList;
    }

    private List<ImageView> viewList = new ArrayList<>();
    private List<String> imgs;
    private Context context;
    private Map<Integer, Bitmap> bitmaps = new HashMap<>();

    Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = msg.arg1;
                    ImageView imageView = viewList.get(position);
                    // A page destroyed before its image arrived frees the image and shows nothing.
                    if (imageView.getParent() == null) {
                        if (msg.obj != null) {
                            ((Bitmap) msg.obj).recycle();
                        }
                        break;
                    }
                    // Kept by position (on this thread only) until the page is destroyed; a file
                    // that could not be decoded keeps nothing.
                    if (msg.obj != null) {
                        bitmaps.put(position, (Bitmap) msg.obj);
                    }
                    // The bitmap is set as the background, not the image, so it is drawn stretched
                    // to the view's bounds.
                    imageView.setBackground(new BitmapDrawable(context.getResources(), (Bitmap) msg.obj));

                    // Stops the spinner, drops the placeholder and widens the view to the full
                    // page, so the background is no longer sized to the wrap-content placeholder.
                    if (imageView.getAnimation() != null) {
                        imageView.getAnimation().cancel();
                    }
                    imageView.setImageDrawable(null);
                    imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
            }
        }
    };


    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a reference comparison
        // is enough.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The Thread is only used as a Runnable by the pool. The result goes back through the
        // handler because views and the bitmap map may only change on the UI thread.
        App.getCachePool().execute(new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap bitmap = ImgUtils.getCompressImage(imgs.get(position));
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = position;
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        });
        // The same view object is reused each time this position is shown again. It spins with a
        // placeholder until the handler gets the bitmap.
        ImageView imageView = viewList.get(position);
        imageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.loading));
        imageView.getAnimation().start();
        imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_loading));
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the background before recycling stops the view from drawing a recycled bitmap.
        // Once the view is removed, a decode still running for this position is recycled in the
        // handler instead of being shown.
        viewList.get(position).setBackground(null);
        container.removeView(viewList.get(position));
        viewList.get(position).setAnimation(null);
        if (bitmaps.containsKey(position)) {
            if (!bitmaps.get(position).isRecycled()) {
                bitmaps.get(position).recycle();
            }
            bitmaps.remove(position);
        }
    }

    /**
     * Recycles every bitmap still held but keeps the map entries. A later destroyItem for those
     * positions finds them recycled and only removes them.
     */
    public void destroyBitmap() {
        Iterator iter = bitmaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Bitmap bitmap = (Bitmap) entry.getValue();
            bitmap.recycle();
        }
        System.gc();
    }
}
