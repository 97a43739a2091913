package com.cysavan.svg;

import java.util.Observable;

/**
 * Observable pan value; observers are notified only when a different value is set.
 */
public class ZoomState extends Observable {
  private float mPanX;

  public float getPanX() {
    return mPanX;
  }

  public void setPanX(float panX) {
    if (mPanX != panX) {
      mPanX = panX;
      setChanged();
      notifyObservers();
    }
  }
}
