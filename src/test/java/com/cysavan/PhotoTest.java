/*
 * End-to-end checks of the editor's photo slots under Robolectric. They cover the mask a collage
 * or style opens with, photos from the gallery and the camera through the activity-result path,
 * touch gestures on a slot, and turning the phone. Photos are copied from the app's own assets
 * into real files, so the result intents carry URIs that can be opened. A photo may show only
 * after later looper work, so awaitPhoto polls instead of checking once.
 */
package com.cysavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysavan.views.CollageContainer;
import com.cysavan.views.RemovableTextView;
import com.cysavan.views.TouchImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoTest extends AppTest {

    @Test
    public void aCollageOpensTheEditorWithItsMask() {
        // Tab 0, position 4 is the fifth thumbnail, collage5, and that collage must have four
        // photo slots.
        EditorMenuActivity editor = openEditor(0, 4);
        assertEquals(CollageSelectorActivity.CollageType.MASKED, EditorMenuActivity.collageType);
        ImageView mask = editor.findViewById(R.id.ivMask);
        assertEquals(R.drawable.collage5, shadowOf(mask.getDrawable()).getCreatedFromResId());
        assertEquals(4, CollageContainer.totalImageView);
    }

    @Test
    public void aStyleOpensTheEditorWithItsMaskAndNoFramesOrThemes() {
        // Tab 1, position 2 is theme_3. A style gets an inactive frames button, and the frames and
        // theme taps show a message instead of opening a panel.
        EditorMenuActivity editor = openEditor(1, 2);
        ImageView mask = editor.findViewById(R.id.ivMask);
        assertEquals(R.drawable.theme_3, shadowOf(mask.getDrawable()).getCreatedFromResId());
        ImageView frames = editor.findViewById(R.id.frame);
        assertEquals(R.drawable.frames_button_inactive, shadowOf(frames.getDrawable()).getCreatedFromResId());
        frames.performClick();
        assertEquals("You cannot add Frames in Style Collage.", latestDialogMessage());
        editor.findViewById(R.id.theme).performClick();
        assertEquals("You cannot add Theme in Style Collage.", latestDialogMessage());
        assertEquals(View.GONE, editor.findViewById(R.id.frame_selector).getVisibility());
    }

    /**
     * Picks a photo from the gallery for the given slot, as the user and the gallery app do.
     */
    static void pickPhoto(EditorMenuActivity editor, int slotId, String asset) throws Exception {
        editor.findViewById(slotId).performClick();
        // The slot's tap opens a chooser dialog with gallery and camera rows.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_dialog_gallery).performClick();
        Intent pick = nextStarted(editor);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Slashes become underscores so the copy is a single file in the cache directory:
        // theme/original/t_b1.png becomes theme_original_t_b1.png.
        File photo = new File(editor.getCacheDir(), asset.replace('/', '_'));
        try (InputStream in = editor.getAssets().open(asset); FileOutputStream out = new FileOutputStream(photo)) {
            in.transferTo(out);
        }
        // The reply goes back to the recorded ACTION_PICK intent with a file URI as its data, as a
        // gallery app returns its choice.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitPhoto(editor, slotId);
    }

    static void awaitPhoto(EditorMenuActivity editor, int slotId) throws Exception {
        TouchImageView slot = editor.findViewById(slotId);
        // Polls at most 200 times, 20 ms apart, about four seconds in all, draining the looper
        // each time so a posted result can reach the slot.
        for (int i = 0; i < 200 && slot.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull("the photo shows in its slot", slot.getDrawable());
    }

    @Test
    public void galleryPhotosFillTheirOwnSlotsAndAFilledSlotOffersChange() throws Exception {
        EditorMenuActivity editor = openEditor(0, 0);
        pickPhoto(editor, R.id.image1, "theme/original/t_b1.png");
        pickPhoto(editor, R.id.image2, "theme/original/t_b2.png");
        // Each filled slot counts once in both counters, and an unpicked slot stays without a
        // drawable.
        assertEquals(2, CollageContainer.totalSetImages);
        assertEquals(2, CollageSelectorActivity.totalImagesAdded);
        assertTrue(((TouchImageView) editor.findViewById(R.id.image1)).hasImage());
        assertNull(((TouchImageView) editor.findViewById(R.id.image3)).getDrawable());

        // A filled slot's tap shows a popup instead of the chooser. Its first item closes the
        // popup and reopens the chooser, and its second item reads CANCEL.
        editor.findViewById(R.id.image1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.view.ViewGroup items = (android.view.ViewGroup) popup.getContentView();
        assertEquals("CANCEL", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(0).performClick();
        assertTrue(!popup.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_gallery));
    }

    @Test
    public void aPickWithoutImageOrACameraWithoutAppLoadsNothing() {
        EditorMenuActivity editor = openEditor(0, 0);
        editor.findViewById(R.id.image1).performClick();
        // No activity resolves the capture intent here, so the camera row starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
        assertNull(nextStarted(editor));

        editor.findViewById(R.id.image1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_gallery).performClick();
        // An OK result whose intent has no data URI gives the error toast and fills no slot.
        shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_OK, new Intent());
        assertEquals("Error loading image, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CollageContainer.totalSetImages);
    }

    @Test
    public void aCameraPhotoComesThroughTheFileProvider() throws Exception {
        // One storage root, as on a device: Robolectric puts Pictures elsewhere by default.
        ShadowEnvironment.setExternalStorageDirectory(ShareTest.pictures("").getParentFile().toPath());
        EditorMenuActivity editor = openEditor(0, 0);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers a fake camera so the capture intent resolves and the editor starts it.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(capture, camera);
        editor.findViewById(R.id.image2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
        Intent started = nextStarted(editor);
        // The output is a content URI under the app's FileProvider authority; the photo is written
        // there as a camera app would.
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.cysavan.provider", output.getAuthority());
        try (InputStream in = editor.getAssets().open("theme/original/t_b3.png");
             java.io.OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            in.transferTo(out);
        }
        // A null data intent is what a camera returns after writing to EXTRA_OUTPUT, so the photo
        // must come from the URI the editor chose.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, null);
        awaitPhoto(editor, R.id.image2);
        // imageViewsUri maps each slot's id to the URI of the photo shown in it.
        assertEquals(output, EditorMenuActivity.imageViewsUri.get(R.id.image2));
        assertEquals(1, CollageContainer.totalSetImages);
    }

    static float[] matrix(TouchImageView slot) {
        float[] values = new float[9];
        // getValues fills the 3×3 matrix row by row: index 0 is the x scale, 2 the x translation
        // and 5 the y translation.
        slot.getImageMatrix().getValues(values);
        return values;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aPhotoMovesAndZoomsInItsSlotWhileATapStillClicks() throws Exception {
        EditorMenuActivity editor = openEditor(0, 0);
        pickPhoto(editor, R.id.image1, "theme/original/t_b1.png");
        EditorMenuActivity.isShowAddSmilyMsg = true;
        StickerTest.addText(editor, "Hi");
        // The text sticker's second child, its close button, shows while the sticker has focus.
        View close = find(editor, RemovableTextView.class).get(0).getChildAt(1);
        assertEquals(View.VISIBLE, close.getVisibility());

        TouchImageView slot = editor.findViewById(R.id.image1);
        float[] before = matrix(slot);
        // From (10,10) to (40,30) is beyond the touch slop, so this is a drag: the first touch
        // switches the slot to MATRIX, the matrix moves by (30,20), and no click fires, so no
        // popup shows.
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_DOWN, 10, 10));
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_MOVE, 40, 30));
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_UP, 40, 30));
        float[] moved = matrix(slot);
        assertEquals(ImageView.ScaleType.MATRIX, slot.getScaleType());
        assertEquals(before[2] + 30, moved[2], 0.01);
        assertEquals(before[5] + 20, moved[5], 0.01);
        assertNull(popup());
        // The touch on the photo took focus from the sticker, hiding its close button while the
        // sticker stays on the collage.
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertEquals(1, find(editor, RemovableTextView.class).size());

        // A pinch whose first finger stays put.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_DOWN, 10, 10));
        // The second finger lands 200 px to the right of the first.
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_POINTER_DOWN | second, 10, 10, 210, 10));
        // The span grows from 200 to 400 to 600. The detector begins on the first move, taking 400
        // as its starting span, so only the second move scales, by 600 / 400 = 1.5. No drag is
        // applied while two fingers are down.
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_MOVE, 10, 10, 410, 10));
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_MOVE, 10, 10, 610, 10));
        // Lifting the second finger makes the first the drag reference again, so the final up does
        // not move the photo.
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_POINTER_UP | second, 10, 10, 610, 10));
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_UP, 10, 10));
        float[] zoomed = matrix(slot);
        assertEquals(moved[0] * 1.5, zoomed[0], 0.01);
        assertNull(popup());

        // A 5 px move stays within the touch slop, so this is a tap: the matrix is left exactly as
        // it was and the click shows the filled slot's popup.
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_DOWN, 10, 10));
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_MOVE, 15, 10));
        slot.dispatchTouchEvent(StickerTest.event(MotionEvent.ACTION_UP, 15, 10));
        assertArrayEquals(zoomed, matrix(slot), 0);
        assertTrue(popup().isShowing());
    }

    @Test
    public void turningThePhoneKeepsTheEditorAndItsPhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorMenuActivity editor = openEditor(0, 0);
        pickPhoto(editor, R.id.image1, "theme/original/t_b1.png");
        pickPhoto(editor, R.id.image2, "theme/original/t_b2.png");
        // Each turn sets the orientation qualifier and delivers the configuration change;
        // assertSame holds only if the editor is not recreated by either turn.
        for (String turn : new String[]{"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turn);
            controller.configurationChange();
            idle();
        }
        assertSame(editor, controller.get());
        assertNotNull(((TouchImageView) editor.findViewById(R.id.image1)).getDrawable());
        assertNotNull(((TouchImageView) editor.findViewById(R.id.image2)).getDrawable());
        // The slot count stays 4 after both turns.
        assertEquals(4, CollageContainer.totalImageView);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Only two of the four slots are filled, so share is refused with this message.
        assertEquals("Please add images in all sections.", latestDialogMessage());
    }
}
