/*
 * Starts the launcher activity and checks its two pager tabs, the default ad flag and the image
 * loader setup. It then renders the whole window to a PNG under target.
 */
package com.cysavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

public class StartTest extends AppTest {

    /**
     * The start command: starts the launcher activity and writes target/screen.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchShowsTheTabsAndTheCollageGrid() throws Exception {
        Activity start = startApp();
        ViewPager pager = start.findViewById(R.id.pager);
        assertEquals("COLLAGE", pager.getAdapter().getPageTitle(0));
        assertEquals("STYLE", pager.getAdapter().getPageTitle(1));
        assertTrue(CollageSelectorActivity.isShowAds);
        assertTrue(ImageLoader.getInstance().isInited());

        // The decor view covers the full window, so the bitmap holds everything on screen.
        View screen = start.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing. Try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
