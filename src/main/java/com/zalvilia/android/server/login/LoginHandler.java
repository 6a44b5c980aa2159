/*
 * Drives sign-in and sign-out. After a token login succeeds, the handler from getSuccessHandler
 * clears stored settings and builds a LoginHandler, whose constructor hands the token to ServerApi
 * and fetches user settings; when those arrive they are stored, the language is reloaded and the
 * feed screen replaces the calling Activity. saveAndStart then persists the token and fetches
 * contact info to store the primary email. logout and haveLogin act on the stored settings without
 * needing an instance.
 */
package com.zalvilia.android.server.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.constants.DefaultErrorHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.NotficationReciver;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.ContactResponse;
import com.zalvilia.android.server.models.userSettings.UserSettings;
import com.zalvilia.android.utils.AppDataUtils;
import com.zalvilia.android.views.feedviews.feedView;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoginHandler {
    private String token;
    private Activity con;

    /**
     * The constructor already starts the settings request, so building an instance has side
     * effects even before saveAndStart is called.
     */
    public LoginHandler(String token,Activity con){
        this.token = token;
        this.con = con;
        ServerApi.getInstance(con).updateToken(token);
        getMainSettings(con);
    }

    /**
     * Sends the server logout with empty callbacks and clears local settings at once, without
     * waiting for the server reply; a failing Facebook logout is only logged.
     */
    public static void logout(Context con){
        ServerApi.getInstance(con).logout(new OnSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {

            }
        }, new OnError() {
            @Override
            public void onError(ErrorMessage errorText) {

            }
        });
        MainSettings.clear(con);
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            Logger.getLogger("").log(Level.SEVERE,"",e);
        }
    }

    /**
     * On success the settings are saved before the broadcast and the language reload, and only
     * then is the new screen started and the Activity finished; failures go to a
     * DefaultErrorHandler.
     */
    private static void getMainSettings(final Activity con) {
        ServerApi.getInstance(con).getUserSettings(new OnSuccess<UserSettings>() {
            @Override
            public void onSuccess(UserSettings value) {
                MainSettings.saveUserSettings(value, con);
                AppDataUtils.broadcastUpdated(con);
                MainSettings.setUpdateTime(value.getSettings().getRefreshPeriodInMiliseconds(), con);
                MainSettings.SetDevMode(value.getSettings().getDevMode(), con);
                LangHandler.getInstance(con).clear();
                LangHandler.getInstance(con).reload();
                con.startActivity(new Intent(con, feedView.class));
                con.finish();
            }
        }, new DefaultErrorHandler(null, "error happend"));
    }

    public static OnSuccess<TokenLoginResponse> getSuccessHandler(final Activity con) {
        return new OnSuccess<TokenLoginResponse>() {
            @Override
            public void onSuccess(TokenLoginResponse value) {
                MainSettings.clear(con);
                new LoginHandler(value.getToken(),con).saveAndStart();
            }
        };
    }

    /**
     * True for a stored non-null, non-empty token; in that case the notification alarm is also
     * scheduled.
     */
    public static boolean haveLogin(Context context){
       String token = MainSettings.getToken(context);
        Boolean result = token != null && token.length() > 0;
        if (result) {
            new NotficationReciver();
            NotficationReciver.SetAlarm(context);
        }
        return result;
    }

    public void saveAndStart() {
        MainSettings.saveToken(token, con);
        ServerApi.getInstance(con).getContactInfo(new OnSuccess<ContactResponse>() {
            @Override
            public void onSuccess(ContactResponse value) {
                // A failed email lookup, such as a primary index outside the emails list, is
                // swallowed before setUserEmail runs, so no email is stored.
                try {
                    MainSettings.setUserEmail(value.getEmails().get(value.getPrimaryEmailIndex()), con);
                }catch(Exception ex){}
            }
        }, new OnError() {
            @Override
            public void onError(ErrorMessage errorText) {

            }
        });
    }
}
