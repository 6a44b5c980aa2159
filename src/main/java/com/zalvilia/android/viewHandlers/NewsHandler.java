/*
 * Pages a news feed into an ArrayAdapter, first from MainCache and then from ServerApi. load picks
 * the cache or the server. fetchData asks the server for currentPage, replaces the list on page 1
 * and caches it, and appends later pages. canFetch blocks a second request while one runs and
 * lastPage stops the same page being asked twice. reloads, bumped by invalidateAndReload, lets
 * answers for an earlier profile, filter or sort be dropped. Callers set profile, filter and sort,
 * then call load or addNextPage.
 */
package com.zalvilia.android.viewHandlers;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.zalvilia.android.constants.AppConsts;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.views.feedviews.filter.FilterTypes;

import java.util.List;

public class NewsHandler {

    private Context context;
    private ArrayAdapter<NewsPost> adapter;
    private OnError onErrorHandler;
    private int lastPage = 0, currentPage = 1;
    private String profileId = "";
    private String sortBy = null;
    private String filter = null;
    private boolean canFetch = true;
    /**
     * Counts the restarts by invalidateAndReload, so an answer asked for before the latest one
     * (another profile, filter or sort) is dropped.
     */
    private int reloads = 0;
    private Runnable onStoppedFetching;
    private Runnable onNoData;

    public NewsHandler(Context context, ArrayAdapter<NewsPost> adapter, String profileId, final OnError onErrorHandler){
        this.context = context;
        this.adapter = adapter;
        this.profileId = profileId;

        // Wraps the caller's handler so a failed request re-enables fetching and runs
        // onStoppedFetching before the caller sees the error; lastPage is unchanged, so the same
        // page can be asked again.
        this.onErrorHandler = new OnError() {
            @Override
            public void onError(ErrorMessage errorText) {
                canFetch = true;
                if (onStoppedFetching != null)onStoppedFetching.run();
                onErrorHandler.onError(errorText);
            }
        };
    }

    public void setOnStoppedFetching(final Runnable onStoppedFetching) {
        this.onStoppedFetching = onStoppedFetching;
    }

    public void setProfileId(String profileId){
        this.profileId = profileId;
        invalidateAndReload();
    }

    /**
     * Resetting lastPage to 0 is what lets page 1 pass the currentPage == lastPage check in
     * fetchData again.
     */
    public void invalidateAndReload() {
        reloads++;
        lastPage = 0;
        currentPage = 1;
        canFetch = true;

        load(true);

    }

    public synchronized void load(boolean forcNewData) {
        if (forcNewData){
            canFetch = true;
        }
        // Only an unforced load on page 1 reads the cache; a forced load, or any load past page 1,
        // goes to the server.
        if (currentPage <= 1 && !forcNewData) {
            fetchCache();
        }
        else {
            Log.d("FILIDEBUG", "Load forcing fetch data - currentPage: " + currentPage);
            fetchData();
        }
    }

    private synchronized void fetchData(){
        // Example: once page 3 has been answered, lastPage is 3, so another call with currentPage
        // 3 returns at once.
        if (!canFetch || currentPage == lastPage) return;
        canFetch = false;
        final int reload = reloads;

        ServerApi.getInstance(context).getNewsFeed(profileId, filter, sortBy, currentPage,  new OnSuccess<List<NewsPost>>() {
            @Override
            public void onSuccess(List<NewsPost> value) {
                // The counter captured at request time differs from the current one only if
                // invalidateAndReload ran since; such an answer is dropped without touching the
                // adapter or the flags.
                if (reload != reloads) return;
                if (onStoppedFetching != null)onStoppedFetching.run();

                if (value.size() == 0) {
                    // An empty first page under a non-empty filter or sort replaces the list with
                    // the empty result; empty strings count as no filter or sort. Otherwise
                    // onNoMoreData decides.
                    if ((filter != null && filter.length() > 0 || sortBy != null && sortBy.length() > 0)
                            && currentPage == 1)
                        showData(value);
                    else {
                        onNoMoreData();
                    }
                }
                else{
                    if (currentPage == 1){
                        showData(value);
                        MainCache.setNewsFeed(profileId, filter, sortBy, value, context);
                    }
                    else{
                        addData(value);
                    }

                    // Turned back on only when posts arrived; after an empty answer it stays false
                    // until a forced load, invalidateAndReload or an error resets it.
                    canFetch = true;
                }

                // Set after empty answers too; when onNoMoreData has reset currentPage to 1,
                // lastPage becomes 1 and page 1 is not asked again until invalidateAndReload.
                lastPage = currentPage;
            }
        }, onErrorHandler);
    }

    private void onNoMoreData() {
        Log.d("FILIDEBUG", "currentPage-onMoreData() " + currentPage);

        // The end-of-list message needs a page past 1 and more than AppConsts.NUM_OF_POSTS items
        // in the adapter, and then fetching stays off. Otherwise the feed counts as empty:
        // onNoData runs and paging restarts at page 1.
        if (currentPage > 1 && adapter.getCount() > AppConsts.NUM_OF_POSTS){
            if (onStoppedFetching != null)onStoppedFetching.run();

            String message = LangHandler.getInstance(context).lookup("list_end_message");
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            canFetch = false;
        }
        else {
            if (onNoData != null) onNoData.run();
            currentPage = 1;
        }
    }

    private void addData(List<NewsPost> value) {
        adapter.addAll(value);
        adapter.notifyDataSetChanged();
    }

    private boolean fetchCache(){
        boolean fetched = false;
        if (canFetch) {
            canFetch = false;
            final int reload = reloads;
            fetched = MainCache.getNewsFeed(context, profileId, filter, sortBy, new OnSuccess<List<NewsPost>>() {
                @Override
                public void onSuccess(List<NewsPost> value) {
                    if (reload != reloads) return;
                    if (onStoppedFetching != null) onStoppedFetching.run();
                    // Restored before fetchData, whose guard would otherwise return at once when
                    // the cache is empty.
                    canFetch = true;
                    if (value == null || value.size() == 0){
                        Log.d("FILIDEBUG", "fetchCache - fetchData() ");
                        fetchData();
                    }
                    else{
                        showData(value);
                    }
                }
            }, onErrorHandler);
        }

        return fetched;
    }

    private void showData(List<NewsPost> data) {
        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();
    }


    /**
     * Only moves forward. A page at or below currentPage is ignored, and so is any page while a
     * request runs, so that its answer is not taken for the new page; a later call asks again.
     */
    public void addNextPage(int nextPage) {
        if (currentPage < nextPage && canFetch){
            currentPage = nextPage;
            fetchData();
        }
    }

    public void setSortAndFilter(String filter, String sortBy) {
        this.filter = filter;
        this.sortBy = sortBy;

        invalidateAndReload();
    }

    public int getNumOfPosts(){
        return adapter.getCount();
    }

    public void performFilter(FilterTypes type) {
        // Both start empty, and empty strings count as unset in fetchData; overview sets the
        // filter to null, and reverseTimeline sets only a sort, leaving the filter empty.
        String filter = "";
        String sortBy = "";

        switch (type){
            case wishList:
                filter = "FHWishlist";
                break;
            case qoute:
                filter = "FHQuotation";
                break;
            case note:
                filter = "FHNote";
                break;
            case foto:
                filter = "FHPicture";
                break;
            case drawing:
                filter = "FHDrawing";
                break;
            case reverseTimeline:
                sortBy = "PublishDate";
                break;
            case overview:
                filter = null;
                break;
            default:
                break;
        }

        setSortAndFilter(filter, sortBy);
    }

    public void setonNoData(final Runnable onNoData) {
        this.onNoData = onNoData;
    }
}
