package com.cysavan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal list of the frame and theme panels, on the framework's Gallery: it scrolls
 * sideways and tells its item click listener which item was tapped.
 */
public class TwoWayView extends Gallery {

  public TwoWayView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
