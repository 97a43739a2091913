/*
 * Lists emoji packs, one row per PurchaseItem, and sends a tapped row either to
 * EmojiSelectorActivity or, for one row position, into a Play Billing purchase. The item list,
 * billing client, activity and last tapped position live in static fields, so the most recently
 * built adapter replaces them for every instance. getView binds each row's title and logo, removes
 * the pack whose id is "6" once it is purchased, and sets the click handler that picks
 * startSelectEmojiActivity or startPurchaseFlow.
 */
package com.cysavan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cysavan.EmojiSelectorActivity;
import com.cysavan.R;
import com.cysavan.helpers.L;
import com.cysavan.model.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

public class PurchaseListAdapter extends ArrayAdapter<PurchaseItem> {

    public static List<PurchaseItem> purchaseItems;
    public static BillingClient mBillingClient;
    public static int  clickPosition= -1;
    public static Activity  mActivity;
    public static Context  mContext;

    /**
     * Every argument goes into a static field, so building a second adapter points the clicks and
     * billing callbacks of the first at the new list, client and activity.
     */
    public PurchaseListAdapter(Activity context, List<PurchaseItem> object, BillingClient billingClient) {
        super(context, R.layout.row_purchase_list, object);
        mBillingClient = billingClient;
        mContext = context;
        mActivity = context;
        purchaseItems = object;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.row_purchase_list, parent, false);
            holder = new ViewHolder();

            holder.llRowPurchase =  (LinearLayout)convertView.findViewById(R.id.llRowPurchase);
            holder.ivPackLogo = (ImageView)convertView.findViewById(R.id.ivPackLogo);
            holder.tvPackTitle = (TextView)convertView.findViewById(R.id.tvPackTitle);


            // The background is chosen by position parity when a row view is inflated: even
            // positions such as 0 and 2 get white, odd ones grey.
            if(position%2 ==0){
                holder.llRowPurchase.setBackgroundColor(mContext.getResources().getColor(R.color.purchase_screen_bg_white));
            }else {
                holder.llRowPurchase.setBackgroundColor(mContext.getResources().getColor(R.color.purchase_screen_bg_grey));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvPackTitle.setText(purchaseItems.get(position).getTitle());

        Drawable drawable  =   mContext.getResources().getDrawable(purchaseItems.get(position).getDrawableAuto());
        holder.ivPackLogo.setImageDrawable(drawable);

        // The pack with id "6" is removed from the shared list once it is purchased.
        // notifyDataSetChanged then redraws the list with one row fewer, and every later row moves
        // up one position.
        if(purchaseItems.get(position).getId().equals("6"))
        {
            if(purchaseItems.get(position).isPurchased())
            {
                purchaseItems.remove(position);
                notifyDataSetChanged();
            }
        }
        holder.llRowPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than six items, every row opens the selector. Otherwise only position
                // 6 starts a purchase: with seven items, tapping the seventh row launches billing,
                // while positions 0 to 5 open the selector.
                if(purchaseItems.size()<6)
                {
                    startSelectEmojiActivity(position);
                }else
                {
                    if(position != 6)
                    {
                        startSelectEmojiActivity(position);
                    }else {
                        startPurchaseFlow(position);
                    }

                }
                // The position is stored after the action starts, in a public static field that
                // other code can read.
                clickPosition = position;
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return purchaseItems.size();
    }

    static class ViewHolder {
        ImageView ivPackLogo;
        TextView tvPackTitle;
        LinearLayout llRowPurchase;
    }

    /**
     * Passes the pack's id, in-app id, title, file path, purchased flag and folder name as extras.
     * It starts the selector for a result with request code 869, which is delivered to mActivity.
     */
    private void startSelectEmojiActivity(int position)
    {
        Intent intent = new Intent(mActivity, EmojiSelectorActivity.class);
        intent.putExtra("item_id", purchaseItems.get(position).getId());
        intent.putExtra("item_code", purchaseItems.get(position).getInAppId());
        intent.putExtra("emoji_pack_name", purchaseItems.get(position).getTitle());
        intent.putExtra("emoji_file_path", purchaseItems.get(position).getFilePath());
        intent.putExtra("boolean_key", purchaseItems.get(position).isPurchased());
        intent.putExtra("emoji_folder_name", purchaseItems.get(position).getFolderName());
        mActivity.startActivityForResult(intent, 869);
    }

    private void startPurchaseFlow(int position)
    {
        L.v(purchaseItems.get(position).getTitle() + " Clicked");
        SkuDetailsParams.Builder params =  SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(purchaseItems.get(position).getInAppId());
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The listener runs later and uses mBillingClient and mActivity as they stand at that
        // time. A null or empty list launches nothing, and billingResult is not checked. Otherwise
        // the first SkuDetails, for the single id requested, opens the purchase screen.
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if(skuDetailsList != null && !skuDetailsList.isEmpty()){
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            BillingFlowParams.Builder builder =  BillingFlowParams.newBuilder();
                            builder.setSkuDetails(skuDetails);
                            BillingFlowParams flowParams = builder.build();
                            mBillingClient.launchBillingFlow(mActivity,flowParams);
                        }
                    }
                });

    }
}
