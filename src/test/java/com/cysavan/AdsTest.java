/*
 * Robolectric checks of ad consent and ad counters. They show that the consent choice is stored
 * and can be asked again from the editor's menu, and that the listener runs only after a button is
 * pressed. They also show how an editor pause and resume turns the image and share counts into the
 * interstitial flag.
 */
package com.cysavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsTest extends AppTest {

    static void chooseConsent(int button) {
        // Fails unless the latest alert dialog is still showing; the idle afterwards runs whatever
        // the click posted to the main looper.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(button).performClick();
        idle();
    }

    @Test
    public void theConsentFormStoresEachChoiceAndIsNotAskedAgain() {
        Activity start = startApp();
        // The negative button stores "1" and the positive button stores "0", as the checks below
        // show.
        chooseConsent(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", AdMobFactory.getInstance().getConsentValue());

        EditorMenuActivity editor = openEditor(0, 0);
        // The second app start inside openEditor must not bring the form back once a choice is
        // stored.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Menu menu = new MenuBuilder(editor);
        editor.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_reset_ad_consent).isVisible());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset_ad_consent));
        chooseConsent(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", AdMobFactory.getInstance().getConsentValue());
    }

    @Test
    public void theStartIsToldWhenConsentIsDone() {
        final boolean[] done = {false};
        TempConsent consent = new TempConsent(startApp(), new ConsentListener() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        });
        consent.init();
        // Nothing is reported before a button is pressed.
        assertFalse(done[0]);
        chooseConsent(DialogInterface.BUTTON_POSITIVE);
        assertTrue(done[0]);
    }

    @Test
    public void imagesAndSharesCountTowardInterstitialsInTurn() {
        ActivityController<EditorMenuActivity> controller = Robolectric.buildActivity(EditorMenuActivity.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.adView).getVisibility());
        // With 3 images added, one pause and resume must set the flag and record 3 in
        // showAdForImage.
        CollageSelectorActivity.totalImagesAdded = 3;
        controller.pause().resume();
        assertTrue(CollageSelectorActivity.flagInterstial);
        assertEquals(3, CollageSelectorActivity.showAdForImage);

        // With the flag already set, neither recorded count moves: showAdForImage stays 3 though 6
        // images are added, and showAdForShare stays 0 after 2 shares.
        CollageSelectorActivity.totalImagesAdded = 6;
        CollageSelectorActivity.shareCount = 2;
        controller.pause().resume();
        assertEquals(3, CollageSelectorActivity.showAdForImage);
        assertEquals(0, CollageSelectorActivity.showAdForShare);
        assertTrue(CollageSelectorActivity.flagInterstial);
    }
}
