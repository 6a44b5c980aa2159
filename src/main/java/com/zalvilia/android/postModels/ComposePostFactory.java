/*
 * Maps server post-type strings and enum constants to compose configs. getConfigByType turns a
 * type string into a ComposePostFactoryTypes constant, and createConfigBy turns that constant into
 * a config object for the compose screen.
 */
package com.zalvilia.android.postModels;

import com.zalvilia.android.postModels.concrete.ComposeDrawingPost;
import com.zalvilia.android.postModels.concrete.ComposeGreetingPost;
import com.zalvilia.android.postModels.concrete.ComposeNotePost;
import com.zalvilia.android.postModels.concrete.ComposePhotoPost;
import com.zalvilia.android.postModels.concrete.ComposeQuotePost;
import com.zalvilia.android.postModels.concrete.ComposeWishListPost;
import com.zalvilia.android.postModels.concrete.NullComposeConfig;

public class ComposePostFactory {

    /**
     * Each listed constant gets a new object on every call, so state such as the mayAsk flag of
     * the photo and drawing configs is never shared between two configs. A null type throws
     * NullPointerException at the switch.
     */
    public static AbsComposeConfig createConfigBy(ComposePostFactoryTypes type) {
        AbsComposeConfig config;

        switch (type) {
            case NOTE_POST:
                config = new ComposeNotePost();
                break;
            case WISH_LIST_POST:
                config = new ComposeWishListPost();
                break;
            case DRAWING_POST:
                config = new ComposeDrawingPost();
                break;
            case QUOTE_POST:
                config = new ComposeQuotePost();
                break;
            case PHOTO_POST:
                config = new ComposePhotoPost();
                break;
            case GREETING_POST:
                config = new ComposeGreetingPost();
                break;
            // Every current constant has its own case, so the shared NullComposeConfig is returned
            // only for a constant without one.
            default:
                config = NullComposeConfig.getInstance();
                break;
        }

        return config;
    }

    /**
     * Matching ignores case and surrounding spaces, so the names from getServerTypeName map back
     * to their constants: " FHNote " becomes "fhnote", which gives NOTE_POST. postType must not be
     * null, since trim is called on it.
     */
    public static ComposePostFactoryTypes getConfigByType(String postType) {
        postType = postType.trim().toLowerCase();
        if(postType.equals("fhpicture")) {
            return ComposePostFactoryTypes.PHOTO_POST;
        } else if(postType.equals("fhdrawing")) {
            return ComposePostFactoryTypes.DRAWING_POST;
        } else if(postType.equals("fhnote")) {
            return ComposePostFactoryTypes.NOTE_POST;
        } else if(postType.equals("fhwishlist")) {
            return ComposePostFactoryTypes.WISH_LIST_POST;
        } else if(postType.equals("fhquotation")) {
            return ComposePostFactoryTypes.QUOTE_POST;
        } else if(postType.equals("fhgreeting")) {
            return ComposePostFactoryTypes.GREETING_POST;
        } else {
            // Any unmatched string, including an empty one, falls back to PHOTO_POST.
            return ComposePostFactoryTypes.PHOTO_POST;
        }
    }
}
