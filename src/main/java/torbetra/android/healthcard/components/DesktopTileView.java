/*
 * Builds a vertical tile from XML attributes: its title, text colour, two icons, and highlighted,
 * badge and pinned flags. It inflates R.layout.desktop_tile into itself and treats child 0 as the
 * icon and child 1 as the title. The flags are fixed at construction. Callers later switch the
 * icon with setIconState and read the flags and lock state back to decide how to refresh the tile.
 */
package torbetra.android.healthcard.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import torbetra.android.healthcard.R;

public class DesktopTileView extends LinearLayout {

    /**
     * Shown when setIconState gets true; the inactive drawable is shown for false.
     */
    private final Drawable activeIcon;
    private final Drawable inactiveIcon;
    private final ImageView iconView;
    private final TextView titleView;

    private boolean highlighted = false;
    private boolean hasBadge = false;
    private boolean pinned = false;

    private String colorValue = "";

    /**
     * Kept as the inverse of the last setIconState argument, so getLocked reports true exactly
     * when the active icon is showing.
     */
    private boolean unlocked = false;

    public DesktopTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesktopTileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The R.styleable.DesktopTileView_* indexes below are positions in R.styleable.DesktopTileView,
        // not resource ids.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DesktopTileView, 0, 0);

        String title = a.getString(R.styleable.DesktopTileView_tileTitle);
        colorValue = a.getString(R.styleable.DesktopTileView_tileColor);
        boolean showTitle = a.getBoolean(R.styleable.DesktopTileView_tileShowTitle, true);
        activeIcon = a.getDrawable(R.styleable.DesktopTileView_tileActiveIcon);
        inactiveIcon = a.getDrawable(R.styleable.DesktopTileView_tileInactiveIcon);
        highlighted = a.getBoolean(R.styleable.DesktopTileView_tileHighlighted, false);
        hasBadge = a.getBoolean(R.styleable.DesktopTileView_tileHasBadge, false);
        pinned = a.getBoolean(R.styleable.DesktopTileView_tilePinned, false);
        a.recycle();

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The casts below expect this view's child 0 to be an ImageView and child 1 a TextView
        // after inflation; another child order in the layout throws ClassCastException.
        li.inflate(R.layout.desktop_tile, this, true);
        iconView = (ImageView) this.getChildAt(0);
        iconView.setImageDrawable(activeIcon);
        titleView = (TextView) this.getChildAt(1);
        titleView.setText(title);
        // A missing or empty tileColor falls back to black. A non-empty value must be a string
        // Color.parseColor accepts, such as #RRGGBB, or construction throws
        // IllegalArgumentException.
        int color = Color.parseColor(TextUtils.isEmpty(colorValue) ? "#000000" : colorValue);
        titleView.setTextColor(color);
        titleView.setTextSize(16);
        titleView.setTypeface(ResourcesCompat.getFont(context, R.font.nunito_semibold));

        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setClickable(true);
        this.setFocusable(true);

        // The second call overrides the first, so the icon ends active only when the tile is
        // neither highlighted nor badged. For example, hasBadge=true and highlighted=false shows
        // the inactive icon and leaves getLocked false.
        setIconState((!highlighted)); // if tile is highlighted dont set icon state to true
        setIconState((!hasBadge && !highlighted)); // if tile is highlighted or hasBadge dont set icon state to true
    }

    public void setIconState(boolean iconState) { // Sets tile icon to active or inactive icon.
        iconView.setImageDrawable(iconState ? activeIcon : inactiveIcon);
        unlocked = !iconState;
    }

    public boolean isBadged() { // Returns bool if tile has a badge or not
        return hasBadge;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean getLocked() {
        return !unlocked;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTileTitle(String string) {
        titleView.setText(string);
    }
}
