/*
 * Pairs a Typeface with a float size. Neither can change after construction, because the class has
 * no setters.
 */
package com.lorrelio.android.platform.gdi;

import android.graphics.Typeface;

/**
 * XISGDIFont, a typeface and its size
 * 
 */
public class XISGDIFont {
  private Typeface typeface;
  private float fontSize;

  public XISGDIFont(Typeface typeface, float fontSize) {
    this.typeface = typeface;
    this.fontSize = fontSize;
  }

  public Typeface getTypeface() {
    return typeface;
  }

  public float getFontSize() {
    return fontSize;
  }
}
