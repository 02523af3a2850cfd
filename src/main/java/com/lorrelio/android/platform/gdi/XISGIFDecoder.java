package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;

import com.lorrelio.android.log.XISLog;

import java.io.ByteArrayOutputStream;

/**
 * XISGIFDecoder, a GIF (87a/89a) decoder: it reads the frames one by one, each
 * drawn over the logical screen as the frames before it left it.
 * 
 */
public class XISGIFDecoder {
  private byte[] data;
  /**
   * position of the current frame's image descriptor, -1 when no frame is left
   */
  private int pos = -1;
  private int width = 0;
  private int height = 0;
  private int[] globalColors = null;
  /**
   * the logical screen as ARGB pixels, and its copy for a frame disposed by restoring it
   */
  private int[] screen = null;
  private int[] saved = null;
  /**
   * from the graphic control extension of the current frame
   */
  private int transIndex = -1;
  private int disposal = 0;

  public XISGIFDecoder(byte[] data) {
    this.data = data;
    try {
      String version = new String(data, 0, 6, "US-ASCII");
      if (!version.equals("GIF87a") && !version.equals("GIF89a")) {
        XISLog.writeError("[ERROR] XISGIFDecoder : not a GIF, " + version);
        return;
      }
      width = u16(6);
      height = u16(8);
      int flags = data[10] & 0xff;
      pos = 13;
      if ((flags & 0x80) != 0) {
        globalColors = readColors(pos, 2 << (flags & 7));
        pos += globalColors.length * 3;
      }
      screen = new int[width * height];
      seekFrame();
    } catch (Exception e) {
      XISLog.writeError("[ERROR] XISGIFDecoder : bad header, " + e);
      pos = -1;
    }
  }

  public boolean moreFrames() {
    return pos >= 0;
  }

  /**
   * @return the logical screen with the current frame drawn over it, null when the frame can't
   *         be decoded
   */
  public Bitmap decodeImage() {
    try {
      int x = u16(pos + 1);
      int y = u16(pos + 3);
      int w = u16(pos + 5);
      int h = u16(pos + 7);
      int flags = data[pos + 9] & 0xff;
      int p = pos + 10;
      int[] colors = globalColors;
      if ((flags & 0x80) != 0) {
        colors = readColors(p, 2 << (flags & 7));
        p += colors.length * 3;
      }
      byte[] indices = decodeLZW(p, w * h);

      // interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th
      // from 2, every 2nd from 1
      int[] rows = new int[h];
      if ((flags & 0x40) != 0) {
        int[] start = { 0, 4, 2, 1 };
        int[] step = { 8, 8, 4, 2 };
        int n = 0;
        for (int pass = 0; pass < 4; pass++) {
          for (int row = start[pass]; row < h; row += step[pass]) {
            rows[n++] = row;
          }
        }
      } else {
        for (int row = 0; row < h; row++) {
          rows[row] = row;
        }
      }

      if (disposal == 3) {
        saved = screen.clone();
      }
      for (int i = 0; i < h; i++) {
        int sy = y + rows[i];
        for (int j = 0; j < w; j++) {
          int index = indices[i * w + j] & 0xff;
          int sx = x + j;
          if (index != transIndex && sx < width && sy < height) {
            screen[sy * width + sx] = colors[index];
          }
        }
      }
      return Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888);
    } catch (Exception e) {
      XISLog.writeError("[ERROR] XISGIFDecoder.decodeImage : " + e);
      return null;
    }
  }

  /**
   * disposes the current frame as its control extension says and moves to the next one
   */
  public void nextFrame() {
    if (pos < 0) {
      return;
    }
    try {
      int flags = data[pos + 9] & 0xff;
      int p = pos + 10 + ((flags & 0x80) != 0 ? 3 * (2 << (flags & 7)) : 0);
      if (disposal == 2) { // restore to background: the frame's area becomes transparent
        int x = u16(pos + 1);
        int y = u16(pos + 3);
        int right = Math.min(width, x + u16(pos + 5));
        int bottom = Math.min(height, y + u16(pos + 7));
        for (int sy = y; sy < bottom; sy++) {
          for (int sx = x; sx < right; sx++) {
            screen[sy * width + sx] = 0;
          }
        }
      } else if (disposal == 3 && saved != null) { // restore to previous
        screen = saved;
      }
      saved = null;
      pos = skipBlocks(p + 1);
      seekFrame();
    } catch (Exception e) {
      pos = -1;
    }
  }

  public void clear() {
    data = null;
    screen = null;
    saved = null;
    globalColors = null;
    pos = -1;
  }

  /**
   * from pos, reads the extensions up to the next image descriptor; pos is -1 when the
   * trailer or the end comes first
   */
  private void seekFrame() {
    transIndex = -1;
    disposal = 0;
    while (pos < data.length) {
      int block = data[pos] & 0xff;
      if (block == 0x2C) {
        return;
      }
      if (block != 0x21) {
        break;
      }
      if ((data[pos + 1] & 0xff) == 0xF9) { // graphic control extension
        int packed = data[pos + 3] & 0xff;
        disposal = (packed >> 2) & 7;
        if ((packed & 1) != 0) {
          transIndex = data[pos + 6] & 0xff;
        }
      }
      pos = skipBlocks(pos + 2);
    }
    pos = -1;
  }

  /**
   * @return the position after the data sub-blocks starting at p
   */
  private int skipBlocks(int p) {
    while (data[p] != 0) {
      p += (data[p] & 0xff) + 1;
    }
    return p + 1;
  }

  private int u16(int p) {
    return (data[p] & 0xff) | ((data[p + 1] & 0xff) << 8);
  }

  private int[] readColors(int p, int count) {
    int[] colors = new int[count];
    for (int i = 0; i < count; i++, p += 3) {
      colors[i] = 0xff000000 | ((data[p] & 0xff) << 16) | ((data[p + 1] & 0xff) << 8)
          | (data[p + 2] & 0xff);
    }
    return colors;
  }

  /**
   * LZW data at p (its minimum code size, then sub-blocks) to count colour indices
   */
  private byte[] decodeLZW(int p, int count) {
    int minCodeSize = data[p++] & 0xff;
    ByteArrayOutputStream in = new ByteArrayOutputStream();
    for (int n; (n = data[p] & 0xff) != 0; p += n + 1) {
      in.write(data, p + 1, n);
    }
    byte[] bytes = in.toByteArray();

    int clear = 1 << minCodeSize;
    int codeSize = minCodeSize + 1;
    int next = clear + 2;
    int prev = -1;
    short[] prefix = new short[4096];
    byte[] suffix = new byte[4096];
    byte[] stack = new byte[4097];
    for (int i = 0; i < clear; i++) {
      suffix[i] = (byte) i;
    }
    byte[] out = new byte[count];
    int o = 0;
    byte first = 0;
    int bits = 0;
    int acc = 0;
    for (int i = 0; o < count;) {
      while (bits < codeSize && i < bytes.length) {
        acc |= (bytes[i++] & 0xff) << bits;
        bits += 8;
      }
      if (bits < codeSize) {
        break;
      }
      int code = acc & ((1 << codeSize) - 1);
      acc >>>= codeSize;
      bits -= codeSize;
      if (code == clear) {
        codeSize = minCodeSize + 1;
        next = clear + 2;
        prev = -1;
        continue;
      }
      if (code == clear + 1) {
        break;
      }
      if (prev == -1) {
        first = suffix[code];
        out[o++] = first;
        prev = code;
        continue;
      }
      int sp = 0;
      int c = code;
      if (code >= next) { // the code being defined: prev's string and its own first byte
        stack[sp++] = first;
        c = prev;
      }
      while (c > clear) {
        stack[sp++] = suffix[c];
        c = prefix[c];
      }
      first = suffix[c];
      stack[sp++] = first;
      if (next < 4096) {
        prefix[next] = (short) prev;
        suffix[next] = first;
        next++;
        if (next == (1 << codeSize) && codeSize < 12) {
          codeSize++;
        }
      }
      while (sp > 0 && o < count) {
        out[o++] = stack[--sp];
      }
      prev = code;
    }
    return out;
  }
}
