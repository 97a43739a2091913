/*
 * Drives the in-app store under Robolectric, from the editor's shopping button to
 * PurchaseActivity's pack list, into EmojiSelectorActivity, and back. Robolectric does not launch
 * the captured intents itself, so each test starts the next screen by hand and passes results back
 * with receiveResult. Purchases are seeded with BillingClient.recordPurchase, either before the
 * editor opens or while the store is showing. The checks read the pack logos, the row count, the
 * shared preferences, the static CollageSelectorActivity.isShowAds flag and the stickers added to
 * the editor.
 */
package com.cysavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.cysavan.views.RemovableImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PurchaseTest extends AppTest {

    /**
     * A ListView built off-screen has no child rows until it is measured and laid out. measure(0,
     * 0) passes unspecified specs, and the 480 by 2000 px layout is tall enough that the rows the
     * tests read, up to index 6, exist as children. Because the list sits at its top, child index
     * equals adapter position.
     */
    static ListView packs(Activity purchase) {
        ListView list = purchase.findViewById(R.id.listViewPurchaseList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Returns the llRowPurchase view inside the row at that position, which is the view the tests
     * click, not the row root.
     */
    static View row(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.llRowPurchase);
    }

    @Test
    public void aPackNotBoughtOffersThePurchaseWhichStaysUnpaid() {
        EditorMenuActivity editor = openEditor(0, 0);
        editor.findViewById(R.id.shopping).performClick();
        // Captures the next activity the editor started for a result, so its request code and
        // intent can be checked and the intent started by hand.
        ShadowActivity.IntentForResult shop = nextForResult(editor);
        assertEquals(456, shop.requestCode);
        PurchaseActivity purchase = start(shop.intent);
        ListView list = packs(purchase);
        // With nothing bought there are seven packs, and the last row is the ad-removal offer; the
        // third test shows the count drop to six once that offer is bought.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Remove All Annoying Ads Now", ((TextView) list.getChildAt(6).findViewById(R.id.tvPackTitle)).getText().toString());
        ImageView logo = list.getChildAt(0).findViewById(R.id.ivPackLogo);
        // No purchase is recorded in this test, so the first pack shows the locked image.
        assertEquals(R.drawable.pack_locked, shadowOf(logo.getDrawable()).getCreatedFromResId());

        row(list, 2).performClick();
        ShadowActivity.IntentForResult pack = nextForResult(purchase);
        assertEquals(869, pack.requestCode);
        EmojiSelectorActivity emoji = start(pack.intent);
        GridView grid = emoji.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // Picking an emoji from a pack that was not bought opens a dialog instead of returning a
        // result. Confirming that dialog leaves the selector open, and no purchase list is written
        // to preferences.
        grid.performItemClick(null, 0, 0);
        AlertDialog oops = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(oops.isShowing());
        oops.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(emoji.isFinishing());
        assertNull(purchase.getSharedPreferences("com.cysavan.impList", Context.MODE_PRIVATE).getString("purchased_item_list", null));
    }

    @Test
    public void aBoughtPackShowsBoughtAndItsEmojiBecomesASticker() {
        // The purchase is recorded before any screen opens, so row 2 shows the pack's own art
        // instead of the lock.
        BillingClient.recordPurchase(RuntimeEnvironment.getApplication(), "com.cysavan.funnypack");
        EditorMenuActivity editor = openEditor(0, 0);
        editor.findViewById(R.id.shopping).performClick();
        ShadowActivity.IntentForResult shop = nextForResult(editor);
        PurchaseActivity purchase = start(shop.intent);
        ListView list = packs(purchase);
        ImageView logo = list.getChildAt(2).findViewById(R.id.ivPackLogo);
        assertEquals(R.drawable.funny_pack, shadowOf(logo.getDrawable()).getCreatedFromResId());

        row(list, 2).performClick();
        ShadowActivity.IntentForResult pack = nextForResult(purchase);
        EmojiSelectorActivity emoji = start(pack.intent);
        ((GridView) emoji.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        assertTrue(emoji.isFinishing());
        Intent chosen = shadowOf(emoji).getResultIntent();
        assertEquals("emotions/funny/funny_2.png", chosen.getStringExtra("selected_emoji_file_path"));

        // The emoji result is relayed by hand: the store finishes on it, and its own result intent
        // is then handed to the editor, which adds a sticker whose first child holds the drawable.
        shadowOf(purchase).receiveResult(pack.intent, Activity.RESULT_OK, chosen);
        assertTrue(purchase.isFinishing());
        shadowOf(editor).receiveResult(shop.intent, Activity.RESULT_OK, shadowOf(purchase).getResultIntent());
        RemovableImageView sticker = find(editor, RemovableImageView.class).get(0);
        assertNotNull(((ImageView) sticker.getChildAt(0)).getDrawable());
    }

    @Test
    public void buyingNoAdsHidesTheBannerAlsoAfterARestart() {
        EditorMenuActivity editor = openEditor(0, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adView).getVisibility());
        editor.findViewById(R.id.shopping).performClick();
        PurchaseActivity purchase = start(nextForResult(editor).intent);
        // The purchase is recorded after the store opens but before the click, so clicking row 6
        // finds the no-ads item already bought and clears the static ad flag.
        BillingClient.recordPurchase(purchase, "com.cysavan.noads");
        row(packs(purchase), 6).performClick();
        assertFalse(CollageSelectorActivity.isShowAds);

        // The flag is set back to true so the next check shows that a fresh editor clears it again
        // from stored state rather than from the leftover static value.
        CollageSelectorActivity.isShowAds = true;
        EditorMenuActivity again = openEditor(0, 0);
        assertFalse(CollageSelectorActivity.isShowAds);
        assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
        // Once no-ads is bought, the store lists six packs instead of seven.
        assertEquals(6, packs(start(new Intent(again, PurchaseActivity.class))).getAdapter().getCount());
    }
}
