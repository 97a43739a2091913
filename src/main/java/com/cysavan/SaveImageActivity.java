/*
 * Shows an "Image Saved.." toast and finishes at once, so launching it only shows that message.
 */
package com.cysavan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class SaveImageActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toast.makeText(this, "Image Saved..", Toast.LENGTH_LONG).show();

        finish();
    }
}
