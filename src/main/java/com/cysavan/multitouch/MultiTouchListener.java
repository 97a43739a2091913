/*
 * Stores the first finger's down point and, once a second finger lands, the spacing and angle
 * between pointers 0 and 1. Each MOVE then turns the change from those stored values into
 * translation, scale or rotation of the view. It returns true for every event, so it keeps
 * receiving the whole gesture.
 */
package com.cysavan.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on a view: one finger moves it, two fingers scale and rotate it. The event's points are in
 * the view's own frame, which moves with the view, so each change is measured against the points
 * where the fingers came down.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float mDownX;
    private float mDownY;
    private float mDownSpacing;
    private float mDownAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mDownSpacing = spacing(event);
                mDownAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag reference: if pointer 0 lifts, index 1 is
                // kept, otherwise index 0. Without this, the next one-finger move would jump by
                // the distance between the fingers.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                mDownX = event.getX(kept);
                mDownY = event.getY(kept);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // A start spacing of 0, with both fingers on one point, would divide by zero,
                    // so scaling is skipped then.
                    if (mDownSpacing > 0) {
                        // Example: the fingers land 100 apart, and later they are 150 apart on
                        // screen with the view at scale 1, so the scale becomes 1.5. In the scaled
                        // frame that same spread then reads as 100 again, so the scale stays 1.5.
                        float scale = view.getScaleX() * spacing(event) / mDownSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(view.getRotation() + angle(event) - mDownAngle);
                } else {
                    // The offset is measured in the view's own frame; mapVectors carries it
                    // through the view's scale and rotation into the parent's frame. At scale 2, a
                    // finger moving 20 px on screen reads as 10 locally and maps back to 20.
                    float[] move = {event.getX() - mDownX, event.getY() - mDownY};
                    view.getMatrix().mapVectors(move);
                    view.setTranslationX(view.getTranslationX() + move[0]);
                    view.setTranslationY(view.getTranslationY() + move[1]);
                }
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
