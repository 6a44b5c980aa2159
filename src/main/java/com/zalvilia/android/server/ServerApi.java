package com.zalvilia.android.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.dataStructures.SafeJsonObject;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.server.Helper.ApiResultStringWrapper;
import com.zalvilia.android.server.Helper.ErrorWraper;
import com.zalvilia.android.server.Helper.RequestHelper;
import com.zalvilia.android.server.Helper.SuccessHelper;
import com.zalvilia.android.server.Helper.TrueResponseWrapper;
import com.zalvilia.android.server.Request.ApiResult;
import com.zalvilia.android.server.Request.ApiResultString;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.internals.ServerSettings;
import com.zalvilia.android.server.login.LoginHandler;
import com.zalvilia.android.server.models.ContactResponse;
import com.zalvilia.android.server.models.CreateProfileResponse;
import com.zalvilia.android.server.models.Follower;
import com.zalvilia.android.server.models.FullProfile;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.server.models.Notification;
import com.zalvilia.android.server.models.PhoneItem;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.server.models.posts.FullNewsPost;
import com.zalvilia.android.server.models.userSettings.UserSettings;
import com.zalvilia.android.server.multipartRequest.MultipartRequest;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.composePost.ItemToSend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * The class that exposes all Api methods
 *
 */
public class ServerApi {
    /* The queue that all requests are added to */
    private RequestQueue queue;
    /* The auth token */
    private String token = "";
    /* The application context, passed to the request helper */
    private Context context;
    /**
     * An helper that creates new requests
     */
    private RequestHelper helper;
    /* An image loader that loads and creates a cache basically */
    private ImageLoaderSingleton imageLoader;

    /* Create a new api instance */
    public ServerApi(Context con) {
        // The queue comes from the image loader, so API requests and image loads share one queue
        // and one cache. That is why cancelAllRequests and removeCacheUrl affect images too.
        imageLoader = ImageLoaderSingleton.getInstance(con);
        // get the queue from image loader
        queue = imageLoader.getRequestQueue();
        // setup queue for requests
        VolleyHelper.newRequestQueue(con);
        // The token is read once, here, and must be loaded before the helper below is built with
        // it. Later changes only reach the requests through updateToken.
        token = MainSettings.getToken(con);
        // Volley's start() stops any running dispatchers before starting new ones, so calling it
        // on a queue that may already be running is harmless.
        queue.start();
        helper = new RequestHelper(token, ServerSettings.retryPolicy);
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        context = con.getApplicationContext();
    }

    /**
     * This is static and shared by every caller. getInstance overwrites it with the stored setting
     * when the instance is first created, so a value set before that first call is replaced.
     */
    public static void setServerBaseUrl(String baseUrl) {
        ServerSettings.serverBaseUrl = baseUrl;
    }

    /** The instance of this class, we never need more than one */
    private static ServerApi instance;

    /**
     * Return the api instance, if it is not init it will create it
     * @param context context
     * @return Server
     */
    public static ServerApi getInstance(Context context) {
        // if instance is null
        if (instance == null) {
            // save to static settings
            ServerSettings.serverBaseUrl = MainSettings.getServerBaseUrl(context);
            // save update time from settings
            ServerSettings.updateTimeInMs = MainSettings.getUpdateTime(context);
            // create new instance
            instance = new ServerApi(context);
        }
        // return instance to use
        return instance;
    }

    /**
     * The filter matches every request on the shared queue, which includes image loads as well as
     * API calls.
     */
    public void cancelAllRequests() {
        // cancel wherever requests are in the queue
        queue.cancelAll(new RequestQueue.RequestFilter() {
            // Returning true for all requests cancels everything that is queued or in flight.
            @Override
            public boolean apply(Request<?> request) {
                // match every request
                return true;
            }
        });
    }

    /**
     * Get a list of supported languages
     * @param success the callback with a result to use
     * @param errorHandler an callback to give errors to the user
     */
    public void getLanguages(final OnSuccess<SimpleLinkedHashMap<String, String>> success,
                             OnError errorHandler) {
        String api = "system/supportedLanguages";
        MakeApiRequest(api, null, new SuccessHelper<ApiResult>(errorHandler) {
            @Override
            public void work(ApiResult value) throws Exception {
                // This variant takes no method, and the content is parsed as a string map.
                success.onSuccess(JsonHelper.parseMap(value.getContent()));
            }
        }, errorHandler);
    }

    /**
     * Sending an error
     * @param description the description
     * @param type the type: section of the app
     * @param optionalDate the date that the rapport happended, if the users fills a time in
     * @param success the callback that is called if and only if everything went ok
     * @param errorHandler the callback that is callback if something went wrong
     */
    public void sendRapport(String description, String type, DateTime optionalDate,
                            OnSuccess<Boolean> success, OnError errorHandler) {
        String api = "system/supportcase";
        HashMap<String,String> data = new HashMap<>();
        if (optionalDate != null) {
            // There is no offset in this format. A missing date is still sent, as an empty string,
            // so the key is always present.
            data.put("date", optionalDate.toString("yyyy-MM-dd'T'HH:mm:ss"));
        } else {
            data.put("date", "");
        }
        data.put("description",description);
        data.put("type",type);
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.PUT, api, data,
                new TrueResponseWrapper(success), errorHandler));
    }

    /**
     * Update the mails
     * @param mails the mails to update
     * @param primaryIndex an integer wherever the mails to send is, starting with 0
     * @param success a dummy callback because it has no return so we can only return true
     * @param errorHandler an callback if something went wrong
     */
    public void updateMails(List<String> mails, int primaryIndex, OnSuccess<Boolean> success,
                            OnError errorHandler) {
        String api = "users/emails";
        SafeJsonObject data = new SafeJsonObject();
        // The array keeps the list order, and primaryIndex counts from 0 into that order. It is
        // not range-checked here.
        data.put("emails", new JSONArray(mails));
        data.put("primaryEmailIndex", primaryIndex);
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.PUT, api, data,
                new TrueResponseWrapper(success), errorHandler));
    }

    /**
     * Update the phone numbers
     * @param phoneItems a list of phone numbers, with their phone numbers
     * @param primaryIndex an integer wherever the mails to send is, starting with 0
     * @param onSuccess a dummy callback because it has no return so we can only return true
     * @param errorHandler an callback if something went wrong
     */
    public void updatePhones(List<PhoneItem> phoneItems, int primaryIndex,
                             OnSuccess<Boolean> onSuccess, OnError errorHandler) {
        String api = "users/phones";
        SafeJsonObject data = new SafeJsonObject();
        // The phone items are converted to JSON by PhoneItem, keeping list order.
        data.put("phones", PhoneItem.getListAsJson(phoneItems));
        // The index is 0-based into the phones array built above, in list order.
        data.put("primaryPhoneIndex",primaryIndex);
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.PUT, api, data,
                new TrueResponseWrapper(onSuccess), errorHandler));
    }

    /**
     * Get the active user settings
     * @param success the callback if everthing went ok with the settings in the callback
     * @param errorHandler a callback if something went wrong
     */
    public void getUserSettings(final OnSuccess<UserSettings> success,
                                OnError errorHandler) {
        String api = "users/settings";
        // GET with no parameters. The content of the result is parsed into the settings.
        MakeApiRequest(api, Request.Method.GET, null, new SuccessHelper<JSONObject>(errorHandler) {
            @Override
            public void work(JSONObject value) throws Exception {
                // parse and return result
                success.onSuccess(UserSettings.parseFromJson(value));
            }
        }, errorHandler);
    }

    /**
     * Get general texts for the given language
     * @param lang the language in ISO format like en-EN or en-US or ja for example
     * @param success the callback called if the request is succeeded.
     * @param errorHandler the callback called if the is an error.
     */
    public void getGeneralTexts(String lang, final OnSuccess<SimpleLinkedHashMap<String, String>> success,
                                OnError errorHandler) {
        String api = "system/generalTexts";
        // This request is unauthenticated, and the language is passed as a "lang=" query. The raw
        // string reply is wrapped in an ApiResult here before parsing.
        queue.add(helper.GetNoAuth("lang="+lang, api, new SuccessHelper<String>(errorHandler) {
            @Override
            public void work(String value) throws Exception {
                // parse first then convert to obect
                ApiResult result = ApiResult.parseFromJson(new JSONObject(value));
                // parse the content of the server result into a map
                success.onSuccess(JsonHelper.parseMap(result.getContent()));
            }
        }, errorHandler));
    }

    /**
     * Create a new post, first use the postNewImageBeforePost to upload the image and then pass
     * both listst of items to send and the primay url that is returned from the first call
     * @param type the compose config type to set, that sets the api type for example video, art or
     *             activity that are set in the create page at first
     * @param publishedDate the publish date, sent empty if omitted
     * @param title the title, left out if empty
     * @param textContent the Text
     * @param primaryImageUrlForServer The url that is returned from the uploadPostImage api
     * @param profiles the selected children
     * @param tags the tags
     * @param images the images to set with a required sorting
     * @param callback should only return true if everything went ok, the response does not matter
     * @param errorHandler a callback if something went wrong
     */
    public void createPost(AbsComposeConfig type, DateTime publishedDate,
                           String title, String textContent, String primaryImageUrlForServer,
                           List<String> profiles,
                           List<String> tags, List<ItemToSend> images, OnSuccess<Boolean> callback,
                           OnError errorHandler) {
        // type must not be null.
        String postType = type.getStringType();
        String api = "posts";
        String dateString = "";
        if (publishedDate != null) {
            // The "+00:00" offset is literal text. The fields are printed in the DateTime's own
            // zone and are not converted, so 14:30 in a UTC+2 zone goes out as
            // "...T14:30:00+00:00".
            dateString = publishedDate.toString("yyyy-MM-dd'T'HH:mm:ss+00:00");
        }
        SafeJsonObject data = new SafeJsonObject();
        // The "items" key is only sent when there is at least one image.
        if (images != null && images.size() > 0)
            data.put("items", ItemToSend.convertListToJson(images));

        if (primaryImageUrlForServer != null)
            data.put("primaryImageUrl", primaryImageUrlForServer);
        data.put("profileIds", new JSONArray(profiles));
        data.put("postType", postType);
        data.put("textContent", textContent);
        // With no date, an empty string is still sent under "published".
        data.put("published", dateString);
        data.put("tags", new JSONArray(tags));
        // The title key is omitted when null or empty, rather than sent as an empty string.
        if (title != null && title.length() > 0)
            data.put("title", title);
        Request req = helper.makeJsonBaseRequestWithAuth(Request.Method.PUT, api, data,
                new TrueResponseWrapper(callback), errorHandler);
        // Five minutes is 5 * 60 * 1000 = 300000 ms, with 0 retries and a backoff of 1. A slow PUT
        // that creates a post is never sent a second time, so a timeout cannot produce a duplicate
        // post.
        req.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 1));
        queue.add(req);
    }

    /**
     * Set common data options like the publish date, postytpe, tags and profileids and texts
     * @param postType the post type to set
     * @param textContent the text to set
     * @param title the title
     * @param publishDate the formatted publish date
     * @param profileIds the profiles that were selected previously
     * @param tags the tags to set
     * @return a post data object that is in a proper format and is just ok
     */
    private SafeJsonObject setPostCommenData(String postType, String textContent, String title,
                                             String publishDate, List<String> profileIds, List<String> tags) {
        SafeJsonObject data = new SafeJsonObject();
        data.put("postType", postType);
        data.put("textContent", textContent);
        data.put("title", title);
        data.put("published", publishDate);
        data.put("profileIds",new JSONArray(profileIds));
        data.put("tags",new JSONArray(tags));
        return data;
    }

    /**
     * Edit a post with multiple items
     * @param postId the postId that was already used to upload items before
     * @param title the title
     * @param textContent the text to set
     * @param publishDate the date of publication
     * @param postType the type to set
     * @param profileIds the profileIds set from children
     * @param tags tags
     * @param callback a dummy callback that is called when everything went correctly
     * @param errorHandler an errorcallback if something went wrong
     */
    public void editPost(String postId, String title, String textContent, DateTime publishDate,
                         String postType, List<String> profileIds, List<String> tags,
                         OnSuccess<Boolean> callback, OnError errorHandler) {
        String api = "posts/"+postId;
        // publishDate must not be null. Unlike createPost, the date is sent without an offset.
        String dateString = publishDate.toString("yyyy-MM-dd'T'HH:mm:ss");
        // Every common field is always present here, including title. createPost leaves title out
        // when it is empty.
        SafeJsonObject data = setPostCommenData(postType,textContent,title,
                dateString,profileIds,tags);
        // The id is sent in both the path and the body.
        data.put("postId", postId);
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.POST, api, data,
                new TrueResponseWrapper(callback), errorHandler));
    }

    /**
     * Post a new image after post creation to an already created post. Waits with result
     * till everything is uploaded and then returns true like the other dummy callbacks
     * @param postId the post id that is already created
     * @param image the image uri that is already cropped in a good format
     * @param context a context to load the image to binary form
     * @param success the dummy callback that is used if successfull true will be passed anyway
     * @param errorHandler the error callback if something went wrong in between
     */
    public void postNewImageToPost(String postId, Uri image, Context context,
                                   OnSuccess<Boolean> success, OnError errorHandler) {
        String api = "posts/newimagepostitem";
        HashMap<String,String> data = new HashMap<>();
        data.put("postId",postId);
        // The upload always sends sort order "1", whatever images the post already has.
        data.put("sortorder","1");
        // The parsed ApiResultString is handed to TrueResponseWrapper, so the caller gets a
        // Boolean rather than the server content.
        uploadImage(api,image, data, context, new TrueResponseWrapper(success), errorHandler);
    }

    /**
     * Post a new image to the server, but without uploading a post. Only call this
     * if you want to create a new post, to get a unique and meaningfull post path for create
     * another api call
     * @param image the image path
     * @param context the context to load the image
     * @param success here we get a url that we only would need to pass to the other api
     * @param errorHandler a error callback if something went wrong
     */
    public void postNewImageBeforePost(Uri image, Context context,
                                       final OnSuccess<String> success, OnError errorHandler) {
        String api = "posts/uploadPostImage";
        HashMap<String,String> data = new HashMap<>();
        data.put("sortorder","1");
        // No post exists yet, so the id is sent empty. The returned content is the URL that
        // createPost expects as primaryImageUrlForServer.
        data.put("postId","");
        uploadImage(api,image, data, context, new OnSuccess<ApiResultString>() {
            @Override
            public void onSuccess(ApiResultString value) {
                success.onSuccess(value.getContent());
            }
        }, errorHandler);
    }

    public void deletePost(String postId,  OnSuccess<String> onSuccess,
                              OnError defaultErrorHandler) {

        // The id travels in the query string, and the body is an empty map.
        String api = "posts?postId=" + postId;

        // The empty map is passed rather than null.
        MakeApiRequestStringResult(api, Request.Method.DELETE, new HashMap<String, String>(), onSuccess,
                defaultErrorHandler);
    }


    /**
     * Post a comment to a post
     * @param postId the postid as string from the PROFILE models
     * @param text the text to post, that is a comment
     * @param callback a dummy callback because it returns nothing but you can handle an errror
     * @param errorHandler a callback if something went wrong
     */
    public void postComment(String postId, String text,
                            OnSuccess<Boolean> callback, OnError errorHandler) {
        String api = "posts/comment";
        HashMap<String,String> data = new HashMap<>();
        data.put("postId",postId);
        data.put("text",text);
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.PUT, api, data,
                new TrueResponseWrapper(callback), errorHandler));
    }

    /**
     * A dummy request that just likes or dislikes a post, the response does not matter
     * @param like if it should like or dislike
     * @param postId the postid as string from the PROFILE models
     * @param callback a dummy callback that is called when everything went ok
     * @param errorHandler an errorcallback if something went wrong
     */
    public void postLiking(boolean like, String postId,
                           OnSuccess<Boolean> callback, OnError errorHandler) {
        // The server expects exactly "Like" or "Dislike".
        String rate = "Like";
        if (!like) {
            rate = "Dislike";
        }
        String api = "posts/rate";
        HashMap<String,String> data = new HashMap<>();
        data.put("postId",postId);
        data.put("rate",rate);
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.POST, api, data,
                new TrueResponseWrapper(callback), errorHandler));
    }

    /**
     * Get the contact info the text shown to the logged in user
     * @param callback a callback with the response
     * @param errorHandler a callback if something went wrong
     */
    public void getContactInfo(final OnSuccess<ContactResponse> callback,
                               OnError errorHandler) {
        String api = "users/contact";
        MakeApiRequest(api, null, new SuccessHelper<ApiResult>(errorHandler) {
            @Override
            public void work(ApiResult value) throws Exception {
                callback.onSuccess(ContactResponse.parseFromJson(value.getContent()));
            }
        }, errorHandler);
    }

    /**
     * Get all profiles of the consumer
     * @param callback a callback with the response
     * @param errorHandler a callback if something went wrong
     */
    public void getProfiles(final OnSuccess<List<Profile>> callback,
                            OnError errorHandler) {
        String api = "profiles";
        MakeApiRequest(api, null, new SuccessHelper<ApiResult>(errorHandler) {
            @Override
            public void work(ApiResult value) throws Exception {
                // This endpoint returns an array as its content, not an object.
                callback.onSuccess(Profile.parseAllFromJson((value.getContentAsArray())));
            }
        }, errorHandler);
    }

    /**
     * Upload and overwrite the cover image of a profile
     * @param profileId the profile ID that is used as string
     * @param coverImage the uri path to the image to upload
     * @param context the context that is needed to load the image correctly
     * @param success a callback with the content of the server response
     * @param errorHandler if something went wrong
     */
    public void setCoverImageForProfile(String profileId, Uri coverImage, Context context,
                                        final OnSuccess<String> success, OnError errorHandler) {
        String api = "profiles/coverimage";
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("profileId", profileId);
        // overwrite "true" replaces an existing cover image.
        parameters.put("overwrite", "true");
        uploadImage(api, coverImage, parameters, context, new ApiResultStringWrapper(success),
                errorHandler);
    }

    /**
     * Update or create a new profile image
     * @param profileId the profile ID that is used as string
     * @param image the uri path to the image, to load it to binary format
     * @param context the context needed to load the image
     * @param success a callback if everyhing went ok in that case nothing important is returned
     * @param defaultErrorHandler a callback if something went wrong
     */
    public void setProfileImageForProfile(String profileId, Uri image, Context context,
                                          OnSuccess<String> success, OnError defaultErrorHandler) {
        String api = "profiles/profileimage";
        HashMap<String,String> data = new HashMap<>();
        data.put("profileId", profileId);
        data.put("overwrite", "true");
        uploadImage(api, image, data, context, new ApiResultStringWrapper(success),
                defaultErrorHandler);

    }


    /**
     * Get the full data of one profile
     * @param profileId the profile id to get a full profile of
     * @param callback a callback with all profile infos
     * @param errorHandler a callback if something went wrong
     */
    public void getFullProfileData(String profileId,  final OnSuccess<FullProfile> callback,
                                   OnError errorHandler) {
        String api = "profiles";
        HashMap<String,String> data = new HashMap<>();
        data.put("profileId",profileId);
        // POST on "profiles" with a profileId reads a profile, while createChild and updateChild
        // use PUT on the same path.
        MakeApiRequest(api, Request.Method.POST, data,  new SuccessHelper<JSONObject>(errorHandler) {
            @Override
            public void work(JSONObject value) throws Exception {
                callback.onSuccess(FullProfile.parseFromJson(value));
            }
        }, errorHandler);
    }

    /**
     * Put the needed parameters in a hashmap and submit the task by this
     * @param gender the gender of the child
     * @param relation the relation of the user to the children
     * @param firstName the first name
     * @param lastName the last name
     * @param birthDate the birthdate to set
     * @param birthTime the birthtime of the child
     * @param place the birthplace
     * @param length the length of the child in cm
     * @param weight the weight of the child to set
     * @param success once called everything went ok, no response details are needed
     * @param errorHandler this is just an default errorhandler that can be replaced by another
     *                     one as parameter
     */
    public void createChild(String gender, String relation, final String firstName,
                            final String lastName, final String birthDate, final String birthTime,
                            final String place, final String length, final String weight,
                            final OnSuccess<CreateProfileResponse> success, OnError errorHandler) {
        String api = "profiles";
        HashMap<String,String> formData = setChildDataCommon(gender, relation, firstName, lastName,
                birthDate, birthTime, place, length, weight);

        // The same path and method as updateChild, but with no profileId in the form.
        MakeApiRequest(api, Request.Method.PUT, formData, new SuccessHelper<JSONObject>
                (errorHandler) {
            @Override
            public void work(JSONObject value) throws Exception {
                success.onSuccess(CreateProfileResponse.parseFromJson(value));
            }
        }, errorHandler);
    }

    /**
     * Update the child
     * @param profileId id to edit and update
     * @param gender the gender of the child
     * @param relation the relation of the user to the children
     * @param firstName the first name
     * @param lastName the last name
     * @param birthDate the birthdate to set
     * @param birthTime the birthtime of the child
     * @param place the birthplace
     * @param length the length of the child in cm
     * @param weight the weight of the child to set
     * @param success once called everything went ok, no response details are needed
     * @param errorHandler this is just an default errorhandler that can be replaced by another
     *                     one as parameter
     */
    public void updateChild(String profileId,String gender, String relation, final String firstName,
                            final String lastName, final String birthDate, final String birthTime,
                            final String place, final String length, final String weight,
                            final OnSuccess<CreateProfileResponse> success, OnError errorHandler) {
        String api = "profiles";
        HashMap<String,String> formData = setChildDataCommon(gender, relation, firstName, lastName,
                birthDate, birthTime, place, length, weight);
        // profileId is the only field that separates an update from a create, since both use the
        // same path and method.
        formData.put("profileId", profileId);
        MakeApiRequest(api, Request.Method.PUT, formData, new SuccessHelper<JSONObject>
                (errorHandler) {
            @Override
            public void work(JSONObject value) throws Exception {
                success.onSuccess(CreateProfileResponse.parseFromJson(value));
            }
        }, errorHandler);
    }

    /**
     * Save common new child or update data in one method
     * @param gender the gender of the child
     * @param relation the relation of the user to the children
     * @param firstName the first name
     * @param lastName the last name
     * @param birthDate the birthdate to set
     * @param birthTime the birthtime of the child
     * @param place the birthplace
     * @param length the length of the child in cm
     * @param weight the weight of the child to set
     * @return the hashmap to use for both cases
     */
    private HashMap<String, String> setChildDataCommon(String gender, String relation,
                                                       String firstName, String lastName,
                                                       String birthDate, String birthTime,
                                                       String place, String length, String weight) {
        // All child fields are sent as strings, including length and weight.
        HashMap<String,String> formData = new HashMap<>();
        formData.put("dateOfBirth",birthDate);
        formData.put("firstName",firstName);
        formData.put("gender",gender);
        formData.put("lastName",lastName);
        formData.put("length",length);
        formData.put("placeOfBirth",place);
        formData.put("relation",relation);
        formData.put("timeOfBirth",birthTime);
        formData.put("weight",weight);
        return formData;
    }

    /**
     * Get the full news post, real infos and texts that this news post contains
     * @param postId the post to get
     * @param callback a callback with all post infos
     * @param errorHandler a callback if something went wrong
     */
    public void getNewsPostFull(String postId, final OnSuccess<FullNewsPost> callback,
                                OnError errorHandler) {
        String api = "posts";
        HashMap<String,String> data = new HashMap<>();
        data.put("numberOfComments","all");
        data.put("numberOfRatings","all");
        data.put("postId",postId);
        MakeApiRequest(api, Request.Method.POST, data, new SuccessHelper<JSONObject>(errorHandler) {
            @Override
            public void work(JSONObject value) throws Exception {
                callback.onSuccess(FullNewsPost.parseFromJson(value));
            }
        }, errorHandler);
    }

    /**
     * Get the news items as a simple format without content
     * If you pass only the profile id it will get the feed of that profile
     * If you pass also the filter it will only get the given feed
     * @param profileId The profile id to pass (optional)
     * @param optinalFilter an optinal filter that only gets a certain type of posts (pro, post)
     * @param optionalSortBy an optional sort order, left out if empty
     * @param pageNr the scroll position that should be displayed, incremented by one where much
     *               posts are still coming in a chain or on scolling deaper
     * @param callback the callback with the response as NewsPost items
     * @param errorHandler the errorhandler if something went wrong
     */
    public void getNewsFeed(String profileId, String optinalFilter, String optionalSortBy,
                            int pageNr, final OnSuccess<List<NewsPost>> callback,
                            OnError errorHandler) {

        String api = "postRefs";
        HashMap<String,String> data = new HashMap<>();
        // The feed asks for no comments and one rating per post. getNewsPostFull asks for "all" of
        // both.
        data.put("numberOfComments","0");
        data.put("numberOfRatings","1");
        data.put("numberOfPageItems","0");
        // The page number is sent as a decimal string, for example 3 becomes "3".
        data.put("pageNr",""+pageNr);
        if (profileId != null) {
            data.put("profileId",profileId);
        }
        // The filter is checked only for null, so an empty filter is still sent. sortBy is dropped
        // when empty.
        if (optinalFilter != null) {
            data.put("filter", optinalFilter);
        }
        if (optionalSortBy !=null && optionalSortBy.length()>0) {
            data.put("sortBy",optionalSortBy);
        }
        MakeApiRequestStringResult(api, Request.Method.POST, data,
                new SuccessHelper<String>(errorHandler) {
                    @Override
                    public void work(String response) throws Exception {
                        // The ApiResultString content is itself JSON array text, so it is parsed a
                        // second time here.
                        callback.onSuccess(NewsPost.parseAllFromJson(new JSONArray(response)));

                    }
                }, errorHandler);
    }

    /**
     * Get the count of followers
     * @param userId the users userId
     * @param callback the callback with the response
     * @param errorHandler a errorhandler if something went wrong
     */
    public void getFollowerCounts(String userId, final OnSuccess<JSONObject> callback,
                                  OnError errorHandler) {
        String api = "followers/countPerProfile";
        HashMap<String,String> data = new HashMap<>();
        data.put("userId",userId);
        MakeApiRequestStringResult(api, Request.Method.POST, data,
                new SuccessHelper<String>(errorHandler) {
                    @Override
                    public void work(String response) throws Exception {
                        // The content string is parsed into an object for the caller.
                        callback.onSuccess(new JSONObject(response));

                    }
                }, errorHandler);
    }

    /**
     * Invite a follower that will get access to all given profiles, same email can access more
     * profiles
     * @param email the email to use for onvitation or phone call
     * @param phone the phone number, if given it is used instead of the email
     * @param countryCode used in conjunktion with the phone number
     * @param firstName the first name of the contact
     * @param lastName the last name of the contact
     * @param relation wherever the user is grandma, uncle or sth. else
     * @param role the role that he should or can used
     * @param profileId the profileId to invite into
     * @param callback a dummy callback with a string response if everything went ok
     * @param errorHandler a callback with an error if something went wrong
     */
    public void inviteFollower(String email, String phone, String countryCode,
                               String profileId, String firstName, String lastName, String relation,
                               String role, OnSuccess<String> callback, OnError errorHandler) {
        String api = "followers/invite";
        HashMap<String,String> data = new HashMap<>();
        // A phone that is non-blank after trimming takes precedence, and then no email is sent.
        // The phone itself is sent untrimmed, and countryCode is only sent along with it.
        if (phone != null && phone.trim().length() != 0) {
            data.put("phone", phone);
            data.put("countryCode",countryCode);
            api = "followers/phoneInvite";
        } else {
            data.put("email",email);
        }
        data.put("firstName",firstName);
        data.put("lastName",lastName);
        data.put("relation",relation);
        data.put("role",role);
        data.put("profileId",profileId);
        MakeApiRequestStringResult(api, Request.Method.POST, data, callback, errorHandler);
    }

    /**
     * Invite a follower to multiple profiles
     * @param email the email to use for onvitation or phone call
     * @param phone the phone number, if given it is used instead of the email
     * @param countryCode used in conjunktion with the phone number
     * @param firstName the first name of the contact
     * @param lastName the last name of the contact
     * @param relation wherever the user is grandma, uncle or sth. else
     * @param role the role that he should or can used
     * @param profiles a list of profileId to invite into
     * @param callback a dummy callback with a string response if everything went ok
     * @param errorHandler a callback with an error if something went wrong
     */
    public void multipleInviteFollower(String email, String phone, String countryCode,
                                       List<String> profiles, String firstName, String lastName,
                                       String relation, String role, final OnSuccess<String> callback,
                                       OnError errorHandler) {
        String api = "followers/invitetomultiple";
        SafeJsonObject data = new SafeJsonObject();
        if (phone != null && phone.trim().length() != 0) {
            data.put("phone", phone);
            data.put("countryCode",countryCode);
            // This branch uses the same endpoint as the phone branch of inviteFollower. Here,
            // though, the body carries a profiles array instead of a single profileId.
            api = "followers/phoneInvite";
        } else {
            data.put("email",email);
        }
        data.put("firstName",firstName);
        data.put("lastName",lastName);
        // add the profiles only if there are any, otherwise the key is left out
        if (profiles != null && profiles.size()>0) {
            List<JSONObject> resultArray = new ArrayList<>();
            // Every profile gets the same role and relation. To give profiles different roles,
            // separate calls are needed.
            for (String profile : profiles) {
                SafeJsonObject obj = new SafeJsonObject();
                obj.put("profileId", profile);
                obj.put("role", role);
                obj.put("relation", relation);
                resultArray.add(obj);
            }
            data.put("profiles", new JSONArray(resultArray));
        }
        // The JSON-body helper already delivers a JSONObject, so no text parsing is needed.
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.POST, api, data,
                new SuccessHelper<JSONObject>(errorHandler) {
                    @Override
                    public void work(JSONObject response) throws Exception {
                        ApiResultString apiResultString = ApiResultString.parseFromJson(response);
                        callback.onSuccess(apiResultString.getContent());
                    }
                }, errorHandler));
    }

    /**
     * Edit a follower
     * @param userId the userId to set the follower at
     * @param profileId the profile id that is edited
     * @param relation the relation in the family
     * @param role the role that the follwer has
     * @param firstName the firstname to display
     * @param lastName the last name to display
     * @param callback a dummy callback because it  does not return a resposne
     * @param errorHandler a callback with an error if something went wrong
     */
    public void editFollower(String userId, String profileId, String relation, String role,
                             final String firstName, final String lastName,
                             final OnSuccess<String> callback, OnError errorHandler) {
        String api = "followers/edit";
        HashMap<String,String> data = new HashMap<>();
        data.put("userId",userId);
        data.put("relation",relation);
        data.put("role",role);
        data.put("firstName",firstName);
        data.put("lastName",lastName);
        data.put("profileId",profileId);
        MakeApiRequestStringResult(api, Request.Method.POST, data, callback, errorHandler);
    }

    /**
     * Get a list of all followers
     * @param profileId the profile id if you want the followers of one certain profile only
     * @param callback a callback with the response objects
     * @param errorHandler a callback with an error if something went wrong
     */
    public void getFollowers(String profileId, final OnSuccess<List<Follower>> callback,
                             OnError errorHandler) {
        String api = "followers";
        HashMap<String, String> data = new HashMap<>();
        // Without a profileId the request body is empty.
        if (profileId != null) {
            data.put("profileId", profileId);
        }
        MakeApiRequestStringResult(api, Request.Method.POST, data,
                new SuccessHelper<String>(errorHandler) {
                    @Override
                    public void work(String value) throws Exception {
                        // The content here is array text, parsed into followers.
                        callback.onSuccess(Follower.parseAllFromJson(new JSONArray(value)));
                    }
                }, errorHandler);
    }

    /**
     * Delete follower by profileid and userid and disconnect him from that profile
     * his other connections are not touched
     * @param userid the userId that should be disconnented
     * @param profileId the profile that the follower can't see any more afterwards
     * @param callback a dummy callback because it  does not return a resposne
     * @param errorHandler a callback with an error if something went wrong
     */
    public void deleteFollower(String userid, String profileId, final OnSuccess<Boolean> callback,
                               OnError errorHandler) {
        String api = "followers/"+userid+"/"+profileId;
        // The cast picks the overload that takes a JSONObject body, because a bare null would
        // match both that overload and the HashMap one. The DELETE carries no body, and both ids
        // travel only in the path.
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.DELETE, api, (JSONObject)null,
                new TrueResponseWrapper(callback), errorHandler));
    }

    /**
     * Update the user info of the logged in user
     * @param newMe the info to map over this request
     * @param success a callback with the response from the server if everything went good
     * @param errorHandler a callback if something went wrong
     */
    public void updateMe(Me newMe, final OnSuccess<Me> success, OnError errorHandler) {
        String api = "users";
        HashMap<String,String> formData = new HashMap<>();
        // Every field of newMe is sent, so anything left unset in newMe goes to the server as
        // whatever its getter returns.
        formData.put("overwrite","true");
        formData.put("firstName",newMe.getFirstName());
        formData.put("lastName",newMe.getLastName());
        formData.put("dateOfBirth",newMe.getDateOfBirth());
        formData.put("gender",newMe.getGender());
        formData.put("cultureInfo",newMe.getCultureInfo());
        formData.put("userImageId",newMe.getUserImageId());
        formData.put("userId",newMe.getUserId());
        formData.put("email",newMe.getEmail());

        MakeApiRequest(api, Request.Method.PUT, formData, new SuccessHelper<JSONObject>
                (errorHandler) {
            @Override
            public void work(JSONObject value) throws Exception {
                success.onSuccess(Me.parseFromJson(value));
            }
        }, errorHandler);
    }

    /**
     * Set a user image to use for the user
     * @param fileLocation the image that is already cropped and exists somewhere on the hdd
     * @param context the context needed to upload
     * @param callback a callback if the request went well with the server response for that
     * @param errorHandler a callback if something went wrong
     */
    public void postUserImage(Uri fileLocation, Context context,
                              final OnSuccess<ApiResultString> callback, OnError errorHandler) {
        // overwrite "true" replaces the current user image.
        String api = "users/userimage";
        Map<String, String> postParameters = new HashMap<>();
        postParameters.put("overwrite", "true");
        uploadImage(api, fileLocation, postParameters, context, callback, errorHandler);
    }

    /**
     * Get my infos for the current user
     * @param callback a callback with my response
     * @param errorHandler an errorHandler if something went wrong
     */
    public void getMe(final OnSuccess<Me> callback, OnError errorHandler) {
        String api = "users/me";
        MakeApiRequest(api, null, new SuccessHelper<ApiResult>(errorHandler) {
            @Override
            public void work(ApiResult value) throws Exception {
                callback.onSuccess(Me.parseFromJson(value.getContent()));
            }
        },  errorHandler);
    }

    /**
     * Get notifications for the current user
     * @param callback a callback with a list of notifications
     * @param errorHandler an errorHandler if something went wrong
     */
    public void getNotifications(final OnSuccess<List<Notification>> callback,
                                 OnError errorHandler) {
        String api = "notifications";
        MakeApiRequestStringResult(api, Request.Method.GET, null, new SuccessHelper<String>
                (errorHandler) {
            @Override
            public void work(String value) throws Exception {
                final List<Notification> notifications = Notification.parseAllFromJson
                        (new JSONArray(value));

                callback.onSuccess(notifications);
            }
        }, errorHandler);

    }

    /**
     * Mark the notifications as read on end
     * @param notificationIds the ids to mark as read
     * @param callback a callback with the content of the server response
     * @param errorHandler  an errorHandler if something went wrong
     */
    public void markNotificationsAsRead(List<String> notificationIds, final OnSuccess<String> callback,
                                        OnError errorHandler) {
        String api = "notifications/markAsRead";
        SafeJsonObject data = new SafeJsonObject();
        data.put("notificationIds", new JSONArray(notificationIds));
        // The ids are sent as a JSON array in list order.
        queue.add(helper.makeJsonBaseRequestWithAuth(Request.Method.POST, api, data,
                new SuccessHelper<JSONObject>(errorHandler) {
                    @Override
                    public void work(JSONObject response) throws Exception {
                        ApiResultString apiResultString = ApiResultString.parseFromJson(response);
                        callback.onSuccess(apiResultString.getContent());
                    }
                }, errorHandler));
    }

    /**
     * Upload an image
     * @param api the api to call
     * @param fileToUse the filepath, that is neede
     * @param postParameters the post parameters for the upload
     * @param context the context needed for the loading
     * @param callback a callback with the response
     * @param errorHandler an errorhandler called when an error happens
     */
    private void uploadImage(String api, Uri fileToUse,
                            Map<String, String> postParameters, Context context,
                            final OnSuccess<ApiResultString> callback, OnError errorHandler) {
        Map<String, String> headers = new HashMap<>();
        // The token goes into the header exactly as stored, with nothing prepended here. It is
        // read on every call, so a token set through updateToken applies to the next upload.
        headers.put("Authorization", token);
        // The base URL is read each time a request is built, so a change made with
        // setServerBaseUrl applies to later uploads.
        MultipartRequest request = new MultipartRequest(ServerSettings.serverBaseUrl+ api,
                fileToUse, headers, context,
                new SuccessHelper<JSONObject>(errorHandler) {
                    @Override
                    public void work(JSONObject response) throws Exception {
                        callback.onSuccess(ApiResultString.parseFromJson(response));
                    }
                }, new ErrorWraper(errorHandler), postParameters);
        queue.add(request);
    }

    /**
     * Create a normal get request without any special requirements and parse the response as
     * ApiResult
     * @param api the api to call
     * @param postParameters an optional key paird postdata if required
     * @param success a callback used if success with the response postet to that callback
     * @param errorHandler a errorhandler used if an error happens while requeseting
     */
    private void MakeApiRequest(String api, Map<String, String> postParameters,
                                final OnSuccess<ApiResult> success, OnError errorHandler) {
        // This variant passes no method and hands the caller the whole ApiResult.
        queue.add(helper.getBaseRequestWithAuth(api,postParameters,new SuccessHelper<String>
                (errorHandler) {
                    @Override
                    public void work(String response) throws Exception {
                        JSONObject object = new JSONObject(response);
                        success.onSuccess(ApiResult.parseFromJson(object));
                    }
                }, errorHandler, context));
    }

    /**
     * Create a request with the given method and pass on the content of the ApiResult
     * @param api the api to call
     * @param method what request type to use
     * @param postParameters an optional key paird postdata if required
     * @param success a callback used if success with the response postet to that callback
     * @param errorHandler a errorhandler used if an error happens while requeseting
     */
    private void MakeApiRequest(String api, int method, Map<String, String> postParameters,
                                final OnSuccess<JSONObject> success, OnError errorHandler) {
        // This variant hands over only the content object of the ApiResult.
        queue.add(helper.getBaseRequestWithAuth(method, api,postParameters,new SuccessHelper<String>
                (errorHandler) {
                    @Override
                    public void work(String response) throws Exception {
                        JSONObject object = new JSONObject(response);
                        success.onSuccess(ApiResult.parseFromJson(object).getContent());
                    }
                }, errorHandler, context));
    }

    /**
     * Fires a request to the server and need the wrapper class ApiResultString
     * to get the parsed string from it
     * @param api the api to call
     * @param method what request type to use
     * @param postParameters an optional key paird postdata if required
     * @param success a callback used if success with the response postet to that callback
     * @param errorHandler a errorhandler used if an error happens while requeseting
     */
    private void MakeApiRequestStringResult(String api, int method, Map<String, String> postParameters,
                                final OnSuccess<String> success, OnError errorHandler) {
        // This variant expects the reply as an ApiResultString and passes on its content string.
        queue.add(helper.getBaseRequestWithAuth(method, api,postParameters,new SuccessHelper<String>
                (errorHandler) {
                    @Override
                    public void work(String response) throws Exception {
                        JSONObject object = new JSONObject(response);
                        success.onSuccess(ApiResultString.parseFromJson(object).getContent());
                    }
                }, errorHandler, context));
    }

    /**
     * Register a new user, the response is passed to the callback as string
     * @param firstName the first name, is required
     * @param lastName the last name, is required
     * @param gender the gender as string
     * @param dateOfBirth the date of that user
     * @param email the email to create over
     * @param language what language to take in strings like en-EN or de etc.
     * @param password the password
     * @param confirmPassword the confirmation password repeated
     * @param success a callback with the response
     * @param errorHandler a errorhandler if something went wrong
     */
    public void registerNewUser(String firstName, String lastName, String gender, DateTime dateOfBirth,
                                String email, String language, String password, String confirmPassword, OnSuccess<String> success, OnError errorHandler) {
        // The Account endpoints use capitalised field names, unlike the lower-camel keys of the
        // other APIs.
        String api = "api/Account/Register";
        HashMap<String, String> values = new HashMap<>();
        values.put("FirstName", firstName);
        values.put("LastName", lastName);
        values.put("Gender", gender);
        // dateOfBirth must not be null. It is formatted without an offset.
        values.put("DateOfBirth", dateOfBirth.toString("yyyy-MM-dd'T'HH:mm:ss"));
        values.put("Email", email);
        values.put("Language", language);
        values.put("Password", password);
        values.put("ConfirmPassword", confirmPassword);
        queue.add(helper.PostNoAuth(values, api, success, errorHandler, false));
    }

    /**
     * The api to reset the password should neable the user using his mail to generate
     * a new key for the password
     * @param email the email to send the new reset mail to
     * @param success a callback where string should be null, and the status code is needed
     * @param errorHandler a error handler where the statuscode is set if it was not successfull
     */
    public void forgotPassword(String email, OnSuccess<String> success, OnError errorHandler) {
        String api = "api/Account/ForgotPassword";
        HashMap<String,String> parms = new HashMap<>();
        parms.put("Email", email);
        queue.add(helper.PostNoAuth(parms, api, success, errorHandler, false));
    }

    /**
     * Login via provider and foruward token, this can be called after the user logged in
     * at an external login provider
     * @param token the token to login
     * @param success the callback with the token stuff
     * @param errorHandler the error handler thats called in any case of error
     */
    public void loginViaProvider(String token, final OnSuccess<TokenLoginResponse> success,
                                 OnError errorHandler) {
        // The request is built directly rather than through the helper, so this class adds no
        // Authorization header. The provider token is URL-encoded into the query string.
        String api = "api/Account/LoginViaProvider?token="+Uri.encode(token);
        StringRequest loginRequest = new StringRequest(Request.Method.GET,
                ServerSettings.serverBaseUrl+api,
                new SuccessHelper<String>(errorHandler) {
                    @Override
                    public void work(String response) throws Exception {
                        TokenLoginResponse result =
                                TokenLoginResponse.parseFromJson(new JSONObject(response));
                        success.onSuccess(result);
                    }
                },new ErrorWraper(errorHandler));
        // Volley's default policy is a 2500 ms timeout, 1 retry and a backoff of 1. It replaces
        // the ServerSettings.retryPolicy that the helper was given.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy());
        queue.add(loginRequest);
    }

    /**
     * Tell the server to invalidate the current session
     * Is a post request with auth, so we can get a valid response
     * @param callback a return callback where the error code is important
     * @param errorHandler an error handler where the error code is important
     */
    public void logout(OnSuccess<Boolean> callback, OnError errorHandler) {
        // Parameters are null and the token is not cleared here. Callers judge the result by
        // status code.
        StringRequest request = helper.getBaseRequestWithAuth(Request.Method.POST,
                "api/Account/Logout", null, new TrueResponseWrapper(callback),
                errorHandler, context);
        queue.add(request);
    }

    /**
     * Set a new password to the account
     * @param newPassword the new password to set
     * @param confirmingPassword the new confirming password to be sure
     * @param success the callback, the only important thing here is the status code
     * @param errorHandler the error handler where the information is returned in any case
     */
    public void setPassword(String newPassword, String confirmingPassword, OnSuccess<Boolean> success,
                            OnError errorHandler) {
        HashMap<String,String> data = new HashMap<>();
        data.put("NewPassword",newPassword);
        data.put("NewPassword",newPassword);
        data.put("ConfirmPassword",confirmingPassword);

        // This sends an authenticated POST with form data.
        StringRequest request = helper.getBaseRequestWithAuth(Request.Method.POST,
                "api/Account/SetPassword",
                data, new TrueResponseWrapper(success), errorHandler, context);
        queue.add(request);
    }

    /**
     * Login by email if you pass a valid email and password pair you get a token back
     * @param email the email to log into
     * @param password the password for that email
     * @param tokenCallback the callback for the returned token
     * @param errorHandler a errorhandler if something went wrong
     */
    public void loginEmailPassword(String email, String password,
                              final OnSuccess<TokenLoginResponse> tokenCallback, OnError errorHandler) {
        String api = "token";
        HashMap<String,String> data = new HashMap<>();
        // These keys follow the OAuth password-grant form: grant_type, username and password.
        data.put("grant_type","password");
        data.put("username",email);
        data.put("password",password);
        // The last argument to PostNoAuth is true only for this token request. Registration and
        // password reset pass false.
        queue.add(helper.PostNoAuth(data,api,new SuccessHelper<String>(errorHandler) {
            @Override
            public void work(String value) throws Exception {
                tokenCallback.onSuccess(TokenLoginResponse.parseFromJson(new JSONObject(value)));
            }
        }, errorHandler, true));
    }

    /**
     * The handle error method is called if the status code is above 400 and below 500, we
     * generally don't know what is going wrong on site so we can only logout the user in that case
     * @param error the error that happened to get the network response
     * @param context the context is needed to open a new intent
     * @return true if it logged the user out or false if it did not
     */
    public static boolean handleError(VolleyError error, Context context) {
        boolean loggedOut = false;
        // The bounds are strict, so 401, 403 and 404 log the user out, while 400 itself and every
        // 5xx only return false. A missing error or a missing network response also returns false.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode > 400
                && error.networkResponse.statusCode < 500) {
            // This runs before the context check below, so the logout happens in every matching
            // case.
            LoginHandler.logout(context);
            Intent i = new Intent(context, LoginActivity.class);
            // NEW_TASK lets the intent start even when the context passed in is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The login screen opens only from an Activity that is not finishing. With the
            // application context the user is still logged out and the method still returns true,
            // but no screen is shown.
            if (context instanceof Activity && !((Activity) context).isFinishing())
                context.startActivity(i);
            loggedOut = true;
        }
        return loggedOut;
    }

    /**
     * Maps the new token to the request helper
     * @param token the new auth token
     */
    public void updateToken(String token) {
        // Two copies of the token exist. uploadImage reads this field for its header, and the
        // helper keeps its own, so both must be updated together.
        this.token = token;
        helper.setToken(token);
    }

    /**
     * Get the timeout handler, normally now use of this
     * @return the time out
     */
    public static long getTimeout() {
        // This returns the same static value that setUpdateTime writes and getInstance loads on
        // first creation.
        return ServerSettings.updateTimeInMs;
    }

    /**
     * Set the update time in milliseconds, how long updates should cache the information
     * @param val the value in milliseconds
     */
    public static void setUpdateTime(long val) {
        // This is static, so it applies to every user of the class.
        ServerSettings.updateTimeInMs = val;
    }

    public String getToken() {
        return token;
    }

    /**
     * Removes the url from the cache
     * @param url the url to remove
     */
    public void removeCacheUrl(String url) {
        // The URL is the cache key. It is removed from the queue's cache and from the image
        // loader.
        if (queue.getCache() != null) {
            queue.getCache().remove(url);
        }
        if (imageLoader != null) {
            imageLoader.remove(url);
        }
    }

    /**
     * Removes whole cache
     */
    public void clearCache() {
        // Only the queue's cache is cleared here. imageLoader is not touched, unlike in
        // removeCacheUrl.
        if (queue.getCache() != null) {
            queue.getCache().clear();
        }
    }


}
