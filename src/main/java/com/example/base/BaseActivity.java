package com.example.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/** The base of the app's screens: `act` is the screen itself. */
public class BaseActivity extends FragmentActivity {

    protected Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        super.onCreate(savedInstanceState);
        ActivityCollectorTJ.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityCollectorTJ.setCurrent(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollectorTJ.removeActivity(this);
        super.onDestroy();
    }

    /** A tap on the view closes the screen. */
    public void finishAct(View view) {
        view.setOnClickListener(v -> finish());
    }

    /** The view's text, trimmed. */
    public String getTvText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public void startAct(Class<?> cls) {
        startActivity(new Intent(act, cls));
    }
}
