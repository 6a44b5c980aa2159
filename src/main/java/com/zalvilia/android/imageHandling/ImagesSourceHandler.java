package com.zalvilia.android.imageHandling;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.views.Image.imageCropper;
import com.zalvilia.android.views.dialogs.SimplePopupList;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;

/**
 * 
 * When you want to take a picture from the camera or pick an image from the phone's gallery,
 * you should call the {@link ImagesSourceHandler#showDialog()} method, and then when an image is 
 * available you can call the {@link #getImage(int, int)} method and retrieve a scaled down version of
 * the image. 
 * These methods, as well as all the procedures required to pick/take and extract the requested
 * image, and the requests to the OS for these operations are being handled here
 * @see ImagesSourceHandler#onActivityResultHandle(int, int, Intent)
 *
 */
public class ImagesSourceHandler {
    
	private SimpleActivity act;
	
	/**
	 * The three request codes come from the caller and must differ, or results would be attributed
	 * to the wrong source.
	 */
	private int CAMERA_REQUEST_CODE;
	private int GALLERY_REQUEST_CODE;
	// Used only for camera. Static, so the result still finds it when the activity was recreated
	// while the camera app was in front.
	private static File photoFile;

	private boolean galleryIntentOk = false;
	private boolean cameraIntentOK = false;
	
	private Uri resultLocation = null;
	
	private Bitmap image;

	private int REQUEST_CROP_IMAGE;
	private boolean cropIntentOk = false;
	private Uri croppedImageLocation = null;
	
    public ImagesSourceHandler(SimpleActivity act, int cameraCode, int galleryCode, int cropCode) {
    	super();
    	this.act = act;
    	this.GALLERY_REQUEST_CODE = galleryCode;
    	this.CAMERA_REQUEST_CODE = cameraCode;
    	this.REQUEST_CROP_IMAGE = cropCode;
    }
    
    public void onActivityResultHandle(int requestCode, int resultCode, Intent data) { 
        // The camera and gallery flags are cleared on every result, so any other result resets
        // them. The crop flag is cleared in cropImage and by a new camera or gallery image.
        cameraIntentOK = false;
        if(requestCode == CAMERA_REQUEST_CODE && resultCode == act.RESULT_OK) {
        	cameraIntentOK = true;
        	cropIntentOk = false;
        	image = ImageUtil.handleIntentFromCamera(data);
        	// photoFile must have been set by the camera choice in showDialog before this result
        	// arrives.
        	resultLocation = Uri.fromFile(photoFile);
        }
        galleryIntentOk = false;
        if(requestCode == GALLERY_REQUEST_CODE && resultCode == act.RESULT_OK){
        	resultLocation = data.getData();
        	galleryIntentOk = true;
        	cropIntentOk = false;
        	// A bitmap held from an earlier camera result is not this image.
        	image = null;
        }
        
        if(requestCode == REQUEST_CROP_IMAGE && resultCode == act.RESULT_OK){
        	cropIntentOk = true;
        	croppedImageLocation = data.getParcelableExtra("uri");
        	image = null;
        }
    }
    
    public boolean isCameraIntentOK() {
		return cameraIntentOK;
	}

	public boolean isGalleryIntentOK() {
		return galleryIntentOk;
	}

	public boolean isEitherGalleryOrCameraOK() {
		return cameraIntentOK || galleryIntentOk;
	}
	
	public Uri getLocation() {
		return resultLocation;
	}

	/**
	 * Returns a power of 2 and stops before either halved side drops to the max. The decoded size
	 * therefore stays above the max on both sides. Example: 4000x3000 with a max of 500x500 gives
	 * 4, which decodes to 1000x750. The result is 1 if the image already fits or if half of either
	 * side is at most the max.
	 */
	public static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
    	int inSampleSize = 1; // Default value

        if (height > maxHeight || width > maxWidth) {
        	int halfHeight = height / 2;
        	int halfWidth = width / 2;

        	// Calculate the largest inSampleSize value that is a power of 2 and keeps both
        	// height and width larger than the requested height and width.
        	while ((halfHeight / inSampleSize) > maxHeight && (halfWidth / inSampleSize) > maxWidth) {
        		inSampleSize *= 2;
        	}
        }

        return inSampleSize;
    }
    
    /**
     * The arguments are height first, then width. A bitmap already held from the camera intent is
     * returned as is, without scaling or rotation.
     */
    public Bitmap getImage(int imageMaxHeight, int imageMaxWidth) {
		if(image == null && resultLocation != null && (isCropped() || isEitherGalleryOrCameraOK())) {
			// A cropped result takes priority over the picked or taken image.
			if(isCropped()) {
				return handleRotation(croppedImageLocation, imageMaxHeight, imageMaxWidth);
			}
			else {
				return handleRotation(resultLocation, imageMaxHeight, imageMaxWidth);
			}
		}
		return image;
	}
    
    /**
	 * Handles the rotation of the image retrieved from the given image file Uri
	 * 
	 * @param result Uri to the image file
	 * @param maxH the maximum height of the image
	 * @param maxW the maximum width of the image
	 * @return the bitmap of the image after the rotation was handled
	 */
    private Bitmap handleRotation(Uri result, int maxH, int maxW) {
    	// With oversize false, the computed sample factor is used unchanged.
    	Bitmap bmp = ImageScaleDecoding.getScaledImage(result, new Point(maxW, maxH), act, false);
    	int ori = 0;
        try {
        	ExifInterface exifOb = ImageScaleDecoding.getExifOrientationFromImage(result, act);
			if(exifOb != null && exifOb.getTag(ExifInterface.TAG_ORIENTATION)!=null){
	            ori = exifOb.getTagIntValue(ExifInterface.TAG_ORIENTATION,0);
	            bmp = rotateBitmap(bmp, ori);
	        }
        } catch (Exception e) { }
        return bmp;
	}
    
    /**
	 * Handles the rotation of the image retrieved from the given bitmap based on an orientation
	 * given.
	 * 
	 * @param bitmap the bitmap to be rotated
	 * @param orientation EXIF orientation of the image
	 * @return a new bitmap of the image after the rotation was handled (some retrieved bitmaps are immutable, i.e.
	 * 		cant be edit and thus rotated manually), or the given bitmap unrotated when rotating fails
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		try {
	        Matrix matrix = new Matrix();
	        switch (orientation) {
	            case 2: // flip horizontal
	                    matrix.setScale(-1, 1);
	                    break;
	            case 3: // rotate 180
	                    matrix.setRotate(180);
	                    break;
	            case 4: // flip vertical
	                    matrix.setRotate(180);
	                    matrix.postScale(-1, 1);
	                    break;
	            case 5: // transpose
	                    matrix.setRotate(90);
	                    matrix.postScale(-1, 1);
	                    break;
	            case 6: // rotate 90
	                    matrix.setRotate(90);
	                    break;
	            case 7: // transverse
	                    matrix.setRotate(-90);
	                    matrix.postScale(-1, 1);
	                    break;
	            case 8: // rotate 270
	                    matrix.setRotate(-90);
	                    break;
	            default:
	                    return bitmap;
	        }
	        try {
	            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	            bitmap.recycle();
	            return bmRotated;
	        }
	        catch (OutOfMemoryError e) {
	        	e.printStackTrace();
				return bitmap;
	        }
		} catch (Exception e) {
			return bitmap;
		}
	}
    
    public void showDialog() {
    	String take = LangHandler.getInstance(act).lookup("add_content_menu_imagepicker_button_camera");
		String gallery = LangHandler.getInstance(act).lookup("add_content_menu_imagepicker_button_library");

		SimplePopupList.createPhotoPopup(act, take, gallery,
				new OnSuccess<Void>() {
			@Override
			public void onSuccess(Void value) {
				MainApplication.reportButtonEvent(act,"Use camera");

				// Create a file to save the image
	            photoFile = act.getNewImageFile();
				act.showCameraIntent(CAMERA_REQUEST_CODE, photoFile);
			}
		}, new OnSuccess<Void>() {
			@Override
			public void onSuccess(Void value) {
				MainApplication.reportButtonEvent(act,"Choose photo from library");
				act.showGalleryIntent(GALLERY_REQUEST_CODE);
			}
		}, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				MainApplication.reportButtonEvent(act,"Back post add button");
			}
		});
    }

    public void cropImage(int maxWidth, int maxHeight) {
    	if(isEitherGalleryOrCameraOK()) {
	    	// The crop flag is cleared so that a previous crop is not used until this one returns.
	    	cropIntentOk = false;
			Uri filePath = getLocation();
	    	Intent imageScale = new Intent(act, imageCropper.class);
			imageScale.putExtra("uri", filePath);
			imageScale.putExtra("width", maxWidth);
			imageScale.putExtra("height", maxHeight);
			// The cropped location is read back from the "uri" extra in onActivityResultHandle.
			act.startActivityForResult(imageScale, REQUEST_CROP_IMAGE);
    	}
	}
    
    public boolean isCropped() {
    	return cropIntentOk;
    }
    
    public Uri getCroppedImage() {
    	return croppedImageLocation;
    }
    
}
