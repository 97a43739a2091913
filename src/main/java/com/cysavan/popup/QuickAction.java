package com.cysavan.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup beside the view that it is shown for, listing its action items. A tap on an item tells
 * the listener its position and action id and closes the popup.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context mContext;
    private final LinearLayout mTrack;
    private final PopupWindow mWindow;
    private OnActionItemClickListener mItemClickListener;

    /**
     * The orientation is LinearLayout's: HORIZONTAL lists the items in a row, VERTICAL in a column.
     */
    public QuickAction(Context context, int orientation) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation);
        mTrack.setBackgroundColor(Color.WHITE);
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem action) {
        final int pos = mTrack.getChildCount();
        TextView item = new TextView(mContext);
        item.setText(action.getTitle());
        item.setTextColor(Color.BLACK);
        item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        item.setCompoundDrawablePadding(12);
        item.setPadding(24, 16, 24, 16);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
                mWindow.dismiss();
            }
        });
        mTrack.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void show(View anchor) {
        mWindow.showAsDropDown(anchor);
    }

    /**
     * The popup opens with the system's animation whatever the style.
     */
    public void setAnimStyle(int animStyle) {
    }
}
