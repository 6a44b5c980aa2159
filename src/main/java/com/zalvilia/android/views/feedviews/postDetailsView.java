/*
 * Shows one news post in full, found by the "postid" intent extra, and lets the user comment on
 * it, like it, share its current picture to Facebook, or edit or delete it. createAndSetView wires
 * the buttons and starts fetchData, which loads the post asynchronously into displayingPost and
 * render. The click handlers read those two fields, so they depend on that load having finished.
 * Actions that change the post clear the cached news feeds and either refetch the post or finish
 * with UPDATE_FEED_RESULT_CODE so the caller refreshes its feed.
 */
package com.zalvilia.android.views.feedviews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.CallbackManager;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.zalvilia.android.FullPostRenders.AbsFullPostRender;
import com.zalvilia.android.FullPostRenders.FullPostRenderFactory;
import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.CommentAdapter;
import com.zalvilia.android.constants.AppConsts;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.postModels.ComposePostFactory;
import com.zalvilia.android.postModels.ComposePostFactoryTypes;
import com.zalvilia.android.server.ImageLoaderSingleton;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.posts.FullNewsPost;
import com.zalvilia.android.server.models.posts.Ratings;
import com.zalvilia.android.viewHandlers.TagsDisplayer;
import com.zalvilia.android.views.composePost.composePost;
import com.zalvilia.android.views.dialogs.SimplePopupList;
import com.zalvilia.android.widgets.AutoSizeLayout;

import java.util.ArrayList;
import java.util.List;

public class postDetailsView extends ZalviliaBaseActivity {

    /**
     * Request code for the compose screen opened by editPost; onActivityResult matches it to
     * reload the post after editing.
     */
    private static final int RequestEditMode = 7575;
    private static final String bullet = "•";
    CommentAdapter commentAdapter ;
    /**
     * Set only by a successful fetchData; it stays null until the first server response arrives.
     */
    private FullNewsPost displayingPost ;
    /**
     * Chosen by post type in fetchData when the main view is updated; the share button reads the
     * shown image index from it.
     */
    private AbsFullPostRender render ;
    View fbShareBtn ;
    /**
     * Whether the current user likes the post. fetchData sets it from the server, and the like
     * button flips it locally before any server reply.
     */
    private boolean likeThis = false ;

    @Override
    public void createAndSetView(Bundle savedInstanceState) {

        // A non-null bundle means the activity is being recreated, so the screen view is reported
        // only on a fresh start.
        if (savedInstanceState == null)
            reportScreen("Post detail screen");

        setContentView(R.layout.post_details_view);
        setActionbarBackDisplay();
        String postId = getIntent().getStringExtra("postid") ;
        // Loads the post asynchronously and builds the full view; the listeners below are attached
        // before the data arrives.
        fetchData(true);

        findViewById(R.id.post_details_view_add_comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.reportButtonEvent(postDetailsView.this, "Create comment");
                String text = getTextFromView(R.id.post_details_view_comment_field);
                // Blank input is ignored, with no request and no message.
                if (text == null || text.length() == 0)
                    return ;
                // Clears the cached feeds so the feed screen reloads and shows the new comment
                // count.
                MainCache.removeNewsFeeds(postDetailsView.this);
                showLoading(lng.lookup("working_title"), lng.lookup("working_message"));
                ServerApi.getInstance(postDetailsView.this).postComment(postId, text, new OnSuccess<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        stopLoading();
                        setTextToView("", R.id.post_details_view_comment_field);
                        showToast(lng.lookup("general_success"));
                        // Passing false reloads only comments, likes and tags, keeping the
                        // existing render and its image position.
                        fetchData(false);
                    }
                }, getDefaultErrorHandler());
            }
        });

        fbShareBtn = getViewById(R.id.post_details_view_fbshare_btn);

        fbShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picks the item at the image index the render currently shows, e.g. index 2
                // shares the third picture of the post.
                int currentImage = render.getCurrentImageIndex(postDetailsView.this) ;
                String currentImageUrl = displayingPost.getItems().get(currentImage).getImageUrl() ;
                // The 0, 0 size limits ask Volley for the image at full size; the null config
                // leaves Volley's default bitmap format.
                ImageRequest request = new ImageRequest(currentImageUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                if (bitmap == null)
                                    return ;
                                Log.d("FILIDEBUG", "Loaded bitmap " + bitmap);
                                shareFacebookPhoto(bitmap) ;
                            }
                        }, 0, 0, null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("FILIDEBUG", "Error loading image: " + error);
                            }
                        });
                // Runs through the shared Volley queue; the share dialog opens only after the
                // bitmap has downloaded.
                ImageLoaderSingleton.getInstance(postDetailsView.this).getRequestQueue().add(request);
            }
        });

        View likeBtn = getViewById(R.id.post_details_view_like_btn) ;
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the post has loaded, taps do nothing.
                if (displayingPost != null) {

                    if (likeThis)
                        MainApplication.reportButtonEvent(postDetailsView.this, "Dislike");
                    else
                        MainApplication.reportButtonEvent(postDetailsView.this, "Like");

                    MainCache.removeNewsFeeds(postDetailsView.this);
                    // Sends the new state, the opposite of likeThis. The update is optimistic: the
                    // success callback ignores the reply, and a failure goes only to the default
                    // error handler without reverting the button.
                    ServerApi.getInstance(postDetailsView.this).postLiking(!likeThis, postId, new OnSuccess<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            //do nothing...
                        }
                    }, getDefaultErrorHandler());
                    // The flip happens right after the request is queued, so the button changes at
                    // once and does not wait for the server.
                    likeThis = !likeThis ;
                    handleLikeButton();
                }
            }
        });

        View moreBtn = findViewById(R.id.post_details_view_dot_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                MainApplication.reportButtonEvent(postDetailsView.this, "Post more (...)");
                // When getCanEdit is true the list holds the delete label at index 0 and the edit
                // label at index 1; otherwise it is empty.
                List<String> texts = new ArrayList<String>();
                if (displayingPost.getCanEdit())
                    texts.add(lng.lookup("post_detail_more_action_delete"));
                if (displayingPost.getCanEdit())
                    texts.add(lng.lookup("post_detail_more_action_edit"));

                SimplePopupList.createNewList(postDetailsView.this, texts, new OnSuccess<Integer>() {
                    @Override
                    public void onSuccess(Integer value) {
                        // Index 0 deletes if deletion is allowed, otherwise edits if editing is
                        // allowed, otherwise shows a rights message. Any other index edits only
                        // when both rights hold.
                        if (value == 0) {
                            if (displayingPost.getCanDelete()) {
                                deletePost(postId);
                            } else if (displayingPost.getCanEdit()) {
                                MainApplication.reportButtonEvent(postDetailsView.this, "Edit post");
                                editPost();
                            } else {
                                showToast(lng.lookup("bad_rights"));
                            }
                        } else {
                            if (displayingPost.getCanDelete())
                                if (displayingPost.getCanEdit())
                                    editPost();
                        }
                    }
                });
            }
        });

        // Draws the button in its unliked state until fetchData replaces likeThis with the server
        // value.
        handleLikeButton();

        View commentBtn = findViewById(R.id.post_details_view_comment_btn) ;
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.reportButtonEvent(postDetailsView.this, "Comment");
                EditText editText = getViewById(R.id.post_details_view_comment_field) ;
                showSoftKeyboard(editText);
            }
        });

        setText("post_detail_comment_button_title", R.id.post_details_view_comment_btn_text) ;
        setText("post_detail_send_comment_button_title", R.id.post_details_view_add_comment_btn) ;

        final ScrollView mScrollView = getViewById(R.id.post_details_view_scroller) ;
        // Posted so the scroll runs after layout; scrolling right away could be undone by the
        // layout pass.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });

        hideSoftkeyboard();
    }

    private void shareFacebookPhoto(Bitmap bitmap) {

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        // The returned callback manager is not kept, so no share result is delivered back to this
        // activity.
        CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);

        // These three log lines only record which share modes the SDK reports as available for
        // this content.
        Log.d("FILIDEBUG", "Can show FB native " + shareDialog.canShow(content, ShareDialog.Mode.NATIVE));
        Log.d("FILIDEBUG", "Can show FB WEB " + shareDialog.canShow(content, ShareDialog.Mode.WEB));
        Log.d("FILIDEBUG", "Can show FB AUTOMATIC " + shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC));

        // AUTOMATIC lets the SDK pick the native or web dialog.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private void handleTagsText() {
        // A missing post, null tags or an empty list all hide the whole tags area.
        if (displayingPost == null || displayingPost.getTags() == null || displayingPost.getTags().size() <= 0) {
            findViewById(R.id.post_details_view_tags_container).setVisibility(View.GONE) ;
            return ;
        }
        setTextNoLook(TagsDisplayer.getDisplayString(displayingPost.getTags()), R.id.post_details_view_tags_text);
        findViewById(R.id.post_details_view_tags_container).setVisibility(View.VISIBLE) ;
    }

    private void handleLikesText() {
        if (displayingPost == null)
            return ;
        TextView tv = getViewById(R.id.post_details_view_likes_text);
        FontHandler.setDefaultToTextView(tv);

        // Picks one of three phrases by the number of ratings, filling in user names and a
        // remaining count.
        String result = "" ;
        if (displayingPost.getRatings() == null || displayingPost.getRatings().size() <= 0) {
            result = lng.lookup("post_detail_likes_none") ;
        }
        else {
            List<Ratings> ratings = displayingPost.getRatings() ;
            if (ratings.size() == 1) {
                Ratings ra = displayingPost.getRatings().get(0);
                // Replacing "@" with "s" turns a "%@" placeholder in the localized text into
                // Java's "%s".
                String likeString = lng.lookup("post_detail_likes_one").replace("@", "s") ;
                result = String.format(likeString, ra.getDisplayName()) ;
            }
            else if (ratings.size() < 3) {
                String likeString = lng.lookup("post_detail_likes_two").replace("@", "s") ;
                result = String.format(likeString, ratings.get(0).getDisplayName(), ratings.get(1).getDisplayName()) ;
            }
            else if (ratings.size() > 2) {
                // "%i" becomes "%d" because Java's Formatter has no %i. With 5 ratings this shows
                // the first two names and the number 3.
                String likeString = lng.lookup("post_detail_likes_many").replace("@", "s").replace("%i", "%d") ;
                result = String.format(likeString, ratings.get(0).getDisplayName(), ratings.get(1).getDisplayName(), ratings.size() - 2) ;
            }
        }
        tv.setText(result);
    }

    private void handleLikeButton() {
        TextView likeBtn = getViewById(R.id.post_details_view_like_btn_text);
        FontHandler.setDefaultToTextView(likeBtn);
        // Liked: white text on the green background with the icon untinted. Not liked: dark grey
        // text on grey with the icon dimmed by a mostly opaque black filter.
        if (likeThis) {
            likeBtn.setText(lng.lookup("post_detail_like_button_title_selected"));
            likeBtn.setTextColor(Color.argb(255, 255, 255, 255));
            getViewById(R.id.post_details_view_like_btn).setBackgroundResource(R.drawable.cool_green_btn);
            ImageView iv = getViewById(R.id.post_details_view_like_image);
            iv.clearColorFilter();
        } else {
            likeBtn.setText(lng.lookup("post_detail_like_button_title"));
            likeBtn.setTextColor(getResources().getColor(R.color.f_blacker_grey));
            getViewById(R.id.post_details_view_like_btn).setBackgroundColor(getResources().getColor(R.color.back_grey));
            ImageView iv = getViewById(R.id.post_details_view_like_image);
            iv.setColorFilter(Color.argb(200, 0, 0, 0));
        }
    }

    /**
     * When updateMainView is true, the render, title and share button are rebuilt. Comments, like
     * state, likes text, more button and tags are refreshed on every successful load.
     */
    private void fetchData(final boolean updateMainView) {
        String postId = getIntent().getStringExtra("postid") ;
        showLoading();
        ServerApi.getInstance(this).getNewsPostFull(postId, new OnSuccess<FullNewsPost>() {
                @Override
                public void onSuccess(final FullNewsPost value) {
                    stopLoading();
                    displayingPost = value;
                    if (updateMainView) {
                        // The render is picked from the post's type string and draws the
                        // type-specific body into this activity.
                        render = FullPostRenderFactory.getRenderFromType(value.getPostType(), postDetailsView.this);
                        render.renderToActivity(postDetailsView.this, value);

                        getSupportActionBar().setTitle(render.getTitle(postDetailsView.this, value.getPostType()));
                        fbShareBtn = getViewById(R.id.post_details_view_fbshare_btn);
                        // Only posts of type "FHPicture" show the Facebook share button; all other
                        // types hide it.
                        if (value.getPostType().equals("FHPicture")) {
                            fbShareBtn.setVisibility(View.VISIBLE);
                            setText("share_on_facebook_button", R.id.post_details_view_fbshare_btn_text);
                        } else
                            fbShareBtn.setVisibility(View.GONE);
                    }
                    // A new adapter replaces the old one, so a reload never shows a comment twice.
                    commentAdapter = new CommentAdapter(postDetailsView.this);
                    commentAdapter.addAll(value.getComments());
                    AutoSizeLayout commentsList = getViewById(R.id.post_details_view_comment_area);
                    commentsList.useAdapter(commentAdapter);
                    commentsList.refresh();
                    // The server's rated flag overrides any local toggle made since the last load.
                    likeThis = displayingPost.getCurrentUserRated() ;
                    handleLikeButton();
                    handleLikesText();
                    // The more button stays visible only when the user may both edit and delete.
                    // Nothing here makes it visible again once hidden.
                    if (!displayingPost.getCanEdit() || !displayingPost.getCanDelete()) {
                        View moreBtn = findViewById(R.id.post_details_view_dot_btn);
                        moreBtn.setVisibility(View.INVISIBLE) ;
                    }
                    handleTagsText() ;
                }
            }, new OnError() {
                @Override
                public void onError(ErrorMessage errorText) {
                    stopLoading();
                    if (errorText != null)
                        showToast(errorText.getErrorReason());
                    else
                        showToast(lng.lookup("post_loading_failed"));
                    // A failed load closes the screen after the message, whether or not an error
                    // object was given.
                    finish();
                }
            });
    }

    private void editPost() {
        // Picks the compose setup for this post type; the compose screen gets it together with the
        // post to prefill.
        ComposePostFactoryTypes type = ComposePostFactory.getConfigByType(displayingPost.getPostType()) ;
        Intent editIntent = new Intent(this, composePost.class) ;
        editIntent.putExtra("data", type) ;
        editIntent.putExtra("post", displayingPost) ;
        startActivityForResult(editIntent, RequestEditMode);
        // Set before any edit finishes, so the caller refreshes its feed even if the edit is
        // cancelled.
        setResult(AppConsts.UPDATE_FEED_RESULT_CODE);
    }

    private void deletePost(final String postId) {
        MainApplication.reportButtonEvent(this, "Delete post");
        // Deletion happens only after the positive button in the confirmation dialog is pressed;
        // the negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(lng.lookup("post_detail_more_confirm_title"))
                .setPositiveButton(lng.lookup("post_detail_more_confirm_positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        showLoading(lng.lookup("deleting_post_title"), lng.lookup("deleting_post_message"));
                        ServerApi.getInstance(postDetailsView.this).deletePost(postId, new OnSuccess<String>() {
                            @Override
                            public void onSuccess(String value) {
                                // The cache is cleared only after the server confirms, then the
                                // screen closes with a result that tells the caller to refresh.
                                MainCache.removeNewsFeeds(postDetailsView.this);
                                stopLoading();
                                showToast(lng.lookup("general_success"));
                                setResult(AppConsts.UPDATE_FEED_RESULT_CODE);
                                finish();
                            }
                        }, new OnError() {
                            @Override
                            public void onError(ErrorMessage errorText) {
                                stopLoading();
                                // A null error closes the spinner without any message, and the
                                // screen stays open.
                                if (errorText != null)
                                    showToast(errorText.getErrorReason());
                            }
                        });
                    }
                })
                .setNegativeButton(lng.lookup("post_detail_more_confirm_negative"), null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from the compose screen always triggers a
        // full reload and re-render.
        if (requestCode == RequestEditMode)
            fetchData(true);
    }
}
