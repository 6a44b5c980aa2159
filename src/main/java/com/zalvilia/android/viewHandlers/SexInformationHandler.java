package com.zalvilia.android.viewHandlers;

import android.view.View;
import android.widget.TextView;

import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.server.models.Gender;

/**
 * Handles the girl and boy selection field.
 * The unknown option is only wired when requested.
 */
public class SexInformationHandler {
    /**
     * Stays Male until setGender or a click changes it.
     */
    private Gender choosen = Gender.Male;
    private TextView unknown = null, boy = null, girl = null;

    /**
     * Binds the selection buttons of the given activity.
     * @param activity - the activity with the elements
     * @param gender - the String of the initially selected choice
     * @param showUnknowm - whether or not the unknown option should show.
     * @param boyID - the view id of the boy button
     * @param girlID - the view id of the girl button
     * @param unKnowmID - the unknown view id of the unknown button
     */
    public void setDataToLayout(SimpleActivity activity, String gender, boolean showUnknowm, int boyID, int girlID, int unKnowmID){
        setDataToLayout(activity, gender, showUnknowm, boyID, girlID, unKnowmID, null);
    }

    public void setDataToLayout(SimpleActivity activity, String gender, boolean showUnknowm, int boyID, int girlID, int unKnowmID, final Runnable onClickCallback){
        setGender(gender);

        final TextView manBtn = activity.getViewById(boyID);
        FontHandler.setDefaultToTextView(manBtn);
        final TextView womanBtn = activity.getViewById(girlID);
        FontHandler.setDefaultToTextView(womanBtn);
        // If either main button is missing, no listener is attached and no field is stored, but
        // the parsed choice from setGender is kept.
        if(manBtn == null || womanBtn == null)
            return;
        boy = manBtn;
        manBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosen = Gender.Male;
                // Reads the field unknown at click time, so an unknown button bound later is still
                // cleared here.
                showSelected(choosen, manBtn, womanBtn, unknown);
                if (onClickCallback != null)
                    onClickCallback.run();
            }
        });
        girl = womanBtn;
        womanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosen = Gender.Female;
                showSelected(choosen, manBtn, womanBtn, unknown);
                if (onClickCallback != null)
                    onClickCallback.run();
            }
        });
        // When false, unknown keeps whatever a previous call stored (null on a first call).
        if(showUnknowm){
            unknown = activity.getViewById(unKnowmID);
            FontHandler.setDefaultToTextView(unknown);
            unknown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choosen = Gender.Unknown;
                    showSelected(choosen, manBtn, womanBtn, unknown);
                    if (onClickCallback != null)
                        onClickCallback.run();
                }
            });
        }
        // Applies the initial choice now that the buttons exist.
        showSelected(choosen, manBtn, womanBtn, unknown);
    }

    /**
     * Clears all buttons first so at most one stays selected. If Unknown is chosen and there is no
     * unknown button, none is selected.
     */
    private void showSelected(Gender choice, TextView manBtn, TextView womanBtn, TextView unKnowmBtn){
        manBtn.setSelected(false);
        womanBtn.setSelected(false);
        if(unKnowmBtn != null) unKnowmBtn.setSelected(false);
        switch (choice){
            case Male:
                manBtn.requestFocus();
                manBtn.setSelected(true);
                break;
            case Female:
                womanBtn.requestFocus();
                womanBtn.setSelected(true);
                break;
            case Unknown:
                if(unKnowmBtn != null){
                    unKnowmBtn.requestFocus();
                    unKnowmBtn.setSelected(true);
                }
        }
    }

    /**
     * gets the data of what the user selected.
     * @param activity - the activity of the holder button
     * @return - the selected gender.
     */
    public Gender getDataFromLayout(SimpleActivity activity) {
        return choosen;
    }

    /**
     * Sets the user gender at the beginning.
     * @param gender - the String of the selected choice we want to have.
     */
    public void setGender(String gender) {
        // unSelect moves focus across each button; the selected one requests focus last below, so
        // focus ends on it.
        unSelect();
        choosen = Gender.createFromString(gender);
        switch (choosen) {
            case Male:
                if (boy != null) {
                    boy.requestFocus();
                    boy.setSelected(true);
                }
                break;
            case Female:
                if (girl != null) {
                    girl.requestFocus();
                    girl.setSelected(true);
                }
                break;
            case Unknown:
                if (unknown != null) {
                    unknown.requestFocus();
                    unknown.setSelected(true);
                }
                break;
        }
    }

    private void unSelect(){
        if (boy != null) {
            boy.requestFocus();
            boy.setSelected(false);
        }
        if (girl != null) {
            girl.requestFocus();
            girl.setSelected(false);
        }
        if (unknown != null) {
            unknown.requestFocus();
            unknown.setSelected(false);
        }
    }
}
