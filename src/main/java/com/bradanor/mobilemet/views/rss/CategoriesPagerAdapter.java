/*
 * Turns a categories page model into ViewPager2 pages: each entry of feed_list becomes one
 * full-size TextView showing that feed's title. The constructor installs the adapter on the given
 * pager, and the model is read again on every count and bind.
 */
package com.bradanor.mobilemet.views.rss;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;

/**
 * Shows one page per feed of the page model, with that feed's title, and sets itself as the
 * viewPager's adapter.
 */
public class CategoriesPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Fragment fragment;
    final CategoriesPageModel pageModel;

    public CategoriesPagerAdapter(Fragment fragment, ViewPager2 viewPager, CategoriesPageModel pageModel) {
        this.fragment = fragment;
        this.pageModel = pageModel;
        // From here on the pager takes its page count and its pages from this adapter.
        viewPager.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the model has no feed_list.
        return this.pageModel.feed_list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The fragment must be attached, or requireContext throws.
        TextView page = new TextView(this.fragment.requireContext());
        // ViewPager2 requires pages that fill it.
        page.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(page) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(this.pageModel.feed_list.get(position).feed.title);
    }
}
