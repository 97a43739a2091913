/*
 * Renders custom views into bitmaps and checks single pixels to test SVG masking, panning and a
 * drawn border. Each drawing view is given a solid colour drawable, so any pixel of that colour
 * shows where the image was painted and a transparent one shows where it was masked. It also
 * checks the column count of AutofitRecyclerView and the four preference keys InstagramSession
 * writes.
 */
package com.cysavan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cysavan.social.InstagramSession;
import com.cysavan.svg.SvgImageView;
import com.cysavan.svg.ZoomState;
import com.cysavan.views.AutofitRecyclerView;
import com.cysavan.views.CollageView;
import com.cysavan.views.SvgMaskedImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode applies to every test here, so the bitmaps hold real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest extends AppTest {

    /**
     * Measures the view exactly at size by size and lays it out at the origin before drawing.
     * Pixels the view leaves unpainted stay transparent in the ARGB bitmap.
     */
    static Bitmap draw(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The red drawable fills the view, so red marks every pixel the view lets through.
     */
    static SvgImageView svgView(AttributeSet attrs) {
        SvgImageView view = new SvgImageView(startApp(), attrs);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        return view;
    }

    @Test
    public void anSvgImageViewDrawsOnlyInsideItsSvgAndRedrawsOnPan() {
        // With the circle mask, the centre (50, 50) is red and the corner (3, 3) outside the
        // circle is transparent.
        SvgImageView view = svgView(Robolectric.buildAttributeSet().addAttribute(R.attr.svg, "@raw/circle_mask").build());
        Bitmap masked = draw(view, 100);
        assertEquals(Color.RED, masked.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, masked.getPixel(3, 3));

        ZoomState state = new ZoomState();
        view.setZoomState(state);
        Bitmap centred = draw(view, 100);
        // A pan of 0.5 moves the visible area. Before it, x = 20 is red and x = 95 is transparent;
        // after it, the two swap.
        state.setPanX(0.5f);
        Bitmap panned = draw(view, 100);
        assertEquals(Color.RED, centred.getPixel(20, 50));
        assertEquals(Color.TRANSPARENT, centred.getPixel(95, 50));
        assertEquals(Color.TRANSPARENT, panned.getPixel(20, 50));
        assertEquals(Color.RED, panned.getPixel(95, 50));

        // Without an svg attribute nothing is masked, so even the corner is red.
        Bitmap whole = draw(svgView(Robolectric.buildAttributeSet().build()), 100);
        assertEquals(Color.RED, whole.getPixel(3, 3));
    }

    @Test
    public void anSvgMaskedSlotShowsItsPhotoOnlyInsideItsSvg() {
        // The same circle mask given through the mask attribute clips a plain ImageView slot the
        // same way: red centre, transparent corner.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.mask, "@raw/circle_mask").build();
        SvgMaskedImageView slot = new SvgMaskedImageView(RuntimeEnvironment.getApplication(), attrs);
        slot.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap masked = draw(slot, 100);
        assertEquals(Color.RED, masked.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, masked.getPixel(3, 3));
    }

    @Test
    public void aCollageViewDrawsAWhiteBorder() {
        CollageView view = new CollageView(RuntimeEnvironment.getApplication(), null);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        Bitmap bitmap = draw(view, 60);
        // At 60 px, column 8 falls in the white border while the centre at 30 shows the blue
        // drawable.
        assertEquals(Color.WHITE, bitmap.getPixel(8, 30));
        assertEquals(Color.BLUE, bitmap.getPixel(30, 30));
    }

    @Test
    public void anAutofitRecyclerViewFitsColumnsToItsWidth() {
        // A column width of 100 px on a view 350 px wide fits three whole columns; the remaining
        // 50 px does not add a fourth.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.columnWidth, "100px").build();
        AutofitRecyclerView view = new AutofitRecyclerView(RuntimeEnvironment.getApplication(), attrs);
        view.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(3, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
    }

    @Test
    public void theInstagramSessionKeepsItsToken() {
        Context context = RuntimeEnvironment.getApplication();
        // The four arguments are stored in the com.cysavan.instagram preferences under
        // access_token, token_secret, user_id and user_name, in that order.
        new InstagramSession(context).storeAccessToken("token", "secret", "42", "ann");
        SharedPreferences prefs = context.getSharedPreferences("com.cysavan.instagram", Context.MODE_PRIVATE);
        assertEquals("token", prefs.getString("access_token", null));
        assertEquals("secret", prefs.getString("token_secret", null));
        assertEquals("42", prefs.getString("user_id", null));
        assertEquals("ann", prefs.getString("user_name", null));
    }
}
