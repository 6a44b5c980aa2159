/*
 * Holds the server-supplied image size limits, the refresh period, a development flag and a cap on
 * images per post. parseFromJson reads every key with an optInt, optLong or optBoolean default, so
 * a missing key becomes 0 or false instead of failing, and then feeds the public constructor. The
 * getters expose these fields under their own names; for example, the imageWith and imageHeight
 * values are returned as the cover image size.
 */
package com.zalvilia.android.server.models.userSettings;

import com.zalvilia.android.server.internals.ServerSettings;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreSettings {
    private int imageWith;
    private int imageHeight;
    private int profileWidth;
    private int profileHeight;
    private int userWith;
    private int userHeight;
    private int postMaxWidth;
    private int postMaxHeight;
    private long refreshPeriodInMiliseconds;
    private boolean devMode = false;
    private int maxImagesPerPost;

    /**
     * Default of DEFAULT_UPDATE_TIME, 300000 ms or five minutes. Only this constructor applies it;
     * parseFromJson passes 0 when the key is missing.
     */
    private CoreSettings(){
        this.refreshPeriodInMiliseconds = ServerSettings.DEFAULT_UPDATE_TIME;
    }

    /**
     * In every other pair width comes before height, but here postHeight precedes postWidth.
     * parseFromJson passes postHeight and then postWith to match, so any new caller must follow
     * the same order or the post limits come out swapped.
     */
    public CoreSettings(int imagewith, int imageheight, long refreshPeriodInMiliseconds, boolean devMode, int profileWidth, int profileHeight,
                        int userWith, int userHeight, int postHeight, int postWidth, int maxImagesPerPost){
        this.imageWith = imagewith;
        this.imageHeight = imageheight;
        this.refreshPeriodInMiliseconds = refreshPeriodInMiliseconds;
        this.devMode = devMode;
        this.profileHeight = profileHeight;
        this.profileWidth = profileWidth;
        this.userHeight = userHeight;
        this.userWith = userWith;
        this.postMaxHeight = postHeight;
        this.postMaxWidth = postWidth;
        this.maxImagesPerPost = maxImagesPerPost;
    }

    public static List<CoreSettings> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        ArrayList<CoreSettings> result = new ArrayList<CoreSettings>();
        for(int i = 0; i < arr.length(); i++){
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    public static CoreSettings parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
        // The JSON keys are spelled with "With", for example "profileImageWith". They must match
        // the server's keys exactly, or the value silently becomes 0.
        int imagewith = obj.optInt("imageWith");
        int imageheight = obj.optInt("imageHeight");

        int profileWidth = obj.optInt("profileImageWith");
        int profileHeight = obj.optInt("profileImageHeight");

        int userWith = obj.optInt("userImageWith");
        int userHeight = obj.optInt("userImageHeight");

        int postWith = obj.optInt("postImageMaxWith");
        int postHeight = obj.optInt("postImageMaxHeight");

        // A missing key gives false. The Boolean is unboxed when it is passed to the constructor.
        Boolean devMode = obj.optBoolean("developmentMode", false);

        // optLong also accepts a numeric string, such as "60000", and converts it.
        long refreshPeriodInMiliseconds = obj.optLong("refreshPeriodInMiliseconds");
        // The cap is read from the "imagePerPost" key, which is named differently from the field.
        int maxImagesPerPost = obj.optInt("imagePerPost");

        return new CoreSettings(imagewith, imageheight, refreshPeriodInMiliseconds, devMode, profileWidth, profileHeight, userWith, userHeight, postHeight, postWith, maxImagesPerPost);
    }

    public long getRefreshPeriodInMiliseconds(){
        return this.refreshPeriodInMiliseconds;
    }

    public boolean getDevMode(){
        return this.devMode;
    }

    /**
     * The cover image size comes from the "imageWith" and "imageHeight" keys.
     */
    public int getCoverImageHeight(){
        return this.imageHeight;
    }

    public int getCoverImageWidth(){
        return this.imageWith;
    }

    public int getProfileImageWidth(){
        return this.profileWidth;
    }

    public int getProfileImageHeight(){
        return this.profileHeight;
    }

    public int getUserImageWidth(){
        return this.userWith;
    }

    public int getUserImageHeight(){
        return this.userHeight;
    }

    public int getPostMaxHeight(){
        return this.postMaxHeight;
    }

    public int getPostMaxWidth(){
        return this.postMaxWidth;
    }

    public int getMaxImagesPerPost(){
        return this.maxImagesPerPost;
    }
}
