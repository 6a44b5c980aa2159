/*
 * Lists the post types the compose screen supports and gives each one the type name the server
 * uses, the same strings the configs return from getStringType.
 */
package com.zalvilia.android.postModels;

public enum ComposePostFactoryTypes {
    NOTE_POST, WISH_LIST_POST, DRAWING_POST, QUOTE_POST, GREETING_POST, PHOTO_POST;

    public String getServerTypeName() {
        String name;
        switch (this) {
            case NOTE_POST:
                name = "FHNote";
                break;
            case WISH_LIST_POST:
                name = "FHWishlist";
                break;
            case DRAWING_POST:
                name = "FHDrawing";
                break;
            case QUOTE_POST:
                name = "FHQuotation";
                break;
            case GREETING_POST:
                name = "FHGreeting";
                break;
            case PHOTO_POST:
                name = "FHPicture";
                break;
            // Every constant has a case above, so this empty name is never returned for the
            // current constants.
            default:
                name = "";
                break;
        }

        return name;
    }
}
