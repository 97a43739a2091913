/*
 * An InfoActivity whose onCreate inflates activity_photo_joiner_ad instead.
 */
package com.cysavan;

public class PhotoJoinerAdActivity extends InfoActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_joiner_ad;
    }
}
