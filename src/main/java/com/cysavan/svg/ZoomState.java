package com.cysavan.svg;

import java.util.Observable;

/**
 * Views register as observers, and SvgImageView redraws on every notification.
 */
public class ZoomState extends Observable {

  public float getPanX() {
    throw null;
  }
}
