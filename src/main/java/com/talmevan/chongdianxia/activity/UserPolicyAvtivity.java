/*
 * Shows the activity_userpolicy layout, looks up its title, text and back arrow, and closes when
 * the back arrow is tapped.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;

public class UserPolicyAvtivity extends BaseActivity implements View.OnClickListener {
    TextView user_policy;
    ImageView back;
    TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpolicy);
        initview();
    }

    /**
     * Views are found with plain findViewById; unlike the agreement screen, nothing is bound by
     * annotation.
     */
    @Override
    public void findviewWithId() {
        title=(TextView) findViewById(R.id.title);
        user_policy = (TextView) findViewById(R.id.user_policy);
        back = (ImageView) findViewById(R.id.back);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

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
