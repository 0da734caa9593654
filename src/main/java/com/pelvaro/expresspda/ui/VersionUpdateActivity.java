/*
 * Shows the notes of an available version, read from the AppVersionEntity passed as the "version"
 * extra. The update button passes its URL to VersionUpdate.appUpdate, and the later button closes
 * the screen.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.entity.AppVersionEntity;
import com.pelvaro.expresspda.utils.VersionUpdate;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 版本更新
 */
public class VersionUpdateActivity extends BaseActivity {

    private AppVersionEntity versionEntity;
    @ViewInject(R.id.content)
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_update);
        ViewUtils.inject(this);
        versionEntity = (AppVersionEntity) getIntent().getSerializableExtra("version");
        // The extra must be present; a missing "version" extra leaves versionEntity null and this
        // line throws.
        tv_content.setText(versionEntity.getContent());
    }

    @OnClick(R.id.update)
    public void update(View v) {
        VersionUpdate.appUpdate(this, versionEntity.getUrl());
    }

    @OnClick(R.id.after)
    public void after(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false without calling the superclass skips the default back handling,
                // so only the buttons leave this screen.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
