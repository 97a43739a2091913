package com.cysavan.vo;

/**
 * One list item from assets: its thumbnail, its full-size image and its place in the list.
 */
public class ImageUri {
	public String originalPath;
	public String thumbPath;
	public int position;
}
