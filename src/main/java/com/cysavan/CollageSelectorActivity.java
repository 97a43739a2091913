/*
 * Sets up the start screen in order: it reads whether ads are shown, initialises the shared image
 * loader once per process, starts the consent form and fills the pager with the tab fragments. The
 * public counters and flags are statics, so they outlive this activity and last as long as the
 * process.
 */
package com.cysavan;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cysavan.adapters.CollageFragmentAdapter;
import com.cysavan.helpers.L;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The start: the COLLAGE and STYLE tabs, and the counters and flags that the editor reads.
 */
public class CollageSelectorActivity extends AppCompatActivity implements ConsentListener {

    public enum CollageType {
        MASKED, SVG, STYLE
    }

    public static boolean isShowAds = true;
    public static int totalImagesAdded = 0;
    public static int showAdForImage = 0;
    public static boolean flagInterstial = false;
    public static int shareCount = 0;
    public static int showAdForShare = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_selector);

        // Defaults to true, so ads show until false has been stored under is_show_ads.
        isShowAds = getSharedPreferences("com.cysavan.showads", Context.MODE_PRIVATE)
                .getBoolean("is_show_ads", true);

        // The check keeps a later onCreate, such as one after a rotation, from initialising the
        // process-wide loader a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        // This activity is both the context and the listener, so onDone is called back here.
        new TempConsent(this, this).init();

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new CollageFragmentAdapter(getSupportFragmentManager(), this));
    }

    @Override
    public void onDone() {
        L.v("Ad consent done");
    }
}
