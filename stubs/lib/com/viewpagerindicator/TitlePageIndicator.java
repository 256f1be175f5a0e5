// Stand-in for TitlePageIndicator of the ViewPagerIndicator library (no usable package exists): only
// the members the app calls. setViewPager hands the titles on to androidx's PagerTabStrip, placed as
// a decor view at the top of the pager, and hides this view.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

public class TitlePageIndicator extends View {

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, this does not throw when the pager has no adapter.
     */
    public void setViewPager(ViewPager pager) {
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewPager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        pager.addView(new PagerTabStrip(getContext()), params);
        setVisibility(GONE);
    }
}
