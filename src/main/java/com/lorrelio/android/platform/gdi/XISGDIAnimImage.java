package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;

import com.lorrelio.android.log.XISLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * XISGDIAnimImage, an image made of several frames
 * 
 */
public class XISGDIAnimImage extends XISGDIImage {
  /**
   * w and h are the largest width and height over all frames, so getW and getH give a box that
   * fits every frame.
   */
  private int w = 0; // width
  private int h = 0; // height
  private Vector<Bitmap> frames = new Vector<Bitmap>(1);
  private int index = 0;

  public XISGDIAnimImage(int gdiId) {
    super(gdiId);
  }

  /**
   * Null bitmaps are ignored. Frames play in the order they are added, and the size only ever
   * grows.
   */
  public void addFrame(Bitmap bitMap) {
    if (bitMap != null) {
      int frameW = bitMap.getWidth();
      int frameH = bitMap.getHeight();
      if (frameW > w) {
        w = frameW;
      }
      if (frameH > h) {
        h = frameH;
      }

      frames.add(bitMap);
    }
  }

  /**************************************************************************
   * Override methods
   **************************************************************************/

  /**
   * Draw current frame to xis gdi buffer, then advance to the next frame
   * 
   * @param xgdi: XISGDIBuffer
   * @param x: coordinate
   * @param y: coordinate
   * @param alpha: The alpha channel
   * @param srcX: x coordinate of the region in the frame
   * @param srcY: y coordinate of the region in the frame
   * @param w: width
   * @param h: height
   */
  @Override
  public int drawToCanvas(XISGDIBuffer xgdi, int x, int y, int alpha,
      int srcX, int srcY, int w, int h, float[] matrix, float[] colorMatrix) {
    // At least one frame must have been added, because elementAt throws on an empty vector.
    Bitmap bitMap = frames.elementAt(index);
    if (bitMap != null) {
      xgdi.drawBitMap(bitMap, x, y, srcX, srcY, w, h, alpha, matrix,
          colorMatrix, true);
    }

    // Each draw moves to the next frame and wraps after the last. With 3 frames the order is 0, 1,
    // 2, 0; with one frame index stays 0.
    if (index >= frames.size() - 1) {
      index = 0;
    } else {
      index++;
    }

    return 0;
  }

  /**
   * Get byte array of image
   * 
   * @return byte[]
   */
  @Override
  public byte[] getByteArray(int mime) {
    // Only the frame that the next draw would show is encoded, not the whole animation.
    Bitmap bitMap = frames.elementAt(index);

    if (bitMap == null) {
      return null;
    }

    // This stays null unless mime is one of the JPEG or PNG codes.
    byte[] bytes = null;

    if (mime == 4194305) { // BMP
      XISLog.write("ERROR:XISGDISingleImage, getByteArray, "
          + "unimplement mime type:BMP.");
    } else if (mime == 4194306) { // GIF
      XISLog.write("ERROR:XISGDISingleImage, getByteArray, "
          + "unimplement mime type:GIF.");
    } else if (mime == 4194308
        || mime == 4194312) { // JPEG
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      bitMap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
      bytes = outputStream.toByteArray();
      try {
        outputStream.close();
      } catch (IOException e) {
        XISLog.write("ERROR:XISGDISingleImage, getByteArray, "
            + "close stream failed.");
      }
    } else if (mime == 4194320) { // PNG
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      bitMap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      bytes = outputStream.toByteArray();
      try {
        outputStream.close();
      } catch (IOException e) {
        XISLog.write("ERROR:XISGDISingleImage, getByteArray, "
            + "close stream failed.");
      }
    } else {
      XISLog.write("ERROR:XISGDISingleImage, getByteArray, "
          + "unknown mime type:" + mime);
    }
    return bytes;
  }

  @Override
  public int getH() {
    return h;
  }

  @Override
  public int getW() {
    return w;
  }

  @Override
  public boolean isTransparent(int x, int y) {
    Bitmap bitMap = frames.elementAt(index);
    // A point outside a frame smaller than the getW/getH box shows nothing of it.
    if (bitMap == null || x >= bitMap.getWidth() || y >= bitMap.getHeight()) {
      return true;
    }
    int pixel = bitMap.getPixel(x, y);
    // The top byte of the ARGB pixel is alpha. The byte cast sign-extends it, but only zero is
    // tested, so 0x00FF0000 counts as transparent.
    int alpha = (byte) (pixel >> 24);
    return (alpha == 0);
  }

  @Override
  public void release() {
    for (int i = 0; i < frames.size(); i++) {
      Bitmap image = frames.elementAt(i);
      // Recycled bitmaps must not be drawn again, yet they stay in frames.
      image.recycle();
    }
  }
}
