/*
 * ImageView that clips its drawable to a shape taken from an SVG raw resource. On draw it renders
 * the drawable into an offscreen bitmap the size of the view. It then draws the mask over it with
 * DST_IN, so only pixels under the mask's opaque areas survive. The result is cached through a
 * weak reference until invalidate clears it. When a ZoomState is attached, the view observes it
 * and draws the cached bitmap scaled to cover the view and shifted horizontally by the pan. In the
 * layout editor it falls back to plain ImageView drawing.
 */
package com.cysavan.svg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cysavan.R;
import com.cysavan.helpers.L;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class SvgImageView extends ImageView implements Observer {
	

  /**
   * Pan source; while null, the masked bitmap is drawn unscaled at the origin.
   */
  private ZoomState mState;
  private final Rect mRectSrc = new Rect();
  private final Rect mRectDst = new Rect();
  protected Context mContext;
  private Bitmap mBitmap;
  /**
   * Weak, so the masked bitmap can be collected under memory pressure, after which onDraw rebuilds
   * it.
   */
  private WeakReference<Bitmap> mWeakBitmap;
  /**
   * Mask at the view's size; invalidate recycles it and onDraw regenerates it on demand.
   */
  private Bitmap mMaskBitmap;
  private Paint mPaint;
  /**
   * Source aspect divided by view aspect, e.g. a 200x100 bitmap in a 100x100 view gives 2.
   */
  private float mAspectQuotient;
	/**
	 * 0 when the svg attribute is absent, which selects the solid-rectangle mask.
	 */
	private int mSvgRawResourceId;
  /**
   * DST_IN keeps destination pixels only where the drawn mask is opaque.
   */
  private static final Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
  
  public SvgImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    sharedConstructor(context, attrs);
  }
 
	private void sharedConstructor(Context context, AttributeSet attrs) {
    mContext = context;
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
    mSvgRawResourceId = a.getResourceId(R.styleable.CustomShapeImageView_svg, 0);
    a.recycle();
  }
 
  @Override
  public void setOnTouchListener(View.OnTouchListener l) {
    // Ignore on touch on this view
  }
 
  @Override
  public void invalidate() {
      // Clearing both caches makes the next onDraw rebuild the masked bitmap and the mask, picking
      // up any new size.
      mWeakBitmap = null;
      if (mMaskBitmap != null) {
          mMaskBitmap.recycle();
      }
      super.invalidate();
  }
 
  /**
   * Renders a mask: the parsed SVG picture when the id is positive, else a solid black rectangle
   * that keeps every pixel.
   */
  public static Bitmap getBitmap(Context context, int width, int height, int svgRawResourceId) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas newCanvas = new Canvas(bitmap);

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.BLACK);

    if (svgRawResourceId > 0) {
			InputStream is = context.getResources().openRawResource(svgRawResourceId);

			SVG         svg         = SVGParser.getSVGFromInputStream(is, width, height);
			newCanvas.drawPicture(svg.getPicture());
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    }
    else {
			newCanvas.drawRect(new RectF(0, 0, width, height), paint);
    }

    return bitmap;
  }

  @SuppressLint("DrawAllocation")
	@Override
  protected void onDraw(Canvas canvas) {
    L.v("zzz isInEditMode()-->"+isInEditMode());
    if (!isInEditMode()) {
      L.v("zzz");
      // Offscreen layer restored in finally, so the canvas state comes back even if drawing
      // throws.
      int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
      try {
          Bitmap bitmap = mWeakBitmap != null ? mWeakBitmap.get() : null;
          // Kept for calculateAspectQuotient, which reads the last bitmap seen here.
          mBitmap = bitmap;
          if (bitmap == null || bitmap.isRecycled()) {
					L.v("zzz");
        	Drawable drawable = getDrawable();
          if (drawable != null) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(newCanvas);
            if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
              mMaskBitmap = getBitmap();
            }
            // reset clears paint state left by the previous draw before DST_IN is applied;
            // filtering stays off.
            mPaint.reset();
            mPaint.setFilterBitmap(false);
            mPaint.setXfermode(sXfermode);
            // Draw the corresponding mask
            newCanvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
            mWeakBitmap = new WeakReference<Bitmap>(bitmap);
          }
        }
				// Finally draw the drawable to the canvas
        
				if (bitmap != null) {
				  L.v("zzz");
          // The plain source-over mode is needed so the masked bitmap is composited normally onto
          // the view.
          mPaint.setXfermode(null);
          if (mState == null) {
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
          }
        }
				
				L.v("zzz mState-->"+mState);
				if (bitmap != null && mState != null) {
				  L.v("zzz this plz");
					int viewWidth = getWidth();
					int viewHeight = getHeight();
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					// A pan of 1 shifts by half the view width, e.g. a 400-wide view with pan 0.5
					// moves right by 100px.
					float panX = mState.getPanX() * viewWidth * 0.5f;
					
					// Scale the bitmap to cover the view, centred and shifted by the pan
					float scale = Math.max((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
					// Adding 0.5 before truncation rounds positive sizes to the nearest pixel. For
					// example, a 200x100 bitmap in a 100x100 view gives scale max(0.5, 1) = 1, so
					// dst is 200x100.
					int dstWidth = (int) (scale * bitmapWidth + 0.5f);
					int dstHeight = (int) (scale * bitmapHeight + 0.5f);
					
					mRectSrc.left = 0;
					mRectSrc.top = 0;
					mRectSrc.right = bitmapWidth;
					mRectSrc.bottom = bitmapHeight;
					// Centres the destination and then adds the pan. In the 200-wide example, left
					// is (100-200)/2 = -50 plus panX.
					mRectDst.left = (int) ((viewWidth - dstWidth) * 0.5f + panX + 0.5f);
					mRectDst.top = (int) ((viewHeight - dstHeight) * 0.5f + 0.5f);
					mRectDst.right = mRectDst.left + dstWidth;
					mRectDst.bottom = mRectDst.top + dstHeight;
					
					canvas.drawBitmap(bitmap, mRectSrc, mRectDst, mPaint);
				}
      }
      catch (Exception e) {
      	// On failure the frame keeps whatever was drawn before the exception.
      	System.gc();
      	L.e(String.format("Failed to draw, Id :: %s. Error occurred :: %s",getId(), e.toString()));
      }
      finally {
      	canvas.restoreToCount(saveCount);
      }
    } else {
      // Drawing the plain drawable over the masked one would undo the mask, so only edit mode
      // draws it.
      super.onDraw(canvas);
    }
  }
  
  public Bitmap getBitmap() {
	// Mask at the view's current size, so it must be called after layout gives a non-zero size.
	return getBitmap(mContext, getWidth(), getHeight(), mSvgRawResourceId);
  }

  public void setZoomState(ZoomState state) {
		// Detaches from the previous state so it no longer triggers redraws. The new state must be
		// non-null, or addObserver fails.
		if (mState != null)
				mState.deleteObserver(this);
		mState = state;
		state.addObserver(this);
		invalidate();
	}

  /*
   * Calculate the aspect quotient between source 
   * image and the container view.
   */
  private void calculateAspectQuotient() {
    // mBitmap is only assigned in onDraw, so before the first draw the quotient stays at its
    // initial 0.
    if(mBitmap != null) {
      float aspectSource = (float)mBitmap.getWidth() / (float)mBitmap.getHeight();
      float aspectTarget = (float)getWidth() / (float)getHeight();
      mAspectQuotient = aspectSource / aspectTarget;
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    calculateAspectQuotient();
  }

  @Override
  public void update(Observable observable, Object data) {
    // Each pan change invalidates, which drops the cached bitmap and mask before redrawing.
    this.invalidate();
  }
}
