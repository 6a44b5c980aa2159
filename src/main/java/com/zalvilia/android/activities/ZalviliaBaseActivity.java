/*
 * Base activity that creates the language handler and a default error handler before any layout is
 * built, then calls createAndSetView to build the screen. A receiver registered in onCreate
 * reloads the language strings and calls createAndSetView(null) again, so subclasses must be able
 * to rebuild their whole view with no saved state. The receiver stays registered until
 * stopRestartingOnReload or onDestroy removes it. The remaining helpers do one of two jobs: they
 * put one of three custom top-bar layouts into the support action bar, or they set text on views,
 * either looked up by key through lng or used as given, and then apply the default font.
 */
package com.zalvilia.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.constants.DefaultErrorHandler;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.widgets.ImageViewButton;
import com.zalvilia.android.widgets.NotificationCounterImage;

/**
 * Base screen whose layout is built in createAndSetView. It is built again whenever a
 * "com.zalvilia.android.reload_ui" broadcast arrives.
 */
public abstract class ZalviliaBaseActivity extends  SimpleActivity {

    /**
     * Public request codes with distinct values, so the results of crop, gallery and camera
     * requests started with them can be told apart.
     */
    public static final int REQUEST_CROP_IMAGE = 4567;
    public static final int GALLERY_REQUEST_CODE = 999;
    public static final  int CAMERA_REQUEST_CODE = 888;

    /**
     * Buttons of the last top bar built by setCustomTopbarText; both are null until it is called,
     * and the other two top-bar setters do not change them.
     */
    private Button leftBtnTopBar, rightBtnCornerTopBar;
    public LangHandler lng;
    /**
     * Non-null while the reload receiver is registered; stopRestartingOnReload sets it to null so
     * onDestroy does not unregister it a second time.
     */
    private BroadcastReceiver languageReciver;
    /**
     * Set true in onCreate and false in onStop; read through isThisVisable.
     */
    private boolean isVisable;

    private OnError defaultErrorHandler;

    public OnError getDefaultErrorHandler()
    {
        return defaultErrorHandler;
    }

    /**
     * onCreate - called when the activity is first loaded (cached first).
     * all inisiallization should happen here.
     *
     * @param savedInstanceState - is this a resoaded activity's state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isVisable = true;
        super.onCreate(savedInstanceState);
        // Clears the window's background drawable, so what shows behind the content comes from the
        // layouts set in createAndSetView.
        getWindow().setBackgroundDrawable(null);
        // lng and defaultErrorHandler are created before createAndSetView runs at the end of
        // onCreate, because view building and the text helpers use them.
        lng = LangHandler.getInstance(this);
        defaultErrorHandler = new DefaultErrorHandler(this, null);


        languageReciver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent){
                // Strings are reloaded first so the rebuilt view looks up the new language.
                lng.reload();
                createAndSetView(null);
            }
        };

        IntentFilter filter = new IntentFilter("com.zalvilia.android.reload_ui");
        registerReceiver(languageReciver, filter);

        createAndSetView(savedInstanceState);
    }

    /**
     * Synchronized and null-checked, so a second call does nothing; afterwards reload broadcasts
     * no longer rebuild this screen.
     */
    public synchronized void stopRestartingOnReload()
    {
        if(languageReciver!=null)
        {
            unregisterReceiver(languageReciver);
            languageReciver = null;
        }
    }


    /**
     * createAndSetView - this function is called in the oncreate function and when recreating
     * the ui when the language is changed.
     *
     * @param savedInstanceState - is this a resoaded activity's state
     */
    public abstract void createAndSetView( Bundle savedInstanceState);


    /**
     * The left button shows leftText, and the right button is shown only for a non-empty
     * rightText; for example "" or null sets it to GONE, so it takes no space.
     */
    public void setCustomTopbarText(String leftText, String rightText, View.OnClickListener rightFunction)
    {
        ViewGroup actionBar = (ViewGroup) ViewGroup.inflate(this, R.layout.regular_topbar_save_cancel, null);

        Button leftBtn = (Button) actionBar.findViewById(R.id.regular_topbar_title);
        Button rightBtn = (Button) actionBar.findViewById(R.id.regular_topbar_save_btn);

        rightBtnCornerTopBar = rightBtn;
        leftBtnTopBar = leftBtn;
        leftBtn.setText(leftText);

        rightBtn.setText(rightText);
        rightBtn.setOnClickListener(rightFunction);
        if(rightText != null && rightText.length() > 0)
            rightBtn.setVisibility(View.VISIBLE);
        else
            rightBtn.setVisibility(View.GONE);

        // The inflated layout must be set as the action bar's custom view and custom display
        // enabled, or it is not shown.
        getSupportActionBar().setCustomView(actionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * Uses the same install steps with an image layout: the view ids match setCustomTopbarText but
     * are cast to image types, and the stored top-bar buttons are left unchanged.
     */
    public void setNotificationTopbar(int leftImgId, int rightImgId, View.OnClickListener rightFunction) {

        ViewGroup actionBar = (ViewGroup) ViewGroup.inflate(this, R.layout.image_topbar, null);
        ImageView leftImg =(ImageView) actionBar.findViewById(R.id.regular_topbar_title);
        NotificationCounterImage rightImg =(NotificationCounterImage) actionBar.findViewById(R.id.regular_topbar_save_btn);

        leftImg.setImageResource(leftImgId);
        rightImg.setImageResource(rightImgId);
        rightImg.setOnClickListener(rightFunction);

        getSupportActionBar().setCustomView(actionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    public void setTextImageTopbar(String leftText, int rightImgId, View.OnClickListener rightFunction) {
        ViewGroup actionBar = (ViewGroup) ViewGroup.inflate(this, R.layout.topbar_text_image, null);
        TextView leftTxt =(TextView) actionBar.findViewById(R.id.regular_topbar_title);
        ImageViewButton rightImg =(ImageViewButton) actionBar.findViewById(R.id.regular_topbar_save_btn);

        leftTxt.setText(leftText);
        rightImg.setImageResource(rightImgId);
        rightImg.setOnClickListener(rightFunction);

        getSupportActionBar().setCustomView(actionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }


    public Button getTopRight()
    {
        return rightBtnCornerTopBar;
    }

    public Button getTitleTop()
    {
        return leftBtnTopBar;
    }

    /**
     * Looks up the text by key through lng; a missing view (null) or a view that is not a TextView
     * is returned unchanged.
     */
    public View setText(String LangID, int resourceId)
    {
        View v = findViewById(resourceId);
        if (v instanceof TextView) {
            setText(LangID, (TextView) v);
        }
        return v ;
    }

    /**
     * Unlike the overload above, v must be non-null, since it is dereferenced directly.
     */
    public void setText(String LangID, TextView v)
    {
        v.setText(lng.lookup(LangID));
        FontHandler.setDefaultToTextView(v);
    }

    /**
     * Sets t as given with no language lookup; views that are missing or are not TextViews are
     * skipped.
     */
    public void setTextNoLook(String t, int resourceId)
    {
        View v = findViewById(resourceId);
        if (v instanceof TextView) {
            ((TextView)v).setText(t);
            FontHandler.setDefaultToTextView((TextView) v);
        }
    }

    public void setTextNoLook(String t, View v)
    {
        if (v instanceof TextView) {
            ((TextView)v).setText(t);
            FontHandler.setDefaultToTextView((TextView) v);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Skipped when stopRestartingOnReload already unregistered the receiver; any exception
        // from unregisterReceiver is ignored so super.onDestroy still runs.
        if(languageReciver != null)
        {
            try {
                unregisterReceiver(languageReciver);
            }
            catch (Exception e)
            {
                //do nothing not registered so do nothing
            }
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public boolean isThisVisable()
    {
        return isVisable;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isVisable=false;
    }

    /**
     * Title and message are looked up by key in the current language.
     */
    public void showLoading()
    {
        showLoading(this.lng.lookup("loading_title"), this.lng.lookup("loading_message"));
    }

    public void showUnknownError()
    {
        showToast(this.lng.lookup("unknown_error"));
    }

    public void reportScreen(String name)
    {
        MainApplication.reportScreen(name, this);
    }
}
