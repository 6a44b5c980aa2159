// Stand-in for the Facebook SDK's CallbackManager: the sign-in stand-in delivers its result itself, so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /**
     * Returns whether the result was a Facebook one; it never is here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
