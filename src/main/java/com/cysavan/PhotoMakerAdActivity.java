/*
 * An InfoActivity whose onCreate inflates activity_photo_maker_ad instead.
 */
package com.cysavan;

public class PhotoMakerAdActivity extends InfoActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_maker_ad;
    }
}
