/*
 * setViewPager builds one equal-width text tab per page from the pager's adapter and links the two
 * in both directions. A tab's click selects its page, and a page listener repaints the tabs so
 * only the current page's tab carries indicatorColor. Changing the color repaints right away.
 */
package oron3.hamilton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager. Tapping a tab selects its page, and the tab of
 * the selected page is marked in the indicator color.
 */
public class SlidingTabLayout extends LinearLayout {
    private ViewPager viewPager;
    private int indicatorColor = Color.WHITE;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Tabs are built only here, so they match the adapter's count and titles at the time of
        // this call.
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i, so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext(), null);
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 16, 16, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row, whatever its title
            // length.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected();
            }
        });
        markSelected();
    }

    public void setSelectedIndicatorColors(int color) {
        indicatorColor = color;
        markSelected();
    }

    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            // Before setViewPager runs there are no tabs, so the null check only guards the pager
            // lookup.
            boolean selected = viewPager != null && viewPager.getCurrentItem() == i;
            getChildAt(i).setBackgroundColor(selected ? indicatorColor : Color.TRANSPARENT);
        }
    }
}
