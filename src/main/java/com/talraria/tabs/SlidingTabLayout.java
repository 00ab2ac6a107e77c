/*
 * Builds a scrolling row of TextView tabs from a ViewPager's adapter and keeps the row and the
 * pager in step in both directions. A tap on a tab calls setCurrentItem. The page-change listener
 * calls select, which marks the matching tab, records its index in TabStrip, redraws and scrolls
 * the row to it. TabStrip is the scroll view's only child and draws the underline in onDraw from
 * that recorded index. setDistributeEvenly has to come before setViewPager, because each tab's
 * layout params are chosen as it is built; a colorizer may be set at any time, since setting it
 * only redraws.
 */
package com.talraria.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager: one tab per page, titled by the adapter's getPageTitle. The
 * selected tab is underlined in the colorizer's colour and follows the pager; a tap on a tab shows
 * its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the underline colour for a page position; without a colorizer the underline is dark
     * grey.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets evenly weighted tabs stretch across the whole width when the
        // row is narrower than the view.
        setFillViewport(true);

        tabStrip = new TabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {

        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {

        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {

        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp in pixels, truncated; at density 2.0 each side of a tab gets 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        // The pager must already have its adapter; one tab is made per page, in page order.
        for (int i = 0; i < adapter.getCount(); i++) {

            // A final copy of i, captured by the click listener so each tab opens its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewPager.setCurrentItem(position);
                }
            });

            // Width 0 with weight 1 splits the strip equally among the tabs; otherwise each tab
            // wraps its title and the row scrolls.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Keeps the tabs following swipes as well as taps.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                select(position);
            }
        });

        // onPageSelected fires only on a change, so the current page is marked here once.
        select(viewPager.getCurrentItem());
    }

    /**
     * An out-of-range position selects no tab and skips the scroll, and onDraw then finds no child
     * and draws nothing.
     */
    private void select(int position) {

        for (int i = 0; i < tabStrip.getChildCount(); i++) {

            tabStrip.getChildAt(i).setSelected(i == position);
        }

        tabStrip.selected = position;
        tabStrip.invalidate();

        View tab = tabStrip.getChildAt(position);
        if (tab != null) {

            // Scrolls so the tab's left edge sits at the row's left edge, as far as the scroll
            // range allows.
            smoothScrollTo(tab.getLeft(), 0);
        }
    }

    /**
     * Holds the tabs and draws the indicator under the selected one.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private TabColorizer colorizer;
        private int selected;

        TabStrip(Context context) {

            super(context);
            // A LinearLayout is set to skip drawing by default; clearing that flag makes onDraw
            // run.
            setWillNotDraw(false);
            // 3 dp in pixels, e.g. 6 px at density 2.0.
            indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            View tab = getChildAt(selected);
            if (tab == null) {

                return;
            }

            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(selected) : Color.DKGRAY);
            // Covers the selected tab's width along the bottom indicatorHeight pixels of the
            // strip.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), paint);
        }
    }
}
