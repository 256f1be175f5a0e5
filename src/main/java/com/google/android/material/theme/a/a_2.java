package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import b.a.o.d_2;

import c.a.a.b.b_2;

/**
 * Wraps a context in a theme read from view attributes and applies the theme overlay on top.
 */
public class a_2 {

  /**
   * Both entries are read by index in a(): index 0 is android:theme and index 1 is b_2.E, so
   * adding or reordering entries changes which id wins.
   */
  private static final int[] a = {
      android.R.attr.theme,
      b_2.E
  };

  private static final int[] b = { b_2.t };

  private static int a(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, a);
    int ta_0 = array.getResourceId(0, 0);
    int ta_1 = array.getResourceId(1, 0);
    array.recycle();

    // android:theme takes precedence; the second attribute is used only when the first is absent
    // or unresolved (0), and 0 is returned if neither is set.
    return ta_0 == 0 ? ta_1 : ta_0;
  }

  private static int b(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    // Unlike a(), this lookup honours defStyleAttr and defStyleRes, so the theme can come from a
    // default style as well as from the XML attrs.
    TypedArray a = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);

    int themeId = a.getResourceId(0, 0);
    a.recycle();

    return themeId;
  }

  /**
   * Returns a wrapped {@link Context} if the attrs name a theme that the context does not use yet,
   * otherwise the given context
   */
  public static Context c(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    int dialogTheme = b(context, attrs, defStyleAttr, defStyleRes);

    // Skipping the wrap when the context already carries this theme avoids stacking identical
    // wrappers on nested views.
    boolean sameTheme = context instanceof d_2
        && ((d_2) context).c() == dialogTheme;

    if (dialogTheme != 0 && !sameTheme) {
      Context themedContext = new d_2(context, dialogTheme);
      // The overlay is read from the original context, then applied with force=true so its values
      // replace those of the wrapped theme.
      int overlayId = a(context, attrs);

      if (overlayId != 0) {
        themedContext.getTheme().applyStyle(overlayId, true);
      }

      return themedContext;
    }

    return context;
  }
}
