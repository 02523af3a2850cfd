package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;

/**
 * XISGDISingleImage, an image of one bitmap: an animated image of one frame
 * 
 */
public class XISGDISingleImage extends XISGDIAnimImage {
  public XISGDISingleImage(int gdiId, Bitmap bitMap) {
    super(gdiId);
    addFrame(bitMap);
  }
}
