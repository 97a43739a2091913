/*
 * Covers what the editor's menu does: sharing and saving the collage, asking for storage
 * permission, the warning shown when leaving, and opening the info, ad and store screens. Sharing
 * writes under the public Pictures folder of Robolectric's fake external storage, and pictures()
 * resolves folders there. The tests check results through toasts, dialog messages, started
 * intents, files on disk, and static counters on CollageSelectorActivity, CollageContainer and
 * EditorMenuActivity.
 */
package com.cysavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import com.cysavan.views.CollageContainer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ShareTest extends AppTest {

    /**
     * With an empty folder name this returns the Pictures directory itself, because File resolves
     * an empty child to the parent path.
     */
    static File pictures(String folder) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
    }

    /**
     * Native graphics mode makes the saved file and the on-screen render hold real pixels, so they
     * can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSavesTheCollageAndOffersSaveToGallery() throws Exception {
        // The permission is granted first so sharing goes on to save instead of asking for it, as
        // the second test does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Points external storage at the parent of the Pictures folder, so the app writes where
        // pictures() looks.
        ShadowEnvironment.setExternalStorageDirectory(pictures("").getParentFile().toPath());
        EditorMenuActivity editor = openEditor(0, 0);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // With empty slots the share is refused with a dialog before anything is saved.
        assertEquals("Please add images in all sections.", latestDialogMessage());

        for (int slot : new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4}) {
            PhotoTest.pickPhoto(editor, slot, "theme/original/t_b" + slot % 40 + ".png");
        }
        File folder = pictures("PhotoMaker-Saved");
        // A plain file is created where the save folder belongs, so the folder cannot be made.
        // Sharing then toasts the failure and leaves shareCount at 0, and deleting the file lets
        // the next share succeed.
        assertTrue(folder.createNewFile());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals("Unable to create file", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CollageSelectorActivity.shareCount);
        assertTrue(folder.delete());

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals("Collage Saved!", latestDialogMessage());
        assertEquals(1, CollageSelectorActivity.shareCount);

        // A successful share writes exactly one file, and the chooser it starts carries a content
        // Uri instead of a file path.
        assertEquals(1, folder.list().length);
        Intent chooser = nextStarted(editor);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        Bitmap file = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(stream));
        CollageContainer cc = editor.findViewById(R.id.collage_container);
        Bitmap screen = Bitmap.createBitmap(cc.getWidth(), cc.getHeight(), Bitmap.Config.ARGB_8888);
        cc.draw(new android.graphics.Canvas(screen));
        assertEquals(screen.getWidth(), file.getWidth());
        // Samples two points on the diagonal at a quarter and three quarters of the width. For a
        // 400 px wide container that is (100, 100) and (300, 300). Both points use the width, so
        // the container must be at least three quarters as tall as it is wide for getPixel to stay
        // in range.
        int x = cc.getWidth() / 4;
        assertEquals(screen.getPixel(x, x), file.getPixel(x, x));
        assertEquals(screen.getPixel(3 * x, 3 * x), file.getPixel(3 * x, 3 * x));

        // The chooser's first extra intent is the save-to-gallery option; starting it saves,
        // toasts and finishes at once.
        Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent save = (Intent) extra[0];
        assertEquals("Save to Photo Gallery", save.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(start(save).isFinishing());
        assertEquals("Image Saved..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionShareAsksAndToastsTheAnswer() {
        EditorMenuActivity editor = openEditor(0, 0);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        editor.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Saving Photos Permission DENIED", ShadowToast.getTextOfLatestToast());
        editor.onRequestPermissionsResult(99, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Saving Photos Permission GRANTED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheEditorClearsTempFilesAndCounters() throws Exception {
        EditorMenuActivity editor = openEditor(0, 0);
        PhotoTest.pickPhoto(editor, R.id.image1, "theme/original/t_b1.png");
        File temp = pictures("PhotoMaker-TempFiles");
        temp.mkdirs();
        assertTrue(new File(temp, ".nomedia").createNewFile());
        assertTrue(new File(temp, "IMG_1.jpg").createNewFile());

        editor.onBackPressed();
        android.app.AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(warning).getTitle().toString());
        // The positive button on the back-press warning keeps the editor open. Leaving happens
        // only through the negative button of the dialog opened by the collage button.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.ivCollage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // After leaving, only the .nomedia marker remains in the temporary folder, and the static
        // image counters and the Uri map are reset so a later editor starts empty.
        assertArrayEquals(new String[]{".nomedia"}, temp.list());
        assertEquals(0, CollageContainer.totalSetImages);
        assertEquals(0, CollageContainer.totalImageView);
        assertTrue(EditorMenuActivity.imageViewsUri.isEmpty());
    }

    @Test
    public void theMenuOpensItsScreensAndTheStore() {
        EditorMenuActivity editor = openEditor(0, 0);
        int[] items = {R.id.action_info, R.id.action_photo_maker, R.id.action_photo_joiner};
        Class<?>[] screens = {InfoActivity.class, PhotoMakerAdActivity.class, PhotoJoinerAdActivity.class};
        // items[i] and screens[i] are parallel arrays, so each menu id is checked against the
        // activity at the same index, and that activity is started to show it builds its content.
        for (int i = 0; i < items.length; i++) {
            editor.onOptionsItemSelected(new RoboMenuItem(items[i]));
            Intent intent = nextStarted(editor);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertTrue(start(intent).findViewById(android.R.id.content) != null);
        }
        // The more item starts a generic VIEW intent instead of an activity in the app.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        assertEquals(Intent.ACTION_VIEW, nextStarted(editor).getAction());
    }
}
