package com.lorrelio.android.platform.gdi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.log.XISLog;

/**
 * XISGDIBuffer, present a buffer of xis
 * 
 */
public class XISGDIBuffer {
	private Bitmap bitmap; // xis buffer
	private Canvas canvas; // for draw
	private int id; // xis id;
	private Paint paint; // current paint of canvas
	private XISGDIFont curGDIFont; // current gdi font
	private Matrix matrix;
	private ColorMatrix colorMatrix;
	private boolean isClipping;

	/**
	 * This constructor leaves bitmap and canvas null, so setCanvas must come before any drawing,
	 * and resize and release do nothing.
	 */
	public XISGDIBuffer(int gdiId) {
		bitmap = null;
		canvas = null;
		id = gdiId;
		curGDIFont = null;
		matrix = new Matrix();
		colorMatrix = new ColorMatrix();
		isClipping = false;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public XISGDIBuffer(int gdiId, int w, int h) {
		XISLog.write("[DEBUG] XISGDIBuffer, width:" + w + " height:" + h);

		id = gdiId;
		bitmap = Bitmap.createBitmap(w, h, CXISMiscService.BITMAP_DEFAULT_CONFIG);
		canvas = new Canvas();
		canvas.setBitmap(bitmap);
		curGDIFont = null;
		matrix = new Matrix();
		colorMatrix = new ColorMatrix();
		isClipping = false;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public int getGDIBufferId() {
		return id;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void resize(int w, int h) {
		if (bitmap != null) {
			// The old bitmap is drawn at the top left of the new one: cut where it is smaller,
			// transparent where it grows. The old one is recycled only after the copy.
			Bitmap newBitMap = Bitmap.createBitmap(w, h, bitmap.getConfig());
			new Canvas(newBitMap).drawBitmap(bitmap, 0, 0, null);
			bitmap.recycle();
			bitmap = newBitMap;
			canvas.setBitmap(bitmap);
		}
	}

	/**
	 * Draww bit map to purpose with xis
	 * 
	 * @param bitMap
	 * @param x: start coordinate
	 * @param y: start coordinate
	 * @param srcX: The x coordinate of the region in the source Bitmap to copy
	 * @param srcY: The y coordinate of the region in the source Bitmap to copy
	 * @param w: width, -1 for the bitmap's width
	 * @param h: height, -1 for the bitmap's height
	 * @param alpha: The alpha channel
	 * @param matrix: The matrix use to transform the bitMap before drawing
	 * @param colorMatrix: Color matrix that apply filtering on each pixel
	 * @param isScale: is scal
	 */
	public void drawBitMap(Bitmap bitmap, int x, int y, int srcX, int srcY,
			int w, int h, int alpha, float[] matrix, float[] colorMatrix,
			boolean isScale) {

		if (w == -1) {
			w = bitmap.getWidth();
		}

		if (h == -1) {
			h = bitmap.getHeight();
		}

		// Alpha and the color filter go on the shared paint and are reset after the draw, so later
		// draws are unaffected.
		int oldAlpha = paint.getAlpha();
		paint.setAlpha(alpha);

		if (colorMatrix != null) {
			this.colorMatrix.set(colorMatrix);
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
			paint.setColorFilter(colorFilter);
		}

		Rect rectSrc = new Rect();
		Rect rectDst = new Rect();

		// Source and destination have the same size, so the copy is 1:1 before scaling. For
		// example, srcX 10 and w 20 give a source of 10 to 30.
		rectSrc.left = srcX;
		rectSrc.top = srcY;
		rectSrc.right = rectSrc.left + w;
		rectSrc.bottom = rectSrc.top + h;

		rectDst.left = x;
		rectDst.top = y;
		rectDst.right = rectDst.left + w;
		rectDst.bottom = rectDst.top + h;

		// Scale is applied before the caller matrix is concatenated, so the matrix works in
		// unscaled coordinates and its result is then scaled.
		if (isScale) {
			CXISMiscService miscService = new CXISMiscService();
			float scaleX = miscService.getXScalRatio();
			float scaleY = miscService.getYScalRatio();

			if (scaleX != 1 || scaleY != 1) {
				canvas.scale(scaleX, scaleY);
			}
		}

		if (matrix != null) {
			this.matrix.setValues(matrix);
			canvas.concat(this.matrix);
		}

		canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);

		// reset color
		paint.setColorFilter(null);

		// This resets to identity, dropping the scale, the matrix and any transform the canvas had
		// before the call.
		canvas.setMatrix(null);
		paint.setAlpha(oldAlpha);
	}

	/**
	 * Draw spot to purpose with xis
	 * 
	 * @param x
	 * @param y
	 * @param color
	 */
	public void drawSpot(int x, int y, int color) {
		int oldColor = paint.getColor();
		paint.setColor(color);
		canvas.drawPoint(x, y, paint);
		paint.setColor(oldColor);
	}

	/**
	 * fill with color
	 * 
	 * @param color
	 */
	public void fillColor(int color) {
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawColor(color);
		paint.setStyle(oldStyle);
	}

	/**
	 * clear with color
	 * 
	 * @param color
	 */
	public void clearColor(int color) {
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		// CLEAR mode sets pixels inside the clip to fully transparent whatever color is passed.
		canvas.drawColor(color, PorterDuff.Mode.CLEAR);
		paint.setStyle(oldStyle);
	}

	/**
	 * Draw line
	 * 
	 * @param startx
	 * @param starty
	 * @param endx
	 * @param endy
	 * @param color
	 * 
	 * @return void
	 */
	public void drawLine(int startx, int starty, int endx, int endy, int color) {
		int curColor = paint.getColor();
		paint.setColor(color);
		canvas.drawLine(startx, starty, endx, endy, paint);
		paint.setColor(curColor);
	}

	/**
	 * Draw rect
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param color
	 */
	public void drawRect(int x, int y, int w, int h, int color) {
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
	}

	/**
	 * draw text
	 * 
	 * @param text
	 * @param x
	 * @param y
	 * @param color
	 */
	public void drawText(String text, int x, int y, int color) {
		int curColor = paint.getColor();
		Paint.Align textAlign = paint.getTextAlign();
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.LEFT);
		Rect rect = measureText(text, 0, text.length());
		// The y argument of drawText is the baseline, so adding the bounds height puts the text
		// top near y. With height 12 and y 5, the baseline is 17.
		canvas.drawText(text, x, y + rect.height(), paint);
		paint.setColor(curColor);
		paint.setTextAlign(textAlign);
	}

	public void setBaseLine(int baseline) {
		XISLog.write("[WARNING] XISGDIBuffer.setBaseLine : invoke unimplement method.");

	}

	/**
	 * fill rectangle
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param color
	 */
	public void fillRect(int x, int y, int w, int h, int color) {
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
	}

	/**
	 * set clip
	 * 
	 * @param clipx
	 * @param clipy
	 * @param clipW
	 * @param clipH
	 */
	public void setClip(int clipx, int clipy, int clipW, int clipH) {
		// Going back to the unclipped state discards any earlier clip instead of intersecting with
		// it; current targets refuse Region.Op.REPLACE. clipW and clipH are sizes, not right and
		// bottom edges.
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(clipx, clipy, clipx + clipW, clipy + clipH);
		isClipping = true;
	}

	/**
	 * clear clip
	 */
	public void clsClip() {
		// Resets the clip to the whole canvas.
		canvas.restoreToCount(1);
		isClipping = false;
	}

	/**
	 * getClip
	 * 
	 * @return clip bounds
	 */
	public Rect getClip() {
		return canvas.getClipBounds();
	}

	public boolean isClip() {
		return isClipping;
	}

	/**
	 * measure text
	 * 
	 * @param text
	 * @param offset: start position
	 * @param count: of text, -1 for the whole text
	 * @return rect of text
	 */
	public Rect measureText(String text, int offset, int count) {
		int textLength = count;
		Rect re = new Rect();
		// With -1 the count is the whole text length, so offset must be 0 for the end to stay
		// inside the string.
		if (count == -1) {
			textLength = text.length();
		}

		paint.getTextBounds(text, offset, offset + textLength, re);

		return re;
	}

	/**
	 * breakText
	 * 
	 * @param text
	 * @param maxLen = maximum measured width of that are is only for one line
	 * 
	 * @return
	 */
	public int breakText(String text, int maxLen) {
		// Returns how many characters, counted from the start, fit within maxLen pixels in the
		// current paint font.
		return paint.breakText(text, true, maxLen, null);
	}

	/**
	 * getGDIFont
	 * 
	 * @return font
	 */
	public XISGDIFont getGDIFont() {
		return curGDIFont;
	}

	/**
	 * setGDIFont
	 * 
	 * @param font
	 * 
	 * @return void
	 */
	public void setGDIFont(XISGDIFont font) {
		// font must not be null. Its typeface and size become the paint's text settings for all
		// later text calls.
		paint.setTypeface(font.getTypeface());
		paint.setTextSize(font.getFontSize());
		curGDIFont = font;
	}

	/**
	 * draw colors
	 * 
	 * @param colors = [a r g b][a r g b][a....]
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void drawColors(int[] colors, int x, int y, int w, int h) {
		// Colors are row-major with a stride of w, so the array needs at least w*h entries.
		canvas.drawBitmap(colors, 0, w, x, y, w, h, true, paint);
	}

	public void release() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
