package com.bradanor.mobilemet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bradanor.mobilemet.views.rss.TabletCategoriesViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's host: starts the real MainActivity under Robolectric, which stands in for Android,
 * and prints what its screen shows. Not a test, run only when named:
 * mvn -q test -Dtest=AppHost [-Dfeed=ID]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() {
        String feed = System.getProperty("feed");
        ViewPager2 pager = view(pager(start(feed == null ? null : Long.valueOf(feed))));
        for (int i = 0; i < pager.getAdapter().getItemCount(); i++) {
            System.out.println("page " + i + ": " + pageText(pager, i) + (i == pager.getCurrentItem() ? "  (current)" : ""));
        }
    }

    /**
     * Starts MainActivity as the launcher would, with the "feed" extra if feed is not null.
     */
    static ActivityController<MainActivity> start(Long feed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (feed != null) {
            intent.putExtra("feed", feed.longValue());
        }
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static TabletCategoriesViewPager pager(ActivityController<MainActivity> activity) {
        return (TabletCategoriesViewPager) activity.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static ViewPager2 view(TabletCategoriesViewPager pager) {
        return pager.requireView().findViewById(R.id.categoriesViewPager);
    }

    /**
     * The text of the page at position, bound by the pager's own adapter.
     */
    static String pageText(ViewPager2 pager, int position) {
        RecyclerView.Adapter adapter = pager.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(pager, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }
}
