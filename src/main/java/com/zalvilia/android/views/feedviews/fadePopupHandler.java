/*
 * Builds an overlay for picking a new post type, with a close button and five labelled buttons,
 * each opening composePost with its ComposePostFactoryTypes value. The class never adds the
 * overlay to a parent itself: callers attach getOverLay(), and isVisable() reports whether it is
 * attached. Closing fades alpha to 0 and detaches at the end, while picking a type detaches at
 * once. isFading lets callers and the close button skip taps while a fade is running.
 */
package com.zalvilia.android.views.feedviews;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.constants.AnimationConstants;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.postModels.ComposePostFactoryTypes;
import com.zalvilia.android.views.composePost.composePost;

public class fadePopupHandler
{
    private View overLay;
    private SimpleActivity activity;
    private boolean isFading = false;
    private LangHandler lng;
    private FontHandler font;

    public fadePopupHandler(ZalviliaBaseActivity activity)
    {
        this.activity = activity;
        lng = LangHandler.getInstance(activity);
        font = FontHandler.getInstance(activity);
        overLay = View.inflate(activity, R.layout.feed_add_overlay, null);
        overLay.findViewById(R.id.feed_view_add_close_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores taps during a running fade, so a second animation is not started over
                // the first.
                if (!isFading)
                {
                    fadeOut();
                }
            }
        });

        setText(R.id.feed_add_title, "new_post_title");
        handleClickListeners();
    }

    /**
     * Sets localized text on the view with the given id and applies the default font; the id must
     * name a TextView in the overlay layout.
     */
    private void setText(int viewId, String lookupId)
    {
        TextView textView = ((TextView) overLay.findViewById(viewId));
        textView.setText(lng.lookup(lookupId));
        FontHandler.setDefaultToTextView(textView);
    }

    private void handleClickListeners()
    {
        setText(R.id.feed_add_photo_text, "post_type_photo");
        overLay.findViewById(R.id.feed_add_photo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startCompose(ComposePostFactoryTypes.PHOTO_POST);
            }
        });

        setText(R.id.feed_add_quote_text, "post_type_quote");
        overLay.findViewById(R.id.feed_add_quote).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startCompose(ComposePostFactoryTypes.QUOTE_POST);
            }
        });

        setText(R.id.feed_add_drawing_text, "post_type_drawing");
        overLay.findViewById(R.id.feed_add_drawing).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startCompose(ComposePostFactoryTypes.DRAWING_POST);
            }
        });

        setText(R.id.feed_add_note_text, "post_type_note");
        overLay.findViewById(R.id.feed_add_note).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startCompose(ComposePostFactoryTypes.NOTE_POST);
            }
        });

        setText(R.id.feed_add_whishlist_text, "post_type_wishlist");
        overLay.findViewById(R.id.feed_add_whishlist).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startCompose(ComposePostFactoryTypes.WISH_LIST_POST);
            }
        });
    }

    private void startCompose(ComposePostFactoryTypes type)
    {
        // Reports the tap under the type's server name before leaving the screen.
        MainApplication.reportButtonEvent(activity, type.getServerTypeName());
        Intent intent = new Intent(activity, composePost.class);
        // The enum travels as a serializable extra under "data", for composePost to read.
        intent.putExtra("data", type);
        activity.startActivity(intent);
        // Forced, because the overlay is normally at full alpha here and an unforced removal would
        // keep it attached.
        removeView(true);
    }

    public View getOverLay()
    {
        return overLay;
    }

    public boolean isFading()
    {
        return isFading;
    }

    public boolean isVisable() {
        return overLay.getParent() != null;
    }

    public void fadeOut()
    {
        // Fades from the current alpha to 0 over FADE_TIME_MS; the overlay's alpha stays 0 after
        // removal.
        overLay.animate().alpha(0f).setDuration(AnimationConstants.FADE_TIME_MS).setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                isFading = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // At alpha 0 this unforced call detaches the overlay. The flag is cleared only
                // afterwards, so taps stay blocked until removal.
                removeView(false);
                isFading = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
    }

    /**
     * Used to remove the view from the activity
     *
     * @param force if true the view is removed even when it has not faded out
     */
    private void removeView(boolean force)
    {
        ViewGroup viewGroup = (ViewGroup) overLay.getParent();
        // Any alpha below 1, as during or after a fade, detaches the overlay; at full alpha only a
        // forced call does. For example, after fadeOut alpha is 0 and removeView(false) detaches
        // it, while at alpha 1 removeView(false) does nothing.
        if (overLay.getAlpha() < 1f)
        {
            if (viewGroup != null)
            {
                viewGroup.removeView(overLay);
            }
        } else if (force && viewGroup != null)
        {
            viewGroup.removeView(overLay);
        }
    }

}
