/*
 * Turns encoded image bytes into a GDI image with a freshly generated manager id: data starting
 * with the GIF signature becomes an animated image built frame by frame, anything else becomes a
 * single image, and undecodable data yields null.
 */
package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrelio.android.core.XISIDGenerator;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.log.XISLog;

/**
 * XISGDIImageFactory
 * 
 */
public class XISGDIImageFactory {
  public static XISGDIImage createGDIImage(byte[] buffer, int len) {

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = CXISMiscService.BITMAP_DEFAULT_CONFIG;

    /**
     * GIF image support
     */
    if (buffer[0] == 'G' && buffer[1] == 'I' && buffer[2] == 'F') {

      XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
      // generate an manager id
      int id = idGenerator.generateId();

      XISGDIAnimImage animImage = new XISGDIAnimImage(id);

      XISGIFDecoder decoder = new XISGIFDecoder(buffer);
      // Frames decoded as null are skipped, but nextFrame still runs so the loop advances; this
      // path reads the whole buffer and ignores len.
      while (decoder.moreFrames()) {
        Bitmap frame = decoder.decodeImage();
        if (frame != null) {
          animImage.addFrame(frame);
        }
        decoder.nextFrame();
      }

      decoder.clear();

      return animImage;
    }

    // Only the first len bytes are decoded.
    Bitmap bitMap = BitmapFactory.decodeByteArray(buffer, 0, len, options);

    if (bitMap == null) {
      XISLog
          .writeError("[ERROR]XISGDIImage.createGDIImage, dataLen:" + len
              + " decodeByte failed.");
      return null;
    }

    // generate an manager id
    XISIDGenerator idGenerator = XISObjManager.getXISIDGenerator();
    int id = idGenerator.generateId();

    // instance XISGDISingleImage object
    return new XISGDISingleImage(id, bitMap);
  }
}
