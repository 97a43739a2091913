/*
 * Shows a grid of emoji images from one asset pack named by the launching intent, and returns the
 * tapped image's asset path as the activity result when the pack is unlocked. When the pack is
 * locked, a tap opens a purchase dialog instead. The purchase path queries the SKU through the
 * billing client that PurchaseListAdapter holds statically, then launches the billing flow. The
 * static isEmojiPurchased flag is read on every tap; it is set from the intent in onCreate, can be
 * set true by PurchaseActivity, and is cleared in onStop.
 */
package com.cysavan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.flurry.android.FlurryAgent;
import com.cysavan.adapters.CollageListAdapter;
import com.cysavan.adapters.PurchaseListAdapter;
import com.cysavan.helpers.L;
import com.cysavan.vo.ImageUri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmojiSelectorActivity extends AppCompatActivity {
    private List<ImageUri> images = new ArrayList<ImageUri>();
    private String folderName;
    private String filePath;
    private String packName;
    private Context mContext;
    private CollageListAdapter adapter;
    /**
     * Static so that PurchaseActivity can set it true after a confirmed purchase; the grid's click
     * handler reads it on every tap.
     */
    public static boolean isEmojiPurchased = false;
    private SharedPreferences prefs;
    /**
     * Filled in onCreate from the comma-joined "purchased_item_list" preference, the same key
     * PurchaseActivity writes.
     */
    private Set<String> listPurchasedItemId = new HashSet<>();

    @Override
    protected void onStart() {
        // mContext is assigned in onCreate, which the lifecycle always runs before onStart, so the
        // session call gets a non-null context.
        FlurryAgent.onStartSession(mContext);
        super.onStart();

    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(mContext);
        // Clearing here means the unlocked state lasts only while the screen is visible; the next
        // onCreate takes it again from the "boolean_key" extra.
        isEmojiPurchased = false;
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_selector);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;

        this.packName = getIntent().getStringExtra("emoji_pack_name");
        this.filePath = getIntent().getStringExtra("emoji_file_path");
        this.folderName = getIntent().getStringExtra("emoji_folder_name");
        // Defaults to false, so a launch without the extra treats the pack as locked.
        isEmojiPurchased = getIntent().getBooleanExtra("boolean_key", false);

        final GridView grid = findViewById(R.id.gridView);
        // getImages() also fills the images field that setEmoticonToCollage indexes, so a grid
        // position is also an index into that list.
        adapter = new CollageListAdapter(this, getImages(), true);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (isEmojiPurchased) {
                    setEmoticonToCollage(position);
                } else {
                    showPurchaseDialog();
                }

            }
        });
        //Get Purchased data
        prefs = getSharedPreferences(
                "com.cysavan.impList", Context.MODE_PRIVATE);
        // The value is ids joined by commas, e.g. "0,3" adds "0" and "3"; a null or empty value
        // leaves the set empty.
        String temp = prefs.getString("purchased_item_list", null);
        if (!TextUtils.isEmpty(temp)) {
            List<String> temp2 = Arrays.asList(TextUtils.split(temp, ","));
            for (int l = 0; l < temp2.size(); l++) {
                listPurchasedItemId.add(temp2.get(l));
            }
        }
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

    private void setEmoticonToCollage(int position) {
        //if emoji is purchased
        Intent intent = new Intent();
        // Only the asset-relative path is returned, under the same extra key that PurchaseActivity
        // reads and relays in onActivityResult.
        intent.putExtra("selected_emoji_file_path", images.get(position).thumbPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only the number of entries under "emotions/<folderName>" is used; names are rebuilt from
     * filePath and a 1-based counter. Example: filePath "green/green_" with three files gives
     * "emotions/green/green_1.png" to "green_3.png" at positions 0 to 2. On IOException it returns
     * null, and that null is what the adapter receives.
     */
    private List<ImageUri> getImages() {
        try {
            images = new ArrayList<ImageUri>();
            String baseFilePath = "emotions/" + folderName;
            String[] files = getResources().getAssets().list(baseFilePath);
            L.v("Number of emojis-->" + files.length);
            for (int i = 1; i <= files.length; i++) {
                ImageUri item = new ImageUri();
                item.thumbPath = "emotions/" + filePath + i + ".png";
                item.position = i - 1;
                images.add(item);
            }

            return images;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }


    }

    private void showPurchaseDialog() {

        final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle("Oppps...");
        // packName comes from the "emoji_pack_name" extra and is used only in this message.
        alertbox.setMessage("You cannot add this to your collage, since they are not unlocked. Do you like to purchase the entire \"" + packName + "\"? One time Fee. If so, tap on the Purchase button.");
        alertbox.setPositiveButton("PURCHASE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                startPurchaseActivity(getIntent());
            }
        });
        alertbox.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = alertbox.create();
        dialog.show();

    }


    private void startPurchaseActivity(Intent data) {

        // The pack offered for sale is the one at PurchaseListAdapter.clickPosition, not the one
        // named by this activity's extras.
        startPurchaseFlow(PurchaseListAdapter.clickPosition);

    }

    private void startPurchaseFlow(int position) {

        // Depends on PurchaseListAdapter's static purchaseItems, mBillingClient and mActivity
        // having been set before this runs; position indexes purchaseItems.
        L.v(PurchaseListAdapter.purchaseItems.get(position).getTitle() + " Clicked");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(PurchaseListAdapter.purchaseItems.get(position).getInAppId());
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        BillingClient mBillingClient = PurchaseListAdapter.mBillingClient;
        // The query is asynchronous, so the billing flow opens only when it answers; a null or
        // empty answer ends silently with no message.
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (skuDetailsList == null || skuDetailsList.isEmpty())
                            return;
                        // Exactly one SKU was requested, so the first detail is the one to buy.
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                                .build();
                        // The purchase result is delivered to the PurchasesUpdatedListener that
                        // this client was built with, not to this activity.
                        PurchaseListAdapter.mBillingClient.launchBillingFlow(PurchaseListAdapter.mActivity, billingFlowParams);
                    }
                });


    }
}
