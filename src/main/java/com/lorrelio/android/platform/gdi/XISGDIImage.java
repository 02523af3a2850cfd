/*
 * Serves as the base for images the engine refers to by an integer gdi id. Subclasses supply
 * drawing onto a buffer, width and height, a per-pixel transparency test, a byte array for a given
 * mime value, and release.
 */
package com.lorrelio.android.platform.gdi;

/**
 * XISGDIImage, an image the engine draws by its gdi id
 * 
 */
public abstract class XISGDIImage {
  protected int gdiId;

  public XISGDIImage(int gdiId) {
    this.gdiId = gdiId;
  }

  public abstract int drawToCanvas(XISGDIBuffer xgdi, int x, int y, int alpha,
      int srcX, int srcY, int w, int h, float[] matrix, float[] colorMatrix);

  public abstract byte[] getByteArray(int mime);

  public abstract int getH();

  public abstract int getW();

  public abstract boolean isTransparent(int x, int y);

  public abstract void release();
}
