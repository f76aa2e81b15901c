/*
 * Shows the activity_useragree layout with a back arrow that closes the screen; no data is loaded.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_useragree)
public class UserAgreeAvtivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.user_agree)
    TextView user_agree;
    ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragree);
        initview();
    }

    @Override
    public void findviewWithId() {
        user_agree=(TextView) findViewById(R.id.user_agree);
        back=(ImageView)findViewById(R.id.back);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    /**
     * Left empty: nothing is requested or filled in beyond the layout.
     */
    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
