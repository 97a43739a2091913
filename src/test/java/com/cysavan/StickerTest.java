/*
 * Adds text stickers to the editor through its input dialog and drives them with synthetic
 * touches. addText walks the dialog each time, and event() builds multi-pointer MotionEvents from
 * coordinate pairs. The first test checks the INFO dialog that follows a text and its skip box.
 * The second checks dragging, pinch scale, rotation, close-button visibility and removal.
 */
package com.cysavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cysavan.views.RemovableTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class StickerTest extends AppTest {

    /**
     * Expects the input dialog titled "Input Your Text", types into its view, confirms it, and
     * calls idle() before returning so later lookups see the result.
     */
    static void addText(EditorMenuActivity editor, String text) {
        editor.findViewById(R.id.ivAddText).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Input Your Text", shadowOf(input).getTitle().toString());
        ((EditText) shadowOf(input).getView()).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void textsShowOnTheCollageAndTheInfoCanBeSkipped() {
        EditorMenuActivity editor = openEditor(0, 0);
        addText(editor, "Hello");
        // The first text added is followed by an INFO dialog. Ticking skip before confirming means
        // the next addText leaves the input dialog as the latest one, which the next assertion
        // checks.
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("INFO", shadowOf(info).getTitle().toString());
        ((CheckBox) shadowOf(info).getView().findViewById(R.id.skip)).setChecked(true);
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        addText(editor, "World");
        assertEquals("Input Your Text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        List<RemovableTextView> texts = find(editor, RemovableTextView.class);
        assertEquals(2, texts.size());
        assertEquals("Hello", ((android.widget.TextView) texts.get(0).getChildAt(0)).getText().toString());

        // The static flag is cleared before a new editor opens, so adding text there shows no INFO
        // dialog either.
        EditorMenuActivity.isShowAddSmilyMsg = false;
        EditorMenuActivity again = openEditor(0, 1);
        addText(again, "Again");
        assertEquals("Input Your Text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Builds one pointer per (x, y) pair, with pointer ids 0, 1 and so on. For example, (5, 5)
     * gives one pointer and (0, 0, 100, 0) gives two; an odd trailing value is ignored. Down time
     * and event time share the current uptime. Meta state, button state, device, edge flags,
     * source and flags are all zero, with precision 1.
     */
    static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void stickersMoveScaleRotateAndClose() {
        EditorMenuActivity editor = openEditor(0, 0);
        // The flag is static and persists between tests, so it is set here rather than relying on
        // what an earlier test left.
        EditorMenuActivity.isShowAddSmilyMsg = true;
        addText(editor, "One");
        addText(editor, "Two");
        List<RemovableTextView> texts = find(editor, RemovableTextView.class);
        RemovableTextView one = texts.get(0);
        RemovableTextView two = texts.get(1);
        View closeOne = one.getChildAt(1);
        View closeTwo = two.getChildAt(1);
        assertEquals(View.INVISIBLE, closeOne.getVisibility());

        // A one-finger drag from (5, 5) to (55, 35) moves the sticker by (50, 30). It also shows
        // that sticker's close button while the other stays hidden.
        one.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        one.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 55, 35));
        one.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 55, 35));
        assertEquals(50, one.getTranslationX(), 0.01);
        assertEquals(30, one.getTranslationY(), 0.01);
        assertEquals(View.VISIBLE, closeOne.getVisibility());
        assertEquals(View.INVISIBLE, closeTwo.getVisibility());

        two.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        // The second finger is pointer index 1, shifted into the action bits. The fingers start
        // 100 px apart along x and move to 200 px apart along y, so the scale doubles and the
        // rotation turns 90 degrees.
        two.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        two.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 200));
        assertEquals(2, two.getScaleX(), 0.01);
        assertEquals(90, two.getRotation(), 0.01);
        // Touching the second sticker hides the first sticker's close button.
        assertEquals(View.INVISIBLE, closeOne.getVisibility());

        // Closing a sticker removes it from the editor, leaving one.
        closeTwo.performClick();
        assertEquals(1, find(editor, RemovableTextView.class).size());
    }
}
