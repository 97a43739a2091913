package com.cysavan.vo;

/**
 * Asset paths for one theme: list thumbnail and full-size texture.
 */
public class ImageUri {
	public String originalPath;
	public String thumbPath;
	public int position;
}
