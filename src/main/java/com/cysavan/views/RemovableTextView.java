/*
 * Movable text label made of a horizontal TextView and close button, centred in a RelativeLayout
 * parent and given a MultiTouchListener. Each intercepted touch calls CollageContainer.resetViews
 * with this view's id, which shows this close button and hides the others. Tapping the close
 * button removes the label from its parent.
 */
package com.cysavan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavan.R;
import com.cysavan.multitouch.MultiTouchListener;

public class RemovableTextView extends LinearLayout {
	ImageView remove;
	TextView tv;

	public RemovableTextView(Context context) {
		this(context, null);
	}

	public RemovableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RemovableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	private void init() {
		//Attaching MultiTouch Effect
		setOnTouchListener(new MultiTouchListener());

		//Layout params for TextView(extension) view
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Uses RelativeLayout params, which fit a RelativeLayout parent such as the collage's
		// extras layer; the close handler casts the parent the same way.
		setLayoutParams(layoutParams);

		//Sets orientation to horizontal
		setOrientation(HORIZONTAL);

		//Layout params for textView
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		//Sets textView into TextView extension view
		tv = new TextView(getContext());
		tv.setLayoutParams(linearParams);
		// The size is 30 in scaled pixels, the default unit of setTextSize.
		tv.setTextSize(30);
		addView(tv);

		//Sets removableButton into TextView extension view
		remove = new ImageView(getContext());
		remove.setImageResource(R.drawable.btn_close);
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 20 px gap between the text and the close button.
		linearParams.setMargins(20, 0, 0, 0);
		remove.setLayoutParams(linearParams);
		addView(remove);

		remove.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((RelativeLayout)getParent()).removeView(RemovableTextView.this);
			}
		});
	}
	public void setText(String text) {
		tv.setText(text);
		// New text changes the wrapped size, so layout is requested again before redrawing.
		requestLayout();
		invalidate();
	}

	public void setFocus() {
		remove.setClickable(true);
		remove.setVisibility(View.VISIBLE);
	}

	public void removeFocus() {
		remove.setClickable(false);
		remove.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs at least on each touch-down inside this view, before the children see it, so touching
	 * the text refocuses this label; returning super's result keeps normal dispatch.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Focus this view and hide the remove buttons of the others
		CollageContainer.resetViews(null, getId());
		return super.onInterceptTouchEvent(ev);
	}
}
