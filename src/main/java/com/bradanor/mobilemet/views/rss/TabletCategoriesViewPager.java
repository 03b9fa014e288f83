/*
 * Shows a swipeable pager of category feeds, built from the CategoriesPageModel that
 * BaronWeatherConfig.getPage returns for this fragment, and keeps the selected page across pause,
 * view teardown and saved state. The page number lives in lastPage and is written by onPause,
 * onDestroyView and restored bundles. onViewCreated builds the adapter and then moves the pager to
 * that page or, when none is remembered, to the feed named by the "feed" argument. refresh
 * rebuilds the adapter only while a view exists.
 */
package com.bradanor.mobilemet.views.rss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.bradanor.mobilemet.utils.config.BaronWeatherConfig;
import com.baronweather.forecastsdk.utils.Logger;

import java.util.Locale;

public class TabletCategoriesViewPager extends Fragment implements Util.PageRefresh {
    static final String TAG ="WxApp:TabletCatsVP";

    private ViewPager2 viewPager = null;
    protected CategoriesPagerAdapter adapter = null;

    /**
     * The page to reopen, or -1 when none is remembered, in which case getActivePage falls back to
     * the "feed" argument.
     */
    protected int lastPage = -1;
    public TabletCategoriesViewPager() {
        // Required empty public constructor
    }

    /**
     * Resolves the page in this order: the remembered lastPage, then the index of the first feed
     * whose _id equals the "feed" argument, else -1. Example: lastPage -1, feed 42, feed ids [7,
     * 42] gives 1. It reads adapter.pageModel, so the adapter must already exist.
     */
    public int getActivePage() {

        if(this.lastPage >= 0) {
            return this.lastPage;
        }

        if(getArguments() != null) {
            // Bundle.getLong returns 0 when "feed" is absent, so only a feed with _id 0 would then
            // match.
            long findFeedId = getArguments().getLong("feed");
            Logger.dLog(TAG,String.format("find active page %s",findFeedId), this.getContext());
            for (int i = 0; i < this.adapter.pageModel.feed_list.size(); i++) {
                if (this.adapter.pageModel.feed_list.get(i).feed._id == findFeedId) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here too, so a state saved again before the view returns keeps the page.
        if(savedInstanceState != null) {
            this.lastPage = savedInstanceState.getInt("current_page");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup parent,
            Bundle savedInstanceState
    ) {
        Logger.dLog(TAG,"onCreateView()", this.getContext());
        // Not attached here; the fragment manager adds the returned view to the parent itself.
        View view = inflater.inflate(R.layout.tablet_categories_viewpager, parent, false);
        // Must be set before onViewCreated, which passes this pager to the new adapter.
        this.viewPager = view.findViewById(R.id.categoriesViewPager);

        return view;
    }

    @Override
    public void onDestroy() {
        Logger.dLog(TAG,"onDestroy()", this.getContext());
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        Logger.dLog(TAG,"onDestroyView()", this.getContext());
        super.onDestroyView();
        // Remembers the shown page before references are dropped. Clearing the adapter makes
        // onViewCreated build a fresh one bound to the next view's pager.
        this.lastPage = this.viewPager.getCurrentItem();
        this.adapter = null;
        this.viewPager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recorded on every pause, so a later view rebuild or state save reopens this page.
        this.lastPage = this.viewPager.getCurrentItem();
    }

    @Override
    public void onResume() {
        Logger.dLog(TAG,"onResume()", this.getContext());
        super.onResume();

        // Logged on every resume, not only the first time the fragment is shown.
        AnalyticsManager.getInstance().logEvent("RSS_Tile_Clicked", null);
        Util.logPageView(this.getActivity().getApplicationContext(), this);
    }

    /**
     * Saves the current page, or the remembered one while there is no view, so it can be restored
     * in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_page", this.viewPager != null ? this.viewPager.getCurrentItem() : this.lastPage);
    }

    @Override
    public void onStart() {
        Logger.dLog(TAG,"onStart()", this.getContext());
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.dLog(TAG,"onStop()", this.getContext());
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.dLog(TAG, "onViewCreated()", this.getContext());

        super.onViewCreated(view, savedInstanceState);

        // The adapter is null on first creation and after each onDestroyView, so every new view
        // gets its own adapter.
        if(this.adapter == null) {
            Logger.dLog(TAG, " - Create TabsAdapter", this.getContext());
            CategoriesPageModel pModel = BaronWeatherConfig.getPage(this);
            this.adapter = new CategoriesPagerAdapter(this, this.viewPager, pModel);
        }

        if(savedInstanceState != null) {
            Logger.dLog(TAG, " - savedInstanceState exists", this.getContext());
            // Overrides the page kept in memory.
            this.lastPage = savedInstanceState.getInt("current_page");
        }

        Logger.dLog(TAG, String.format(Locale.US,"lastpage %d", this.lastPage), this.getContext());

        // Must run after the adapter exists, because getActivePage reads the adapter's page model.
        this.setActivePage();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState){
        Logger.dLog(TAG,String.format("onViewStateRestored() %s",
                savedInstanceState == null ? "null" : "got bundle"), this.getContext());
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void refresh() {
        // Without a view there is no pager to bind, so the refresh is skipped; the next
        // onViewCreated loads the model anyway.
        if(this.adapter != null && viewPager != null) {
            CategoriesPageModel pModel = BaronWeatherConfig.getPage(this);
            // The page position is not re-applied here after the adapter is replaced.
            this.adapter = new CategoriesPagerAdapter(this, viewPager, pModel);
        }
    }

    public void resetPageSelection() {
        // With the remembered page cleared, the next setActivePage goes back to the page of the
        // "feed" argument.
        this.lastPage = -1;
    }

    public void setActivePage() {
        // When no page resolves (-1), the pager is left on its current item.
        if(this.adapter != null && this.getActivePage() >= 0) {
            this.viewPager.setCurrentItem(this.getActivePage());
        }
    }

}
