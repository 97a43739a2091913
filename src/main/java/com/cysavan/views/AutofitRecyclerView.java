/*
 * Makes a RecyclerView lay out its items in a grid whose column count follows its measured width.
 * The constructor reads an optional column width from the XML attributes and installs a one-column
 * GridLayoutManager. Each measure pass then divides the width by that column width to reset the
 * span count.
 */
package com.cysavan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitRecyclerView extends RecyclerView {

    private GridLayoutManager manager;
    /**
     * Column width in pixels. While it stays -1, or any value not above zero, the span count is
     * left at whatever the manager last had.
     */
    public int columnWidth = -1;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Reads the column width and sets up the grid layout manager
     *
     * @param context Interface to global information about an application environment
     * @param attrs   Contains android:columnWidth properties
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Uses integer division with a floor of one column. A 1080 px width with 300 px
            // columns gives 3 spans, and a 200 px width still gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }
}
