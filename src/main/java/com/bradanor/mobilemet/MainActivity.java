package com.bradanor.mobilemet;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bradanor.mobilemet.views.rss.TabletCategoriesViewPager;

/**
 * The app's start: shows the categories pager full screen, opened on the feed whose _id is the
 * intent's "feed" extra, if it has one.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the pager itself.
        if (savedInstanceState == null) {
            TabletCategoriesViewPager pager = new TabletCategoriesViewPager();
            if (getIntent().hasExtra("feed")) {
                Bundle args = new Bundle();
                args.putLong("feed", getIntent().getLongExtra("feed", 0));
                pager.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pager).commit();
        }
    }
}
