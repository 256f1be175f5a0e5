package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Wraps a context in a theme read from view attributes and applies the theme overlay on top.
 */
public class MaterialThemeOverlay {

  /**
   * Both entries are read by index in obtainAndroidThemeOverlayId(): index 0 is android:theme and
   * index 1 is R.attr.theme, so adding or reordering entries changes which id wins.
   */
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {
      android.R.attr.theme,
      R.attr.theme
  };

  /**
   * The single entry is read at index 0 in obtainMaterialThemeOverlayId(), so that lookup depends
   * on this array's order.
   */
  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = { R.attr.materialThemeOverlay };

  private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
    int androidThemeId = array.getResourceId(0, 0);
    int appThemeId = array.getResourceId(1, 0);
    // The ids are copied out before recycle(), because a recycled TypedArray must not be read
    // again.
    array.recycle();

    // android:theme takes precedence; the second attribute is used only when the first is absent
    // or unresolved (0), and 0 is returned if neither is set.
    return androidThemeId == 0 ? appThemeId : androidThemeId;
  }

  private static int obtainMaterialThemeOverlayId(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    // Unlike obtainAndroidThemeOverlayId(), this lookup honours defStyleAttr and defStyleRes, so
    // the theme can come from a default style as well as from the XML attrs.
    TypedArray a = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr,
        defStyleRes);

    int materialThemeOverlayId = a.getResourceId(0, 0);
    a.recycle();

    return materialThemeOverlayId;
  }

  /**
   * Returns a wrapped {@link Context} if the attrs name a theme that the context does not use yet,
   * otherwise the given context
   */
  public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    // A result of 0 means no materialThemeOverlay was found in the attrs or default styles, and
    // the context is returned unchanged.
    int materialThemeOverlayId =
        obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);

    // Skipping the wrap when the context already carries this theme avoids stacking identical
    // wrappers on nested views.
    boolean contextHasOverlay = context instanceof ContextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;

    // When the context already has this overlay, android:theme is not re-applied either; the given
    // context is returned as is.
    if (materialThemeOverlayId != 0 && !contextHasOverlay) {
      Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);
      // The overlay is read from the original context, then applied with force=true so its values
      // replace those of the wrapped theme.
      int androidThemeOverlayId = obtainAndroidThemeOverlayId(context, attrs);

      if (androidThemeOverlayId != 0) {
        // This applies to the wrapper's own theme, so the theme of the given context stays
        // untouched.
        contextThemeWrapper.getTheme().applyStyle(androidThemeOverlayId, true);
      }

      return contextThemeWrapper;
    }

    return context;
  }
}
