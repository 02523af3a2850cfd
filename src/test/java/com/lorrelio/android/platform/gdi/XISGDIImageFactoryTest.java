/*
 * Checks that XISGDIImageFactory turns encoded bytes into images. A PNG built in the test becomes
 * an XISGDISingleImage, the two-frame GIF table becomes an XISGDIAnimImage, and bytes it cannot
 * read give null. Before each test, launch starts the app under Robolectric and sets the game size
 * to the screen's size. Each draw goes into an XISGDIBuffer whose bitmap is then read back pixel
 * by pixel.
 */
package com.lorrelio.android.platform.gdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.stubs.XISLauncher;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XISGDIImageFactoryTest {
	/**
	 * These are format codes for getByteArray; the test checks the output only by its leading
	 * bytes: 0x89 starts a PNG, and 0xD8 follows the 0xFF that starts a JPEG.
	 */
	private static final int PNG = 4194320;
	private static final int JPEG = 4194308;

	/**
	 * a 2x2 GIF: colours red, green, blue, black; two frames whose colour 3 is transparent, the
	 * LZW codes of the indices 0 1 3 0, then 2 3 3 1
	 */
	private static final byte[] TWO_FRAME_GIF = bytes('G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, 0x81, 0, 0,
			255, 0, 0, 0, 255, 0, 0, 0, 255, 0, 0, 0,
			0x21, 0xF9, 4, 1, 0, 0, 3, 0, 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 3, 0x44, 0x06, 0x05, 0,
			0x21, 0xF9, 4, 1, 0, 0, 3, 0, 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 3, 0xD4, 0x16, 0x05, 0,
			0x3B);

	/**
	 * Keeps the low 8 bits of each int so table entries can be written unsigned; for example, 255
	 * becomes the byte -1 and 0xF9 becomes -7.
	 */
	private static byte[] bytes(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	/**
	 * The game size is set after XISLauncher.start because the engine shadow's startSystem sets it
	 * to 240x320 during launch.
	 */
	@Before
	public void launch() throws Exception {
		XISLauncher.start();
		new CXISMiscService().setGameSize(320, 470); // the screen's own size: no scaling
	}

	@Test
	public void pngGivesASingleImageThatDrawsAndEncodes() {
		// A 3x2 green bitmap with one transparent corner is compressed as PNG, so the factory gets
		// real PNG bytes.
		Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.GREEN);
		source.setPixel(0, 0, Color.TRANSPARENT);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);

		XISGDIImage image = XISGDIImageFactory.createGDIImage(png.toByteArray(), png.size());
		assertTrue(image instanceof XISGDISingleImage);
		assertEquals(3, image.getW());
		assertEquals(2, image.getH());
		assertTrue(image.isTransparent(0, 0));
		assertFalse(image.isTransparent(1, 0));
		XISGDIBuffer buffer = new XISGDIBuffer(1, 4, 4);
		// The image is placed at (1,1), so source pixel (2,1) lands on buffer (3,2), and the
		// transparent source pixel (0,0) leaves buffer (1,1) transparent.
		image.drawToCanvas(buffer, 1, 1, 255, 0, 0, -1, -1, null, null);
		assertEquals(Color.GREEN, buffer.getBitmap().getPixel(3, 2));
		assertEquals(Color.TRANSPARENT, buffer.getBitmap().getPixel(1, 1));

		assertEquals((byte) 0x89, image.getByteArray(PNG)[0]);
		assertEquals((byte) 0xD8, image.getByteArray(JPEG)[1]);
		assertNull(image.getByteArray(4194306));
	}

	@Test
	public void gifGivesAnAnimatedImageWhoseDrawsAlternateItsFrames() {
		XISGDIImage image = XISGDIImageFactory.createGDIImage(TWO_FRAME_GIF, TWO_FRAME_GIF.length);
		assertEquals(XISGDIAnimImage.class, image.getClass());
		// Pixel (0,1) is 0 in both expected frames, so it reads as transparent whichever frame is
		// current.
		assertTrue(image.isTransparent(0, 1));
		assertFalse(image.isTransparent(0, 0));
		// the second frame is drawn over the first: its transparent pixels keep the first's
		int[][] frames = { { Color.RED, Color.GREEN, 0, Color.RED }, { Color.BLUE, Color.GREEN, 0, Color.GREEN } };
		XISGDIBuffer buffer = new XISGDIBuffer(1, 2, 2);
		int[] pixels = new int[4];
		for (int draw = 0; draw < 3; draw++) {
			// The buffer is cleared before every draw, so the green kept at (1,0) on the second
			// draw comes from the image composing its own frames. The third draw (draw 2) wraps
			// back to the first frame.
			buffer.clearColor(0);
			image.drawToCanvas(buffer, 0, 0, 255, 0, 0, -1, -1, null, null);
			buffer.getBitmap().getPixels(pixels, 0, 2, 0, 0, 2, 2);
			assertArrayEquals(frames[draw % 2], pixels);
		}

		// a point in the box of the largest frame but outside the smaller current one shows nothing
		XISGDIAnimImage sizes = new XISGDIAnimImage(2);
		sizes.addFrame(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		sizes.addFrame(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertTrue(sizes.isTransparent(3, 3));
	}

	@Test
	public void undecodableBytesGiveNoImage() {
		assertNull(XISGDIImageFactory.createGDIImage(bytes(1, 2, 3, 4), 4));

		// A cut at 60 bytes still lets the first frame decode, and moreFrames reports another
		// frame, but decoding that frame gives null.
		XISGIFDecoder truncated = new XISGIFDecoder(Arrays.copyOf(TWO_FRAME_GIF, 60));
		assertNotNull(truncated.decodeImage());
		truncated.nextFrame();
		assertTrue(truncated.moreFrames());
		assertNull(truncated.decodeImage());
	}
}
