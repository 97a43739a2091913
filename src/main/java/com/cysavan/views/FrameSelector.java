/*
 * Panel that inflates the frame_selector layout into itself and hides itself when the close button
 * is tapped. After setFrames, it lists frame images from the app assets. Tapping one decodes its
 * full-size asset and hands it to a CollageContainer as the border.
 */
package com.cysavan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cysavan.R;
import com.cysavan.adapters.ImageListAdapter;
import com.cysavan.helpers.AssetsUtils;
import com.cysavan.vo.ImageUri;

import java.util.ArrayList;

/**
 * Panel for selecting a frame which is set as the collage border
 */
public class FrameSelector extends RelativeLayout {

	public FrameSelector(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FrameSelector(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.frame_selector, this);

		init();
	}

	private void init() {
		findViewById(R.id.close_frame).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				setVisibility(View.GONE);
			}
		});
	}

	public void setFrames(final CollageContainer cc) {

		final ArrayList<ImageUri> items = new ArrayList<ImageUri>();

		// The bound is inclusive, so this builds 39 entries, Frame-0 through Frame-38. Each entry
		// has a thumbnail path for the list and an original path for the border.
		for (int i = 0; i <= 38; i++) {
			final ImageUri imageUri = new ImageUri();
			imageUri.thumbPath = "Frame/thumb/Frame-" + i + ".png" ;
			imageUri.originalPath = "Frame/original/Frame-" + i + ".png" ;
			items.add(imageUri);
		}

		final ImageListAdapter imageListAdapter = new ImageListAdapter(getContext(), items);
		final TwoWayView lvItems = findViewById(R.id.list);
		lvItems.setAdapter(imageListAdapter);

		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				// Decodes the asset on each tap from the item's original path; the position
				// indexes the same items list that was given to the adapter.
				final Bitmap bitmap = AssetsUtils.getBitmapFromAsset(getContext(), items.get(position).originalPath);
				cc.setBorder(bitmap);
			}
		});
	}
}
