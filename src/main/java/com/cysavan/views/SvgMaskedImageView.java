/*
 * Draws the photo into an offscreen layer, then draws a bitmap of the mask SVG over it with
 * DST_IN. DST_IN keeps the photo's pixels only where the mask is opaque. The mask bitmap is cached
 * and rebuilt only when the view's width or height changes.
 */
package com.cysavan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.cysavan.R;
import com.cysavan.svg.SvgImageView;

/**
 * The photo slot of the SVG collage type: its photo shows only inside the SVG of its mask attr.
 */
public class SvgMaskedImageView extends TouchImageView {
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int mSvgRawResourceId;
  private Bitmap mMaskBitmap;

  public SvgMaskedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SvgMaskedImageView);
    // This is 0 when the layout sets no mask attribute.
    mSvgRawResourceId = a.getResourceId(R.styleable.SvgMaskedImageView_mask, 0);
    a.recycle();
    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // With a zero width or height there is no area for the layer or the mask, so nothing is drawn
    // until layout gives the view a size.
    if (getWidth() == 0 || getHeight() == 0) {
      return;
    }
    // The layer confines DST_IN to the photo just drawn, so it does not cut into what lies beneath
    // the view; restoreToCount composites the masked result back.
    int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
    super.onDraw(canvas);
    if (mMaskBitmap == null || mMaskBitmap.getWidth() != getWidth() || mMaskBitmap.getHeight() != getHeight()) {
      mMaskBitmap = SvgImageView.getBitmap(getContext(), getWidth(), getHeight(), mSvgRawResourceId);
    }
    canvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
    canvas.restoreToCount(saveCount);
  }
}
