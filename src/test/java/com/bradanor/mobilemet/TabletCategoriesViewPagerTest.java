/*
 * Starts MainActivity under Robolectric through AppHost's helpers and checks the categories pager:
 * the page it opens on, how the chosen page survives pause, detach, attach and recreation, what
 * refresh does, and the analytics events of a resume.
 */
package com.bradanor.mobilemet;

import static com.bradanor.mobilemet.AppHost.pageText;
import static com.bradanor.mobilemet.AppHost.pager;
import static com.bradanor.mobilemet.AppHost.start;
import static com.bradanor.mobilemet.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.views.rss.TabletCategoriesViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabletCategoriesViewPagerTest {

    /**
     * Detaching tears down the fragment's view but keeps the fragment; commitNow applies it before
     * the next step.
     */
    private static void detach(ActivityController<MainActivity> activity) {
        FragmentManager fragments = activity.get().getSupportFragmentManager();
        fragments.beginTransaction().detach(pager(activity)).commitNow();
    }

    private static void attach(ActivityController<MainActivity> activity) {
        FragmentManager fragments = activity.get().getSupportFragmentManager();
        fragments.beginTransaction().attach(pager(activity)).commitNow();
    }

    @Test
    public void opensOnTheFeedsPage() {
        // Feed 102 is expected to be the second of three feeds, so the pager should open on index
        // 1.
        ActivityController<MainActivity> activity = start(102L);

        assertEquals(3, view(pager(activity)).getAdapter().getItemCount());
        assertEquals("Top Stories", pageText(view(pager(activity)), 0));
        assertEquals("Severe Weather", pageText(view(pager(activity)), 1));
        assertEquals(1, view(pager(activity)).getCurrentItem());

        // No extra, or an id matching no feed, should leave the pager on the first page.
        assertEquals(0, view(pager(start(null))).getCurrentItem());
        assertEquals(0, view(pager(start(999L))).getCurrentItem());
    }

    @Test
    public void remembersTheSelectedPage() {
        ActivityController<MainActivity> activity = start(101L);
        TabletCategoriesViewPager pager = pager(activity);

        view(pager).setCurrentItem(2);
        activity.pause();
        assertEquals(2, pager.getActivePage());
        activity.resume();

        view(pager).setCurrentItem(1);
        detach(activity);
        attach(activity);
        // The view rebuilt after attach should come back on the page chosen before the detach.
        assertEquals(1, view(pager).getCurrentItem());

        view(pager).setCurrentItem(2);
        activity.recreate();
        assertEquals(2, view(pager(activity)).getCurrentItem());

        // Saved while the fragment has no view.
        detach(activity);
        // Page 2 was chosen before the previous recreate and is expected to come through this one
        // too.
        activity.recreate();
        attach(activity);
        assertEquals(2, pager(activity).getActivePage());

        pager(activity).resetPageSelection();
        // With the selection cleared, setActivePage should fall back to the first page.
        pager(activity).setActivePage();
        assertEquals(0, view(pager(activity)).getCurrentItem());
    }

    @Test
    public void refreshRebuildsThePagerWhileAViewExists() {
        ActivityController<MainActivity> activity = start(102L);
        RecyclerView.Adapter before = view(pager(activity)).getAdapter();

        pager(activity).refresh();
        // refresh is expected to make a new adapter rather than update the old one.
        assertNotSame(before, view(pager(activity)).getAdapter());
        assertEquals("Local Forecast", pageText(view(pager(activity)), 2));

        detach(activity);
        // Without a view, refresh must return quietly; the test fails only if it throws.
        pager(activity).refresh();
    }

    @Test
    public void resumeLogsTheClickAndThePageView() {
        start(null);

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        assertTrue(events.contains("RSS_Tile_Clicked"));
        // logEvent appends the Bundle's string form to the name, so the page name appears inside
        // the message.
        assertTrue(events.stream().anyMatch(e -> e.startsWith("page_view") && e.contains("TabletCategoriesViewPager")));
    }
}
