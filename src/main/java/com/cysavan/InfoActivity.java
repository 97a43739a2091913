package com.cysavan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain screen of the editor's menu: its layout holds a title and a line of text.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected int getLayoutId() {
        return R.layout.activity_info;
    }
}
