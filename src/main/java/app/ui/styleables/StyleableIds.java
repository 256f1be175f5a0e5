package app.ui.styleables;

import torbetra.android.healthcard.R;

/**
 * Attribute arrays of the app's custom views.
 */
public final class StyleableIds {

    /** Attributes of DesktopTileView, read by index 0 to 8 in declaration order. */
    public static final int[] DESKTOP_TILE_VIEW_ATTRS = R.styleable.DesktopTileView;

    private StyleableIds() {
    }
}
