package com.zenmedor.shike.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.WEBActivity;

public class MoreTabActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout my_pets_lay;

    private LinearLayout my_topic_lay;

    private LinearLayout about_lay;
    private TextView titleTextView;

    private void initView() {
    	titleTextView = (TextView) findViewById(R.id.title_textView);
    	titleTextView.setText(R.string.more_title);
    	// The back view is looked up only to attach the listener and is not kept in a field,
    	// unlike the three rows.
    	findViewById(R.id.back).setOnClickListener(this);
    	
        my_pets_lay = (LinearLayout) findViewById(R.id.my_pets_lay);
        my_pets_lay.setOnClickListener(this);

        my_topic_lay = (LinearLayout) findViewById(R.id.my_topic_lay);
        my_topic_lay.setOnClickListener(this);

        about_lay = (LinearLayout) findViewById(R.id.about_lay);
        about_lay.setOnClickListener(this);
    }

    /**
     * Overridden with an empty body, so this page fetches no logic object through getLogic.
     */
    @Override
    protected void initLogics() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        // Rows map to assets one to one: my_pets_lay opens novice.html, my_topic_lay opens
        // problems.html and about_lay opens aboutus.html. A click from any other view matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.my_pets_lay:
                intent = new Intent(this, WEBActivity.class);
                bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.more_new_play));
                bundle.putString("url", "file:///android_asset/html/novice.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.my_topic_lay:
                // 常见问题
            	intent = new Intent(this, WEBActivity.class);
                bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.more_problem));
                bundle.putString("url", "file:///android_asset/html/problems.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.about_lay:
                intent = new Intent(this, WEBActivity.class);
                bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.more_aboutus));
                bundle.putString("url", "file:///android_asset/html/aboutus.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initView, whose lookups would otherwise return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab_more);
        initView();
    }
}
