/*
 * A TabLayout that keeps the setViewPager name. setupWithViewPager builds the tabs from the
 * adapter's page titles and keeps the tab and page selection in step.
 */
package launcher.mcpe.manager.toolbar;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab strip over the pager: a tab for each page title; a tap on a tab shows its page.
 */
public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
