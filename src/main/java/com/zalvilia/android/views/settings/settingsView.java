/*
 * Shows the settings page inside the drawer activity by inflating its layout into the shared feed
 * content container. It wires personal settings, guide, feedback and logout buttons, localized
 * labels and the app version text. The terms and FAQ listeners are attached only when the profile
 * lookup answers. They use the language part of the profile culture, or "en" if the lookup fails.
 * Back presses and drawer profile taps start feedView and finish this screen, rather than
 * returning to the previous activity.
 */
package com.zalvilia.android.views.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseDrawerActivity;
import com.zalvilia.android.server.ConstUrls;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.login.LoginHandler;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.viewHandlers.DevHandler;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.feedviews.feedView;
import com.zalvilia.android.views.intro.mainIntro;
import com.zalvilia.android.views.settings.personalSettings.personalSettingsView;
import com.zalvilia.android.views.web.SimpleWebview;

import java.util.logging.Level;
import java.util.logging.Logger;

public class settingsView extends ZalviliaBaseDrawerActivity {
    /**
     * Logout asks for confirmation first. Confirming clears the login through LoginHandler, then
     * starts LoginActivity with NEW_TASK, CLEAR_TOP and NO_ANIMATION flags, and finishes this
     * screen. Cancelling only reports the event, and the dialog closes itself.
     */
    private final View.OnClickListener logoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainApplication.reportButtonEvent(settingsView.this, "Log out");
            new AlertDialog.Builder(settingsView.this).setPositiveButton(lng.lookup("settings_confirm_logout_yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainApplication.reportButtonEvent(settingsView.this, "Confirm log out");
                    dialogInterface.dismiss();
                    LoginHandler.logout(settingsView.this);
                    Intent intent = new Intent(settingsView.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }).setNegativeButton(lng.lookup("settings_confirm_logout_no"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainApplication.reportButtonEvent(settingsView.this, "Cancel log out");
                }
            }).setTitle(lng.lookup("settings_confirm_logout_title")).create().show();
        }
    };
    private DevHandler devMode = new DevHandler();

    @Override
    public void createAndSetView(Bundle savedInstanceState) {
        super.createAndSetView(savedInstanceState);
        getSupportActionBar().setTitle(lng.lookup("settings_navigation_title"));
        if (savedInstanceState == null) {
            reportScreen("Settings");
        }
        ViewGroup viewGroup = getViewById(R.id.feed_view_content);
        // The container is shared with the drawer base layout, so its current children are removed
        // before the settings layout is added, keeping the two from stacking.
        viewGroup.removeAllViewsInLayout();
        View content = getLayoutInflater().inflate(R.layout.settingsview, viewGroup, false);
        viewGroup.addView(content);
        devMode.HandleInView(this);
        MainCache.getMyProfile(this, new OnSuccess<Me>() {
            @Override
            public void onSuccess(Me value) {
                // A culture such as "en-US" is cut at the first dash to "en"; a value without a
                // dash is used unchanged.
                String language = value.getCultureInfo();
                if (language.indexOf("-") != -1) {
                    language = language.substring(0, language.indexOf("-"));
                }
                setLngClickHandlers(language);
            }
        }, new OnError() {
            @Override
            public void onError(ErrorMessage errorText) {
                // If the profile cannot be loaded, the links fall back to English pages.
                setLngClickHandlers("en");
            }
        });
        findViewById(R.id.settings_view_personal_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(settingsView.this, "Personal settings");
                startActivity(new Intent(settingsView.this, personalSettingsView.class));
            }
        });
        findViewById(R.id.settings_view_logout).setOnClickListener(logoutClick);
        findViewById(R.id.settings_view_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(settingsView.this, mainIntro.class));
            }
        });
        findViewById(R.id.settings_view_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(settingsView.this, "Feedback");
                startActivity(new Intent(settingsView.this, reportView.class));
            }
        });
        setText("settings_item_personal_settings", R.id.settings_view_personal_btn_text);
        setText("settings_item_terms_and_conditions", R.id.settings_view_terms_text);
        setText("settings_item_faq", R.id.settings_view_faq_text);
        setText("settings_item_guide", R.id.settings_view_guide_btn_text);
        setText("settings_item_feedback", R.id.settings_view_report_text);
        setText("settings_item_logout", R.id.settings_view_logout_text);
        setText("settings_section_header_support", R.id.settings_view_support_text);
        setText("settings_section_header_nice_to_know", R.id.settings_view_worth_text);
        TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
        // The text is built from getAppVersion(), which reads the versionName of this app's own
        // package.
        versionNumber.setText("Zalvilia version " + getAppVersion());
    }

    /**
     * Looks up this app's own package with no extra flags and returns its versionName.
     */
    private String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * The language is captured as final by both listeners. Any exception while attaching them is
     * logged as SEVERE on the root logger, and the links are left as they were.
     */
    private void setLngClickHandlers(final String language) {
        try {
            findViewById(R.id.settings_view_terms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebViewWithUrl(ConstUrls.getTermsUrl(language), lng.lookup("settings_item_terms_and_conditions"));
                }
            });
            findViewById(R.id.settings_view_faq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebViewWithUrl(ConstUrls.getFaqUrl(language), lng.lookup("settings_item_faq"));
                }
            });
        } catch (Exception e) {
            Logger.getLogger("").log(Level.SEVERE, "", e);
        }
    }

    /**
     * A profile tap in the drawer opens feedView with that profile's position as the "index" extra
     * and finishes settings.
     */
    @Override
    protected View.OnClickListener getOnProfileClickInDrawer(Profile profile, final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(settingsView.this, feedView.class);
                intent.putExtra("index", index);
                startActivity(intent);
                finish();
            }
        };
    }

    /**
     * Tapping "all profiles" in the drawer does nothing on this screen.
     */
    @Override
    protected void onAllProfilesClick() {

    }

    /**
     * The page URL and the title shown by SimpleWebview are passed as the "url" and "title"
     * extras.
     */
    private void startWebViewWithUrl(String url, String title) {
        Intent intent = new Intent(this, SimpleWebview.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public boolean canStartSettingsFromMenu() {
        // Returns false because this screen is the settings screen.
        return false;
    }

    @Override
    public boolean canStartFeedFromMenu() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens feedView and finishes this screen, regardless of which screen came
        // before.
        startActivity(new Intent(this, feedView.class));
        finish();
    }
}
