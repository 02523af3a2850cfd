/*
 * Runs Robolectric tests that draw into an XISGDIBuffer and read its bitmap back pixel by pixel.
 * They cover fills and clips, rectangles, lines, spots and colour arrays, text measuring, breaking
 * and drawing, and resizing. They also cover bitmap drawing with alpha, a colour matrix, a
 * transform matrix and the game scale.
 */
package com.lorrelio.android.platform.gdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;

import com.lorrelio.android.cw22.XISMainActivity;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.stubs.XISLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class XISGDIBufferTest {
	private XISMainActivity activity;

	@Before
	public void launch() throws Exception {
		activity = XISLauncher.start();
	}

	@Test
	public void primitivesDrawRealPixels() {
		// Pixel reads before resize use the bitmap fetched here; after each resize the test asks
		// the buffer for its bitmap again.
		XISGDIBuffer buffer = new XISGDIBuffer(1, 40, 40);
		Bitmap pixels = buffer.getBitmap();
		buffer.fillColor(Color.RED);
		// a current app's target: Canvas then refuses clip ops that replace the clip
		int appTarget = ReflectionHelpers.getStaticField(Canvas.class, "sCompatibilityVersion");
		ReflectionHelpers.setStaticField(Canvas.class, "sCompatibilityVersion", Build.VERSION_CODES.VANILLA_ICE_CREAM);
		try {
			buffer.setClip(20, 20, 5, 5);
			// The second clip replaces the first instead of intersecting it. The overlap of
			// (20,20,5,5) and (0,0,10,10) would be empty, yet getClip reports 0,0 to 10,10.
			buffer.setClip(0, 0, 10, 10);
			assertEquals(new Rect(0, 0, 10, 10), buffer.getClip());
			// Inside the 10x10 clip this leaves (5,5) transparent, while (15,5), outside it, keeps
			// the red fill.
			buffer.clearColor(Color.RED);
			buffer.clsClip();
			assertEquals(new Rect(0, 0, 40, 40), buffer.getClip());
		} finally {
			// The field is restored in finally so that later tests see the runtime's own setting
			// even when an assert fails.
			ReflectionHelpers.setStaticField(Canvas.class, "sCompatibilityVersion", appTarget);
		}
		// After clsClip the clip covers the whole 40x40 bitmap and isClip reports false.
		assertFalse(buffer.isClip());
		assertEquals(Color.TRANSPARENT, pixels.getPixel(5, 5));
		assertEquals(Color.RED, pixels.getPixel(15, 5));

		buffer.fillRect(20, 0, 10, 10, Color.BLUE);
		buffer.drawRect(0, 20, 10, 10, Color.GREEN);
		buffer.drawLine(20, 15, 39, 15, Color.BLUE);
		buffer.drawSpot(35, 35, Color.GREEN);
		buffer.drawColors(new int[] { Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE }, 30, 30, 2, 2);
		// fillRect at x 20 with width 10 covers x 20 to 29, so (25,5) is blue and (30,5), just
		// outside it, stays red.
		assertEquals(Color.BLUE, pixels.getPixel(25, 5));
		assertEquals(Color.RED, pixels.getPixel(30, 5));
		// anti-aliased strokes and spots blend with the red below them
		assertNotEquals(Color.RED, pixels.getPixel(0, 25));
		// drawRect strokes only the outline, so (0,25) on its left edge changes while (5,25)
		// inside it stays red.
		assertEquals(Color.RED, pixels.getPixel(5, 25));
		assertNotEquals(Color.RED, pixels.getPixel(30, 15));
		assertNotEquals(Color.RED, pixels.getPixel(35, 35));
		// (31,31) lies inside the 2x2 block that drawColors wrote at (30,30).
		assertEquals(Color.BLUE, pixels.getPixel(31, 31));

		buffer.setGDIFont(new XISGDIFont(Typeface.DEFAULT, 12));
		Rect one = buffer.measureText("W", 0, -1);
		assertTrue(one.width() > 5);
		// breakText counts the characters that fit: room for two W widths plus 2 pixels fits two
		// of the four.
		assertEquals(2, buffer.breakText("WWWW", one.width() * 2 + 2));
		buffer.drawText("W", 0, 0, Color.BLACK);
		// Counts pixels with any alpha in the top-left 10x10 area to show that drawText left ink
		// there.
		int inked = 0;
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				inked += Color.alpha(pixels.getPixel(x, y)) > 0 ? 1 : 0;
			}
		}
		assertTrue(inked > 5);
		// the host's surface gives no canvas: the flush is dropped, as on a surface not ready
		activity.flushBitMap(pixels);

		// Shrinking to 20x20 keeps the top-left content, so (5,5) is still transparent from the
		// earlier clear.
		buffer.resize(20, 20);
		assertEquals(20, buffer.getBitmap().getWidth());
		assertEquals(Color.TRANSPARENT, buffer.getBitmap().getPixel(5, 5));
		// Growing to 50x30 keeps the old pixels, such as red at (15,5), and the new area at
		// (45,25) starts transparent.
		buffer.resize(50, 30);
		assertEquals(50, buffer.getBitmap().getWidth());
		assertEquals(Color.RED, buffer.getBitmap().getPixel(15, 5));
		assertEquals(Color.TRANSPARENT, buffer.getBitmap().getPixel(45, 25));
	}

	@Test
	public void bitmapsDrawWithAlphaColourMatrixMatrixAndGameScale() {
		// 320 / 160 and 470 / 235 both give 2.0, so the game scale is the same on each axis.
		new CXISMiscService().setGameSize(160, 235); // 2.0 on the 320x470 screen
		Bitmap green = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		XISGDIBuffer buffer = new XISGDIBuffer(1, 20, 20);
		Bitmap pixels = buffer.getBitmap();

		// With the last argument true, the position and size are both doubled: the 2x2 bitmap at
		// (1,1) covers 2 to 5, so (5,5) is green and (1,1) is untouched.
		buffer.drawBitMap(green, 1, 1, 0, 0, -1, -1, 255, null, null, true);
		assertEquals(Color.GREEN, pixels.getPixel(5, 5));
		assertEquals(Color.TRANSPARENT, pixels.getPixel(1, 1));

		buffer.drawBitMap(green, 10, 0, 0, 0, -1, -1, 0x80, null, null, false);
		// An alpha of 0x80 is carried into the result: opaque green drawn onto transparent pixels
		// reads 0x8000ff00.
		assertEquals(0x8000ff00, pixels.getPixel(10, 0));

		// The matrix has four rows of five for R, G, B and A. Index 11 feeds green into blue and
		// index 18 keeps alpha, so green becomes opaque blue.
		float[] greenToBlue = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0 };
		buffer.drawBitMap(green, 0, 10, 0, 0, -1, -1, 255, null, greenToBlue, false);
		assertEquals(Color.BLUE, pixels.getPixel(1, 11));

		// The 3x3 row-major matrix translates by (5,5). The bitmap placed at (10,10) lands at 15
		// to 16, so (16,16) is green and (11,11) stays transparent.
		float[] translate = { 1, 0, 5, 0, 1, 5, 0, 0, 1 };
		buffer.drawBitMap(green, 10, 10, 0, 0, -1, -1, 255, translate, null, false);
		assertEquals(Color.GREEN, pixels.getPixel(16, 16));
		assertEquals(Color.TRANSPARENT, pixels.getPixel(11, 11));
	}
}
