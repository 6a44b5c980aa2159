/*
 * Merges two adapters into one list: the child adapter's rows come first, then the news posts.
 * When there are no posts and an empty view has been supplied, that view fills one row after the
 * child rows. Each position past the child rows is mapped to a news position by subtracting the
 * child count. The observer registered in the constructor forwards change notices from both inner
 * adapters, so the merged counts are recomputed.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.server.models.Profile;

public class CompChildNewsAdapter extends ArrayAdapter<NewsPost> {

    /**
     * View type ids 0 to 2 must stay below NUM_OF_TYPES, because the list keeps a separate recycle
     * pool per type.
     */
    private static final int TYPE_OF_EMPTY_VIEW = 2;
    private final static int TYPE_OF_CHILD_INFO = 0;
    private final static int TYPE_OF_FEED_VIEW = 1;
    private static final int NUM_OF_TYPES = 3;
    private ArrayAdapter<Profile> childAdapter;
    private ArrayAdapter<NewsPost> newsAdapter;
    /**
     * Stays set once given; it is shown only while the news adapter is empty.
     */
    private View emptyView = null;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }
    };

    public CompChildNewsAdapter (Context context, ArrayAdapter<Profile> childAdapter,
                                        ArrayAdapter<NewsPost> newsAdapter) {
        super(context, 0);

        this.childAdapter = childAdapter;
        this.newsAdapter = newsAdapter;

        // Each notifyDataSetChanged on either inner adapter now also refreshes the merged list.
        childAdapter.registerDataSetObserver(dataSetObserver);
        newsAdapter.registerDataSetObserver(dataSetObserver);
    }

    public ArrayAdapter<Profile> getChildAdapter() {
        return this.childAdapter;
    }
    public ArrayAdapter<NewsPost> getNewsAdapter() {
        return this.newsAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 1 child row and 3 posts, position 0 goes to the child adapter, and positions 1 to 3
        // become news positions 0 to 2.
        return position < childAdapter.getCount() ?
                childAdapter.getView(position, convertView, parent) : newsAdapter.getCount() == 0 && emptyView != null ? emptyView :
                newsAdapter.getView(position - childAdapter.getCount(), convertView, parent);
    }

    @Override
    public NewsPost getItem(int position) {
        // Child rows and the empty row have no NewsPost, so both return null. Because && binds
        // tighter than ||, the empty test applies only to positions past the child rows.
        return position < childAdapter.getCount() || newsAdapter.getCount() == 0 && emptyView != null ? null :
                newsAdapter.getItem(position - childAdapter.getCount());
    }

    @Override
    public int getViewTypeCount() {
        return NUM_OF_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < childAdapter.getCount()) {
            return TYPE_OF_CHILD_INFO;    // child
        } else if (newsAdapter.getCount() == 0 && emptyView != null) {
            return TYPE_OF_EMPTY_VIEW;
        } else {
            return TYPE_OF_FEED_VIEW;   // news feed
        }
    }

    @Override
    public int getCount() {
        // For example, 1 child row, 0 posts and an empty view set give 1 + 0 + 1 = 2. With no rows,
        // no posts and no empty view the count is 0, as there is no row to show.
        int val = newsAdapter.getCount() == 0 && emptyView != null ? 1 : 0;
        return (childAdapter.getCount() + newsAdapter.getCount()) + val;
    }

    public void showEmptyCurrently(View v) {
        this.emptyView = v;
        notifyDataSetChanged();
    }


}
