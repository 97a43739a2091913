/*
 * Checks of the editor's frame and theme panels. A frame choice replaces the border image, and
 * close or back hides the panel. A locked theme leads through a delayed dialog to the purchase
 * screen, and an OK result from that screen unlocks themes. A picked colour tints the mask with
 * SRC_ATOP.
 */
package com.cysavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.cysavan.views.TwoWayView;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class FrameThemeTest extends AppTest {

    @Test
    public void framesSetTheBorderAndCloseOrBackHidesThem() {
        EditorMenuActivity editor = openEditor(0, 0);
        View panel = editor.findViewById(R.id.frame_selector);
        editor.findViewById(R.id.frame).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        TwoWayView list = panel.findViewById(R.id.list);
        // The adapter must offer 39 frames, so the last index 38 is used below.
        assertEquals(39, list.getAdapter().getCount());

        // Two different frames must leave different drawables on the border, and the later one
        // must be a bitmap.
        list.performItemClick(null, 3, 3);
        Drawable first = border(editor).getDrawable();
        list.performItemClick(null, 38, 38);
        assertNotSame(first, border(editor).getDrawable());
        assertTrue(border(editor).getDrawable() instanceof BitmapDrawable);

        panel.findViewById(R.id.close_frame).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        editor.findViewById(R.id.frame).performClick();
        // Back pressed while the panel is open must hide it too.
        editor.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * The collage container keeps its border as its topmost child.
     */
    static ImageView border(Activity editor) {
        ViewGroup cc = editor.findViewById(R.id.collage_container);
        // Reads the last child, so a view added to the container after the border would be
        // returned in its place.
        return (ImageView) cc.getChildAt(cc.getChildCount() - 1);
    }

    @Test
    public void texturesFillTheMaskAndLockedThemesLeadToThePurchase() {
        EditorMenuActivity editor = openEditor(0, 0);
        View panel = editor.findViewById(R.id.theme_selector);
        editor.findViewById(R.id.theme).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        TwoWayView list = panel.findViewById(R.id.list);
        assertEquals(43, list.getAdapter().getCount());

        ImageView mask = editor.findViewById(R.id.ivMask);
        // Item 5 must at once put a bitmap texture on the mask and also count as locked, since the
        // purchase dialog follows.
        list.performItemClick(null, 5, 5);
        assertTrue(mask.getDrawable() instanceof BitmapDrawable);
        Drawable texture = mask.getDrawable();
        // The locked dialog appears only once time passes, so the clock is moved on by 1000 ms.
        idleFor(1000);
        AlertDialog locked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(locked.isShowing());
        locked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult purchase = nextForResult(editor);
        assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
        // 998 is the request code that the editor's result handling must see for this purchase.
        assertEquals(998, purchase.requestCode);

        // An OK reply stands for a finished purchase: the editor must store is_theme_purchased and
        // swap the texture, and after another second no dialog may show.
        shadowOf(editor).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent());
        assertTrue(editor.getSharedPreferences("com.cysavan.theme", Context.MODE_PRIVATE).getBoolean("is_theme_purchased", false));
        assertNotSame(texture, mask.getDrawable());
        idleFor(1000);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aColourTintsTheMask() {
        EditorMenuActivity editor = openEditor(0, 0);
        editor.findViewById(R.id.theme).performClick();
        ColorPicker picker = editor.findViewById(R.id.picker);
        ImageView mask = editor.findViewById(R.id.ivMask);
        assertNull(mask.getColorFilter());
        // The listener is called directly, as the picker does on a choice; 0xFF00FF00 is opaque
        // green.
        picker.getOnColorSelectedListener().onColorSelected(0xFF00FF00);
        // PorterDuffColorFilter equality compares colour and mode, so a filter built the same way
        // matches the one on the mask.
        assertEquals(new android.graphics.PorterDuffColorFilter(0xFF00FF00, android.graphics.PorterDuff.Mode.SRC_ATOP), mask.getColorFilter());
    }
}
