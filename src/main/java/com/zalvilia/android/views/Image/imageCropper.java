/*
 * Lets the user crop an image passed in through the intent extras "uri", "width" and "height", and
 * returns the cropped image's Uri to the caller. On first start, a zero size opens a free crop of
 * the original image. Any other size first scales the image and then opens a crop locked to
 * width:height. The Crop result comes back through onActivityResult, which always finishes the
 * activity.
 */
package com.zalvilia.android.views.Image;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.imageHandling.ImageScaleDecoding;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class imageCropper extends ZalviliaBaseActivity{
    private Uri resultUri;

    @Override
    public void createAndSetView(Bundle savedInstance) {

        setContentView(R.layout.image_cropping_view);
        // A recreated screen waits for the crop that its first start opened.
        if (savedInstance != null) return;

        Uri imageUri = getIntent().getParcelableExtra("uri");
        int width = getIntent().getIntExtra("width",0);
        int height = getIntent().getIntExtra("height",0);
        Point maxSize = new Point(width,height);

        resultUri = Uri.fromFile(getNewImageFile());


        // A free crop runs only when both sizes are zero. For example, 800 by 400 scales the image
        // first and then fixes a 2:1 crop frame.
        if (maxSize.x==0 && maxSize.y==0)
            new Crop(imageUri).output(resultUri).start(this);


        else {
            // could be scaled
            File f = getNewImageFile();
            Uri newImage =ImageScaleDecoding.scaleImage(imageUri,maxSize,f,this,true);
            new Crop(newImage).output(resultUri).withAspect(maxSize.x,maxSize.y).start(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            Intent resultIntent = new Intent();
            // The cropped file's Uri is read from Crop's "output" extra and returned under "uri".
            // Any other outcome finishes without setting a result.
            resultIntent.putExtra("uri",(Parcelable) data.getParcelableExtra("output"));
            setResult(RESULT_OK, resultIntent);
            finish();
        }else
            finish();
    }


}
