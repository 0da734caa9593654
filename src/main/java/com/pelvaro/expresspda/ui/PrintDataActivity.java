/*
 * Shows one package label: the PackagePrintEntity passed as the serializable extra "PrintData"
 * fills the bag code, destination, ticket count and start site fields, and a toast reports when
 * the extra is missing.
 */
package com.pelvaro.expresspda.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.base.BaseActivity;
import com.pelvaro.expresspda.entity.PackagePrintEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 打印数据
 */
public class PrintDataActivity extends BaseActivity {

    @ViewInject(R.id.destSite)
    private EditText et_destSite;
    @ViewInject(R.id.startSite)
    private EditText et_startSite;
    @ViewInject(R.id.ticketNum)
    private EditText et_ticketNum;
    @ViewInject(R.id.bagCode)
    private EditText et_bagCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_data);
        title("包签信息");
        ViewUtils.inject(this);
        initData();
    }


    private void initData() {
        hindKey(et_bagCode, et_destSite, et_startSite,et_ticketNum);
        PackagePrintEntity entity= (PackagePrintEntity) getIntent().getSerializableExtra("PrintData");
        if(entity!=null){
            et_bagCode.setText(entity.getPackBarCode());
            et_destSite.setText(entity.getDestSite());
            // The count is turned into text by concatenation, because setText with a bare int is
            // read as a string resource id.
            et_ticketNum.setText(""+entity.getEwbNum());
            et_startSite.setText(entity.getSiteName());
        }else {
            toask("数据为空");
        }
    }

}
