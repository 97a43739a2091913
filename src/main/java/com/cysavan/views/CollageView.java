/*
 * Draws the ImageView's content, then a white anti-aliased 8 px stroke rectangle inset 8 px from
 * each edge.
 */
package com.cysavan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollageView extends ImageView {
  /**
   * Paint for the white border
   */
  private Paint mBorderPaint;

  public CollageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CollageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initBorderPaint();
  }

  private void initBorderPaint() {
    mBorderPaint = new Paint();
    mBorderPaint.setAntiAlias(true);
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setColor(Color.WHITE);
    mBorderPaint.setStrokeWidth(8f);
  }

  /**
   * Draws the image and a border inset by 8 pixels
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A stroke is centred on its path, so the band covers 4 to 12 px in from each edge; a 100 px
    // wide view gets a rectangle from x 8 to 92.
    canvas.drawRect(8f, 8f, getWidth()-8, getHeight()-8, mBorderPaint);
  }
}
