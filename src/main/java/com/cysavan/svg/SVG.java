/*
 * Holds a Picture built by the SVG parser and hands it out for drawing.
 */
package com.cysavan.svg;

import android.graphics.Picture;
import android.graphics.RectF;

public class SVG {
	private Picture picture;

    SVG(Picture picture, RectF limits) {
    	this.picture = picture;
    }

    public Picture getPicture() {
    	return picture;
    }

	void setLimits(RectF limits) {
	}
}
