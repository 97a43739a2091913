/*
 * Lists the emoji packs for sale, plus an ad-removal item while ads are shown, and keeps their
 * unlocked state in SharedPreferences in step with Play Billing. onCreate loads the saved ids,
 * starts the billing connection and builds the list right away. Once billing connects, the list is
 * rebuilt and every purchased SKU from queryPurchases is replayed through processDataResultOk.
 * That method marks the matching item, sets the static emoji flag, stores the item id and, for the
 * ad item, turns ads off; new purchases reach it through onPurchasesUpdated. Emoji selections
 * returned under two request codes are passed back to this screen's caller.
 */
package com.cysavan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cysavan.adapters.PurchaseListAdapter;
import com.cysavan.helpers.L;
import com.cysavan.model.PurchaseItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    SharedPreferences prefs;
    List<String> skuList = new ArrayList<>();
    private ListView listViewPurchaseList;
    private ArrayList<PurchaseItem> mPurchaseItems = new ArrayList<>();
    /**
     * Holds item ids (the "0" to "6" strings set in fillData), not in-app SKUs; fillData marks an
     * item purchased when its id is in this set.
     */
    private Set<String> listPurchasedItemId = new HashSet<>();
    private PurchaseListAdapter purchaseListAdapter;
    private BillingClient mBillingClient;

    /**
     * Starts as the ad SKU string, but fillData replaces it with "6" each time it builds the ad
     * item. From then on, the ad check in processDataResultOk compares item ids, and because the
     * field is static the new value carries over to later instances.
     */
    public static String AD_ID = "com.cysavan.noads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        skuList.add("No Ads");

        prefs = getSharedPreferences(
                "com.cysavan.impList", Context.MODE_PRIVATE);

        // The "purchased_item_set" key is read first, then "purchased_item_list" is merged in
        // below; storePurchase writes only the list key.
        listPurchasedItemId = prefs.getStringSet("purchased_item_set", new HashSet<String>());
        // getPurchasesData must run before the fillData call below, so the adapter receives an
        // already built mBillingClient.
        getPurchasesData();
        String temp = prefs.getString("purchased_item_list", null);
        if (!TextUtils.isEmpty(temp)) {
            List<String> temp2 = Arrays.asList(TextUtils.split(temp, ","));
            for (int l = 0; l < temp2.size(); l++) {
                listPurchasedItemId.add(temp2.get(l));
            }
        }
        // Builds the list from saved ids only, so it shows before billing answers; the billing
        // callback rebuilds it.
        fillData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes relay "selected_emoji_file_path" as this activity's own OK result and
        // then close, so a chosen emoji goes straight back to whoever opened this screen. Only 769
        // shows an error when the result has no intent; 869 does nothing in that case.
        switch (requestCode) {
            case 869:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle b = data.getExtras();
                        String filePath = b.getString("selected_emoji_file_path");
                        Intent intent = new Intent();
                        intent.putExtra("selected_emoji_file_path", filePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case 769:
                if (resultCode == RESULT_OK) {

                    if (data != null) {
                        L.v("resultCode == RESULT_OK | data NOT NULL");

                        Bundle b = data.getExtras();
                        String filePath = b.getString("selected_emoji_file_path");
                        Intent intent = new Intent();
                        intent.putExtra("selected_emoji_file_path", filePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        L.v("resultCode == RESULT_OK | data = NULL");
                        showAlert("Error! Please try again.");

                    }
                } else if (resultCode == RESULT_CANCELED) {
                    L.v("resultCode == RESULT_CANCELED");
                    if (data != null) {

                        Bundle b = data.getExtras();

                    } else {
                        L.v("resultCode == RESULT_CANCELED | data = NULL");
                        showAlert("Error! Please try again.");
                    }
                } else {
                    L.v("resultCode Unexpected");
                    if (data != null) {
                        Bundle b = data.getExtras();
                    } else {
                        L.v("resultCode == resultCode Unexpected | data = NULL");
                        showAlert("Error! Please try again.");
                    }
                }
                break;
        }
    }

    /**
     * Takes a SKU and skips the "-99" value. Example: "com.cysavan.funnypack" matches item id "2",
     * so "2" is stored and the static emoji flag becomes true. That flag is set whichever pack
     * matched. The loop stops at the first match, and an unmatched SKU changes nothing.
     */
    private void processDataResultOk(String data) {
        if (!data.equals("-99")) {
            for (int i = 0; i < mPurchaseItems.size(); i++) {
                PurchaseItem item = mPurchaseItems.get(i);
                if (item.getInAppId().equals(data)) {
                    item.setPurchased(true);
                    EmojiSelectorActivity.isEmojiPurchased = true;
                    storePurchase(item.getId());
                    // This compares the item id, not the SKU, with AD_ID; since fillData sets
                    // AD_ID to "6", it matches the ad item when that item was built.
                    if (item.getId().equals(AD_ID)) {

                        SharedPreferences prefs = getSharedPreferences(
                                "com.cysavan.showads", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // commit writes at once. The static flag is updated too, so a later
                        // fillData leaves the ad item out.
                        editor.putBoolean("is_show_ads", false).commit();
                        CollageSelectorActivity.isShowAds = false;

                    }

                    break;
                }
            }
        }
    }

    private void getPurchasesData() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        // Purchase results from this client are delivered to this activity's onPurchasesUpdated.
        builder.setListener(this);
        mBillingClient = builder.build();
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Zero is the billing library's OK response code.
                if (billingResult.getResponseCode() == 0) {
                    // Rebuilding before the replay below sets the adapter and list view that
                    // storePurchase refreshes.
                    fillData();
                    Purchase.PurchasesResult resultSub = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    Purchase.PurchasesResult resultInApp = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

                    List<Purchase> list = new ArrayList<>();
                    list.addAll(resultSub.getPurchasesList());

                    list.addAll(resultInApp.getPurchasesList());
                    for (Purchase purchase : list) {
                        // Subscriptions and in-app items are replayed alike; pending or other
                        // states are skipped.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            processDataResultOk(purchase.getSku());
                        }
                    }

                } else {
                    // The list is still built from saved ids, so packs bought earlier stay
                    // unlocked even without billing.
                    showAlert("Error! Please Sign-in to Google Play. In-app Billing Service is not accessible!");
                    fillData();
                }


            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; no reconnection is attempted, so later billing calls use the
                // disconnected client.
                Log.w("DISCONNECTED", "TRUE");
            }
        });

    }

    /**
     * Adds the id and rewrites the whole set as one comma-joined string, so the key always holds
     * every known id, e.g. {"0","2"} gives "0,2"; the set drops duplicates. apply writes in the
     * background. The adapter and list view must already exist, which fillData ensures.
     */
    private void storePurchase(String id) {
        SharedPreferences.Editor editor = prefs.edit();
        listPurchasedItemId.add(id);
        editor.putString("purchased_item_list", TextUtils.join(",", listPurchasedItemId));
        editor.apply();
        purchaseListAdapter.notifyDataSetChanged();
        listViewPurchaseList.invalidate();
    }

    private void showAlert(String message) {

        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle("In-App Purchase");
        bld.setMessage("" + message);
        bld.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bld.show();
    }


    /**
     * Rebuilds all items from scratch on each call: six packs with ids "0" to "5", each with a
     * SKU, asset folder and file-path prefix, and a purchased flag taken from listPurchasedItemId.
     * A new adapter is created each time, so the list view always shows the latest item list.
     */
    private void fillData() {
        if (mPurchaseItems != null) {
            mPurchaseItems.clear();
        }
        PurchaseItem purchaseItem0 = new PurchaseItem();

        purchaseItem0.setId(String.valueOf(0));

        purchaseItem0.setTitle("Yellow Pack 1");
        purchaseItem0.setDrawableUnlockedId(getResources().getIdentifier("yellowpack_1", "drawable", getPackageName()));
        purchaseItem0.setInAppId("com.cysavan.yellowpack1");
        purchaseItem0.setFolderName("yellow1");
        purchaseItem0.setFilePath("yellow1/yellow_");
        if (listPurchasedItemId.contains(purchaseItem0.getId())) {
            purchaseItem0.setPurchased(true);
        } else {
            purchaseItem0.setPurchased(false);
        }
        mPurchaseItems.add(purchaseItem0);

        PurchaseItem purchaseItem1 = new PurchaseItem();
        purchaseItem1.setId(String.valueOf(1));

        purchaseItem1.setTitle("The Yellow Pack 2");
        purchaseItem1.setDrawableUnlockedId(getResources().getIdentifier("yellowpack_2", "drawable", getPackageName()));
        purchaseItem1.setInAppId("com.cysavan.yellowpack2");
        purchaseItem1.setFolderName("yellow2");
        purchaseItem1.setFilePath("yellow2/Emoti_");
        if (listPurchasedItemId.contains(purchaseItem1.getId())) {
            purchaseItem1.setPurchased(true);
        } else {
            purchaseItem1.setPurchased(false);
        }
        mPurchaseItems.add(purchaseItem1);

        PurchaseItem purchaseItem2 = new PurchaseItem();
        purchaseItem2.setId(String.valueOf(2));

        purchaseItem2.setTitle("The Funny Pack");
        purchaseItem2.setDrawableUnlockedId(getResources().getIdentifier("funny_pack", "drawable", getPackageName()));
        purchaseItem2.setInAppId("com.cysavan.funnypack");
        purchaseItem2.setFolderName("funny");
        purchaseItem2.setFilePath("funny/funny_");
        if (listPurchasedItemId.contains(purchaseItem2.getId())) {
            purchaseItem2.setPurchased(true);
        } else {
            purchaseItem2.setPurchased(false);
        }
        mPurchaseItems.add(purchaseItem2);

        PurchaseItem purchaseItem3 = new PurchaseItem();
        purchaseItem3.setId(String.valueOf(3));

        purchaseItem3.setTitle("The Green Pack");
        purchaseItem3.setDrawableUnlockedId(getResources().getIdentifier("green_pack", "drawable", getPackageName()));
        purchaseItem3.setInAppId("com.cysavan.greenpack");
        purchaseItem3.setFolderName("green");
        purchaseItem3.setFilePath("green/green_");
        if (listPurchasedItemId.contains(purchaseItem3.getId())) {
            purchaseItem3.setPurchased(true);
        } else {
            purchaseItem3.setPurchased(false);
        }
        mPurchaseItems.add(purchaseItem3);

        PurchaseItem purchaseItem4 = new PurchaseItem();
        purchaseItem4.setId(String.valueOf(4));

        purchaseItem4.setTitle("The Purple Pack");
        purchaseItem4.setDrawableUnlockedId(getResources().getIdentifier("purple_pack", "drawable", getPackageName()));
        purchaseItem4.setInAppId("com.cysavan.purplepack");
        purchaseItem4.setFolderName("purple");
        purchaseItem4.setFilePath("purple/purple_");
        if (listPurchasedItemId.contains(purchaseItem4.getId())) {
            purchaseItem4.setPurchased(true);
        } else {
            purchaseItem4.setPurchased(false);
        }
        mPurchaseItems.add(purchaseItem4);

        PurchaseItem purchaseItem5 = new PurchaseItem();
        purchaseItem5.setId(String.valueOf(5));

        purchaseItem5.setTitle("The Animal Pack");
        purchaseItem5.setDrawableUnlockedId(getResources().getIdentifier("animal_pack", "drawable", getPackageName()));
        purchaseItem5.setInAppId("com.cysavan.animalpack");
        purchaseItem5.setFolderName("animal");
        purchaseItem5.setFilePath("animal/animal_");
        if (listPurchasedItemId.contains(purchaseItem5.getId())) {
            purchaseItem5.setPurchased(true);
        } else {
            purchaseItem5.setPurchased(false);
        }
        mPurchaseItems.add(purchaseItem5);

        // The ad item is added only while ads are shown and has no folder or file path.
        if (CollageSelectorActivity.isShowAds) {
            PurchaseItem purchaseItem6 = new PurchaseItem();
            AD_ID = String.valueOf(6);
            purchaseItem6.setId(String.valueOf(6));
            purchaseItem6.setId(AD_ID);
            purchaseItem6.setTitle("Remove All Annoying Ads Now");
            purchaseItem6.setDrawableUnlockedId(getResources().getIdentifier("no_adsicon", "drawable", getPackageName()));
            purchaseItem6.setInAppId("com.cysavan.noads");
            if (listPurchasedItemId.contains(purchaseItem6.getId())) {
                purchaseItem6.setPurchased(true);
            } else {
                purchaseItem6.setPurchased(false);
            }
            mPurchaseItems.add(purchaseItem6);
        }

        L.v("PurchaseItemList.size()-->" + mPurchaseItems.size());
        listViewPurchaseList = (ListView) findViewById(R.id.listViewPurchaseList);
        purchaseListAdapter = new PurchaseListAdapter(PurchaseActivity.this, mPurchaseItems, mBillingClient);
        listViewPurchaseList.setAdapter(purchaseListAdapter);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only the first purchase in the list is handled, and only when the result is OK and its
        // state is PURCHASED; a null or empty list is just logged.
        if (purchases != null && purchases.size() > 0) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                processDataResultOk(purchases.get(0).getSku());
            }
        } else {
            L.v("resultCode == RESULT_CANCELED | data = NULL");
        }
    }
}
