package com.cysavan;

import com.cysavan.CollageSelectorActivity.CollageType;

/**
 * The STYLE tab: the style thumbnails; a tap opens the editor with that style.
 */
public class CollageStyleFragment extends CollageNormalFragment {

    public static CollageStyleFragment newInstance(int page) {
        return new CollageStyleFragment();
    }

    @Override
    protected int getCount() {
        return 36;
    }

    @Override
    protected String getThumbPath(int number) {
        return "styles/theme_" + number + ".png";
    }

    @Override
    protected CollageType getCollageType() {
        return CollageType.STYLE;
    }
}
