package com.cysavan.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A photo slot of a collage. Once it may be touched, a drag moves the photo inside the slot and a
 * pinch zooms it, while a tap still reaches the click listener.
 */
public class TouchImageView extends ImageView {
  private final Matrix matrix = new Matrix();
  private final PointF last = new PointF();
  private final PointF start = new PointF();
  private final ScaleGestureDetector scaleDetector;
  private final int touchSlop;
  private boolean hasImage;
  private boolean canClick;
  /**
   * True while the touch is a tap: one finger that stays within the touch slop.
   */
  private boolean isTap;

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
      }
    });
  }

  public boolean hasImage() {
    return hasImage;
  }

  public void setHasImage(boolean hasImage) {
    this.hasImage = hasImage;
  }

  public void setCanClick(boolean canClick) {
    this.canClick = canClick;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      // A touch on a photo leaves no sticker focused.
      CollageContainer.resetViews(null, getId());
    }
    if (!canClick) {
      return super.onTouchEvent(event);
    }
    scaleDetector.onTouchEvent(event);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The photo keeps the place that its scale type gave it, from here on in a matrix.
        if (getScaleType() != ScaleType.MATRIX) {
          matrix.set(getImageMatrix());
          setScaleType(ScaleType.MATRIX);
          setImageMatrix(matrix);
        }
        last.set(event.getX(), event.getY());
        start.set(last);
        isTap = true;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        isTap = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (Math.hypot(event.getX() - start.x, event.getY() - start.y) > touchSlop) {
          isTap = false;
        }
        if (!isTap && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
          matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
          setImageMatrix(matrix);
        }
        last.set(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_POINTER_UP:
        int kept = event.getActionIndex() == 0 ? 1 : 0;
        last.set(event.getX(kept), event.getY(kept));
        break;
      case MotionEvent.ACTION_UP:
        if (isTap) {
          performClick();
        }
        break;
    }
    return true;
  }
}
