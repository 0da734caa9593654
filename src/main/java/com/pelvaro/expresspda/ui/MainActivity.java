/*
 * Hosts the main screen as five tabs (arrive, going, another, query and setting) and also starts a
 * background refresh of the stored user site list. The tab views, fragments and titles share one
 * index order, and selectIndex is the state that onClick, onKeyUp and changeState all use.
 * changeState highlights the chosen tab, sets the title and swaps in its fragment. Tabs only
 * change once AppData reports bLogin. On the settings tab, DPAD moves depend on focus flags that
 * SettingFragment reports through onFocusChange.
 */
package com.pelvaro.expresspda.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.base.BaseFragment;
import com.pelvaro.expresspda.common.Api;
import com.pelvaro.expresspda.common.HttpListener;
import com.pelvaro.expresspda.db.dao.UserEntityDao;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.UserEntity;
import com.pelvaro.expresspda.fragment.AnotherFragment;
import com.pelvaro.expresspda.fragment.ArriveFragment;
import com.pelvaro.expresspda.fragment.GoingFragment;
import com.pelvaro.expresspda.fragment.QueryFragment;
import com.pelvaro.expresspda.fragment.SettingFragment;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.ToastTools;

import java.util.List;

/**
 * 主界面 1.刚进入时，初始化5个界面。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        SettingFragment.FocusListener {

    /**
     * Holds one instance per tab, in the same order as btn_texts and titles. These instances are
     * reused on every switch rather than recreated.
     */
    private BaseFragment[] mainFragments;
    // 按钮集合和按钮被点击时的选项卡标识
    private TextView[] btn_texts;
    /**
     * Ranges from 0 to 4. It starts at 0 (arrive) unless the "Setting" extra moves it to 4.
     */
    private int selectIndex;
    private String[] titles;

    // 记录设置界面的焦点位置
    private boolean bSettingLeft = false;
    /**
     * These are set only through onFocusChange. On the settings tab, DPAD left or right switches
     * tabs only when the matching flag is true.
     */
    private boolean bSettingRight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        backGone();
        // initView must run before initValue, because initValue calls changeState, which reads
        // btn_texts. initListener also walks that array, so it must come after initView too.
        initView();
        initValue();
        initListener();
        updateUser();
    }

    /**
     * 更新用户网点信息
     */
    private void updateUser() {
        // Before login (settings from the login screen's logo) there is no user to compare with.
        if (isConnectNetWork() && AppData.getAppData().getUser() != null) {
            try {
                // The request result comes back through onSuccess. Parsing and database writes are
                // then handed to App.getCachePool() instead of running inside the callback.
                Api.downLoad("userListService", new HttpListener() {
                    @Override
                    public void onSuccess(final ResultBean bean) {
                        super.onSuccess(bean);
                        Runnable command = new Runnable() {
                            @Override
                            public void run() {
                                if (bean.isResult()) {
                                    List<UserEntity> list = JSONArray.parseArray(bean.getResultInfo(), UserEntity.class);
                                    // Stored rows are matched with siteId equal to the logged-in
                                    // user's employee id. The delete runs before the insert only
                                    // when none of them match.
                                    if (UserEntityDao.query(" siteId=" + AppData.getAppData().getUser().getEmployeeId()).size() == 0) {
                                        //清空
                                        UserEntityDao.delete("");
                                    }
                                    // Only the first downloaded entry is stamped with the download
                                    // time. The size check avoids get(0) on an empty list.
                                    if(list.size()!=0){
                                        list.get(0).setDownloadTime(System.currentTimeMillis());
                                    }
                                    UserEntityDao.insertSite(list);

                                } else {
                                    // When the server reports failure, only the reason is logged
                                    // and stored rows stay untouched.
                                    LogUtil.dLog(bean.getReason());

                                }
                            }
                        };
                        App.getCachePool().execute(command);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only passed to the base listener, and the stored list
                        // is left as it was.
                        super.onErrorResponse(error);
                    }
                });
            } catch (Exception e) {
                // A failure while issuing the request is printed, and onCreate continues without
                // the refresh.
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // When not logged in, the activity finishes. When logged in, false is returned and
            // super.onKeyUp is skipped.
            case KeyEvent.KEYCODE_BACK:
                if (!AppData.getAppData().bLogin) {
                    finish(); // 返回键退出
                    break;
                }
                return handled;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // On the settings tab, left only switches when SettingFragment last reported
                // bSettingLeft true. Otherwise false is returned without reaching super.onKeyUp.
                if (selectIndex == 4) {
                    if (!bSettingLeft) {
                        return handled;
                    }
                }
                // The settings check comes first, so a blocked key on that tab returns quietly
                // instead of showing the login toast.
                if (!AppData.getAppData().bLogin) {
                    ToastTools.show(MainActivity.this, "请先登录！");
                    return handled;
                }
                // Wraps around, so left from tab 0 goes to tab 4 (settings).
                if (selectIndex > 0) {
                    selectIndex--;
                } else {
                    selectIndex = 4;
                }
                // Both flags are cleared on every switch, so arriving at settings again needs a
                // fresh focus report before DPAD can leave it.
                bSettingLeft = false;
                bSettingRight = false;
                changeState(selectIndex);
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (selectIndex == 4) {
                    if (!bSettingRight) {
                        return handled;
                    }
                }
                if (!AppData.getAppData().bLogin) {
                    ToastTools.show(MainActivity.this, "请先登录！");
                    return handled;
                }
                // Wraps around, so right from tab 4 goes back to tab 0.
                if (selectIndex < 4) {
                    selectIndex++;
                } else {
                    selectIndex = 0;
                }
                bSettingLeft = false;
                bSettingRight = false;
                changeState(selectIndex);
                break;
            }
            default:
                break;
        }
        // Reached by other keys, by a completed DPAD switch, and by back when not logged in (after
        // finish).
        handled = super.onKeyUp(keyCode, event);
        return handled;
    }

    private void initView() {
        // The order here must match titles, mainFragments and the indices set in onClick.
        btn_texts = new TextView[5];
        int i = 0;
        btn_texts[i++] = (TextView) findViewById(R.id.arrive_tv);
        btn_texts[i++] = (TextView) findViewById(R.id.going_tv);
        btn_texts[i++] = (TextView) findViewById(R.id.another_tv);
        btn_texts[i++] = (TextView) findViewById(R.id.query_tv);
        btn_texts[i++] = (TextView) findViewById(R.id.setting_tv);
    }

    private void initValue() {
        titles = new String[]{getResources().getString(R.string.arrive_h),
                getResources().getString(R.string.going_h),
                getResources().getString(R.string.another_h),
                getResources().getString(R.string.query_h),
                getResources().getString(R.string.setting_h)};
        mainFragments = new BaseFragment[5];
        int index = 0;
        mainFragments[index++] = new ArriveFragment();
        mainFragments[index++] = new GoingFragment();
        mainFragments[index++] = new AnotherFragment();
        mainFragments[index++] = new QueryFragment();
        mainFragments[index++] = new SettingFragment();

        // Opening with the "Setting" extra set to true shows the settings tab at once, even before
        // login. Otherwise index 0 is shown.
        if (getIntent().getBooleanExtra("Setting", false)) {
            selectIndex = 4;
        }
        changeState(selectIndex);
    }

    private void initListener() {
        for (TextView view : btn_texts) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // While logged out, a tap only shows the toast and the current tab stays.
        if (!AppData.getAppData().bLogin) {
            ToastTools.show(MainActivity.this, "请先登录！");
        } else {
            // An id outside these cases keeps the old selectIndex, and changeState simply
            // recommits the current tab.
            switch (v.getId()) {
                case R.id.arrive_tv: // 选择到达扫描
                    selectIndex = 0;
                    break;
                case R.id.going_tv: // 选择出发扫描
                    selectIndex = 1;
                    break;
                case R.id.another_tv: // 其他扫描
                    selectIndex = 2;
                    break;
                case R.id.query_tv: // 查询扫描信息
                    selectIndex = 3;
                    break;
                case R.id.setting_tv: // 系统设置
                    selectIndex = 4;
                    break;
            }
            changeState(selectIndex);
        }
    }

    /**
     * 选择页改变
     */
    private void changeState(int index) {
        // Exactly one tab view ends up selected, for example index 2 selects another_tv and clears
        // the other four.
        for (int i = 0; i < btn_texts.length; i++) {
            if (i == index) {
                btn_texts[i].setSelected(true);
            } else {
                btn_texts[i].setSelected(false);
            }
        }

        title(titles[index]);

        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // Replaces whatever fragment sits in content_layout with the stored instance for this
        // index.
        transaction.replace(R.id.content_layout, mainFragments[index]);
        transaction.commit();
    }

    @Override
    public void onFocusChange(boolean bLeft, boolean bRight) {
        // Keeps the latest flags reported from the settings tab; onKeyUp reads them and clears
        // them after a switch.
        bSettingLeft = bLeft;
        bSettingRight = bRight;
        Log.i(TAG, "bLeft" + bLeft + "bRight" + bRight);
    }
}
