/*
 * Shows a news feed list whose header comes from ChildInfoAdapter and whose posts come from
 * NewsFeedAdapter, joined in a CompChildNewsAdapter. A NewsHandler fills the news adapter and is
 * asked to reload on swipe-to-refresh, on regained connectivity and when a post or ad screen
 * returns. Scrolling to the last post requests the next page. setProfile and setProfileId must be
 * called before onCreateView, because the view reads child and profileId when it builds the
 * adapters and the handler. The refresh spinner is cleared by stopFetching, which is handed to the
 * handler as its stopped-fetching callback.
 */
package com.zalvilia.android.views.feedviews;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.ChildInfoAdapter;
import com.zalvilia.android.adapters.CompChildNewsAdapter;
import com.zalvilia.android.adapters.NewsFeedAdapter;
import com.zalvilia.android.constants.AppConsts;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.ga.GaACategoryEnums;
import com.zalvilia.android.ga.GaEventEnums;
import com.zalvilia.android.internet.InternetCallback;
import com.zalvilia.android.internet.InternetHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.viewHandlers.NewsHandler;
import com.zalvilia.android.views.feedviews.filter.FilterSortCallback;
import com.zalvilia.android.views.feedviews.filter.FilterTypes;
import com.zalvilia.android.views.web.SimpleWebview;

public class NewsFragment extends Fragment implements FilterSortCallback, InternetCallback, AbsListView.OnScrollListener
{
    private InternetHandler internetHandler;
    private ListView listView;
    private NewsHandler handler;
    private String profileId = null;
    private OnError onErrorHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private CompChildNewsAdapter adapter;
    private Profile child;
    private final AdapterView.OnItemClickListener listItemClicked = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Posts with no type or no id are ignored. Type "fhad" in any letter case marks an ad;
            // anything else opens the post's detail screen with its id under "postid".
            NewsPost post = (NewsPost) parent.getItemAtPosition(position);
            if (post != null && post.getPostType() != null && post.getPostId() != null)
            {
                if (post.getPostType().equalsIgnoreCase("fhad"))
                {
                    handleOnAdClick(post);
                } else
                {
                    Intent intent = new Intent(getActivity(), postDetailsView.class);
                    intent.putExtra("postid", post.getPostId());
                    // Request code 0 routes the return through onActivityResult, which reloads the
                    // feed.
                    startActivityForResult(intent, 0);
                }
            }
        }

    };

    /**
     * External ads open their URL in whichever app handles ACTION_VIEW; the rest open the same URL
     * in SimpleWebview and also log an "Ad screen" view. Both branches first report the URL as an
     * ad event.
     */
    private void handleOnAdClick(NewsPost post)
    {
        if (post.getExternalAd())
        {
            MainApplication.reportEvent(getActivity(), GaEventEnums.AD_EVENT, GaACategoryEnums.OPEN_EXTERNAL, post.getExternalUrl());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(post.getExternalUrl()));
            startActivityForResult(intent, 0);
        } else
        {
            MainApplication.reportEvent(getActivity(), GaEventEnums.AD_EVENT, GaACategoryEnums.OPEN_INTERNALLY, post.getExternalUrl());
            MainApplication.reportScreen("Ad screen", getActivity());
            Intent intent = new Intent(getActivity(), SimpleWebview.class);
            intent.putExtra("url", post.getExternalUrl());
            startActivityForResult(intent, 0);
        }
    }


    public String getProfileId()
    {
        return profileId;
    }

    /**
     * Before onCreateView, only the id is kept, for the handler's constructor; afterwards it is
     * also forwarded to the live handler.
     */
    public void setProfileId(String id)
    {
        profileId = id;
        if (handler != null)
        {
            handler.setProfileId(id);
        }
    }

    public void setProfile(Profile child) {
        this.child = child;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.simple_listview_feed, container, false);
        listView = (ListView) rootView.findViewById(R.id.feed_view_list);
        ChildInfoAdapter childInfoAdapter = new ChildInfoAdapter(getActivity(), child, this);
        NewsFeedAdapter newsFeedAdapter = new NewsFeedAdapter(getActivity());
        adapter = new CompChildNewsAdapter(getActivity(), childInfoAdapter, newsFeedAdapter);
        ViewGroup group = (ViewGroup) View.inflate(getActivity(), R.layout.empty_view_feed, null);
        String txt = LangHandler.getInstance(getActivity()).lookup("news_stream_no_posts");
        TextView tv = ((TextView) group.findViewById(R.id.empty_view_feed_text));
        tv.setText(txt);
        FontHandler.setDefaultToTextView(tv);
        // Passes the adapter a placeholder view that carries the localized "news_stream_no_posts"
        // text.
        adapter.showEmptyCurrently(group);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(listItemClicked);
        initSwipeToRefresh();
        internetHandler = new InternetHandler(getActivity());
        // Listens for connectivity so that onInternet can reload; onStart and onStop re-register
        // and unregister this listener.
        internetHandler.registerToInternet(this);
        // The host activity must be a ZalviliaBaseActivity or this cast throws.
        onErrorHandler = ((ZalviliaBaseActivity) getActivity()).getDefaultErrorHandler();
        // The handler writes into newsFeedAdapter only; the composite adapter set on the list
        // wraps it together with the child header.
        handler = new NewsHandler(getActivity(), newsFeedAdapter, profileId, onErrorHandler);
        // Registered before load(false) so that the very first fetch can already clear the refresh
        // spinner.
        handler.setOnStoppedFetching(stopFetching);
        handler.load(false);
        return rootView;
    }

    private void initSwipeToRefresh()
    {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.simple_list_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Keeps the spinner on until stopFetching clears it.
                swipeRefreshLayout.setRefreshing(true);
                handler.invalidateAndReload();
            }
        });
    }


    @Override
    public void performFilter(FilterTypes type)
    {
        // Needs onCreateView to have run, since handler is created there.
        handler.performFilter(type);
    }

    @Override
    public void onInternet()
    {
        if (handler != null)
        {
            handler.invalidateAndReload();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Paging starts only once more than one post is loaded.
        if (handler != null && handler.getNumOfPosts() > 1)
        {

            // When the last visible list row is the last post, the next page number is derived
            // from the loaded count. With a page size of 20 and 40 posts, 40 / 20 = 2, so page 3
            // is requested. onScroll fires often, so this can run several times while the last
            // post stays visible.
            if (listView.getLastVisiblePosition() == handler.getNumOfPosts() - 1)
            {
                int nextPage = (handler.getNumOfPosts() / AppConsts.NUM_OF_POSTS);
                handler.addNextPage(nextPage + 1);
            }
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
        if (internetHandler != null)
        {
            // Registration follows visibility: it is restored here and dropped in onStop, so
            // connectivity changes while stopped trigger no reload.
            internetHandler.reRegister();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Schedules a redraw of the whole feed after the configuration change.
        rootView.postInvalidate();
    }


    @Override
    public void onStop()
    {
        super.onStop();
        if (internetHandler != null)
        {
            internetHandler.unRegister();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }


    /**
     * The data was updated or added to display
     * so stop loading to screen
     */
    private Runnable stopFetching = new Runnable()
    {
        @Override
        public void run()
        {
            // Ends the spinner started by a swipe; it runs as the handler's stopped-fetching
            // callback.
            swipeRefreshLayout.setRefreshing(false);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null)
        {
            // Every screen launched here uses request code 0, so the result code alone decides.
            // UPDATE_FEED_RESULT_CODE discards and refetches the feed; any other result calls
            // load(true).
            if (AppConsts.UPDATE_FEED_RESULT_CODE == resultCode)
            {
                handler.invalidateAndReload();
            } else
            {
                handler.load(true);
            }
        }
    }
}
