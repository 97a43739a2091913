package com.cysavan.svg;

import android.graphics.RectF;

import java.io.InputStream;

/**
 * Renders an SVG document through AndroidSVG into the Picture that SVG holds.
 */
public class SVGParser {

  public static SVG getSVGFromInputStream(InputStream svgData, int targetWidth, int targetHeight) {
    try {
      com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromInputStream(svgData);
      return new SVG(svg.renderToPicture(targetWidth, targetHeight), new RectF(0, 0, targetWidth, targetHeight));
    } catch (Exception e) {
      throw new SVGParseException(e);
    }
  }
}
