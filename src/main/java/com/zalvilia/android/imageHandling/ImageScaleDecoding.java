package com.zalvilia.android.imageHandling;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;

import com.zalvilia.android.activities.SimpleActivity;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageScaleDecoding {

    /**
     * JPEG quality on the 0 to 100 scale used for every saved bitmap.
     */
    public static final int QUALITY = 90;

    /**
     * Handles the scaling down of the image. The behavior is as follows:<br/>
	 * First the image's dimensions are retrieved without loading the entire image into memory by
	 * {@link #getImageSize(Uri location, Context context)} method.
	 * If the image is smaller (less than or equal in both width and height) to the given maxSize parameter,
	 * then scaling is not needed and the image is simply copied to the save location as it is.
	 * Otherwise the image is scaled down by retrieving a scaled down image by the {@link #getScaledImage(Uri, Point, Context, boolean)}
	 * method and then over-written to the save location.<br/> 
	 * The image is saved as JPEG formatted image.
     *
	 * @param location the location of the image file
	 * @param maxSize the maximum size that the image should be (in pixels)
	 * @param where The save location of the scaled image
	 * @param context the context from which the request is invoked
	 * @param oversize This is useful when scaling images using the inSampleSize dynamic. This dynamic
	 * 					dictates that if set to true, inSampleSize would be the next inSampleSize that
	 * 					will just satisfy(be less than or equal to) the given maxSize. When set to false,
	 * 					the next next inSampleSize that will just satisfy the given maxSize is to be chosen.
     * @return a uri to the new scaled down image
     */
    public static Uri scaleImage(final Uri location, final Point maxSize, File where, Context context, boolean oversize) {
        Point imgDim = getImageSize(location, context);
        // The original location is returned unless a save finishes, because uri is reassigned only
        // after the file is written.
        Uri uri = location;
        if (imgDim.x <= maxSize.x && imgDim.y <= maxSize.y) {
        	try {
	       		 // Even an image that is already small enough is decoded and re-encoded as JPEG,
	       		 // not copied byte for byte.
	       		 Bitmap bmp = getBitmapFromUri(location, context, null);
				 ExifInterface exifOb = getExifOrientationFromImage(location, context);
				 saveBitmapToFile(where, bmp, QUALITY);
				 // Bitmap.compress writes no metadata, so the source EXIF (including orientation)
				 // is written back after saving.
				 if(exifOb != null && where != null)
					 exifOb.writeExif(where.getAbsolutePath());
				 uri = Uri.fromFile(where);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }        	  
        } else {
	        Bitmap scaled = null;
	        try {
	        	 // The result may still exceed maxSize; see calculateInSampleSize.
	        	 scaled = getScaledImage(location, maxSize, context, oversize);
				 ExifInterface exifOb = getExifOrientationFromImage(location, context);
				 saveBitmapToFile(where, scaled, QUALITY);
				 if(exifOb != null && where != null)
					 exifOb.writeExif(where.getAbsolutePath());
				 uri = Uri.fromFile(where);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        } finally {
	        	if(scaled!=null) scaled.recycle();
	        }
        }
        return uri;
    }

    /**
     * Retrieves a bitmap image from the given <code>location</code> Uri, with the dimensions
     * that meets the requirements specified in <code>maxSize</code> Point. So, this image can
     * be either of the dimensions of the original image (if at most the given dimensions), or 
     * it would be scaled down using the inSampleSize method of {@link BitmapFactory.Options}. 
     * The inSampleSize is calculated by the {@link ImagesSourceHandler#calculateInSampleSize(int, int, int, int)}
     * method.
     * @param location the location of the image file
     * @param maxSize a point with the x and y maximum dimensions that the retrieved image should fulfill
     * @param context the context from which the method is called and/or should be attached to dialogs
     * @param oversize the oversize is relevant only if the <code>maxSize</code> point is smaller
     * 					(at least on one of the dimensions) than the actual image's size. In that case,
     * 					If set to true, inSampleSize would be the next inSampleSize that will just 
     * 					satisfy(be less than or equal to) the given maxSize. When set to false, the next
     * 					next inSampleSize that will just satisfy the given maxSize is to be chosen.
     * @return a Bitmap that meets the size requirements given by <code>maxSize</code>. 
     */
	public static Bitmap getScaledImage(Uri location, Point maxSize, Context context, boolean oversize) {
	    BitmapFactory.Options options;
	    Bitmap b;
        Point imgDim = getImageSize(location, context);
        if (imgDim.x <= maxSize.x && imgDim.y <= maxSize.y) {
            b = getBitmapFromUri(location, context, null);
        } else {
            int inSampleSize = ImagesSourceHandler.calculateInSampleSize(imgDim.x, imgDim.y, maxSize.x, maxSize.y);
            // Example: a computed factor of 2 becomes 1, so the image decodes at full size. A
            // factor of 1 is never lowered.
            if(inSampleSize > 1 && oversize)
            	inSampleSize--; // Should always use next image dimension size larger than desired.
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            b = getBitmapFromUri(location, context, options);
        }
        return b;
    }
	
	/**
	 * Create a resized version of the given image bitmap, so that it would be at most
	 * the given dimensions.
	 * @param image the bitmap to resize
	 * @param maxWidth the maximum width of the resized bitmap
	 * @param maxHeight the maximum height of the resized bitmap
	 * @return the resized bitmap
	 */
	private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
	    Matrix m = new Matrix();
	    // CENTER keeps the aspect ratio and fits inside the box. For example, 4000x3000 into
	    // 1000x1000 gives 1000x750.
	    m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), 
	    		new RectF(0, 0, maxWidth, maxHeight), Matrix.ScaleToFit.CENTER);
	    return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
	  }
	
	/**
	 * Get the dimension (width and height) of the image file, without loading the entire bitmap
	 * @param uri the location of the image file
	 * @param context the context from which the method is called
	 * @return a point with width and height of of the image file
	 */
    public static Point getImageSize(Uri uri, Context context){
        // Get dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decoder only fills outWidth/outHeight and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
    	Bitmap bmp = getBitmapFromUri(uri, context, options);
		
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
    	if (bmp!= null) 
    		bmp.recycle();
    	return new Point(imageWidth, imageHeight);
    }
    

    /**
     * Retrieve the EXIF information (including the orientation) of the image file
     * @param uriImage the location of the image file
     * @param context the context from which the method is called
     * @return  the EXIF information, or null if it could not be read
     */
	public static ExifInterface getExifOrientationFromImage(Uri uriImage, Context context) {
		// Returns null on any failure, and the stream is closed in the finally block even on those
		// early returns.
		ExifInterface exifInterface = null;
		InputStream is = null;
		try {
			is = getStreamFromUri(uriImage, context);
			try {
				exifInterface = new ExifInterface();

				exifInterface.readExif(is, ExifInterface.Options.OPTION_ALL);
				
			} catch (Exception ex) {
				Logger.getLogger("").log(Level.SEVERE, "", ex);
				return null;
			}
		} catch (Exception ex) {
			Logger.getLogger("").log(Level.SEVERE, "", ex);
			return null;
		} finally {
			closeStream(is);
		}
		return exifInterface;
	}

    /**
     * Retrieves a bitmap image from the given <code>uriImage</code> Uri, with the given options
     * @param uriImage the location of the image
     * @param context the context from which the method is called
     * @param options options to be appiled to the bitmap image retrieved from the image file specified
     * by <code>uriImage</code>
     * @return a bitmap retrieved from the image file specified by <code>uriImage</code>
     */
	public static Bitmap getBitmapFromUri(Uri uriImage, Context context, BitmapFactory.Options options) {
		// Returns null if the stream cannot be opened or decoded. The stream is always closed
		// before returning.
		InputStream is = null;
		Bitmap bmp = null;
		try {
			is = getStreamFromUri(uriImage, context);
			bmp = BitmapFactory.decodeStream(is, null, options);
		} catch (Exception ex) {
			Logger.getLogger("").log(Level.SEVERE, "", ex);
			return bmp;
		} finally {
			closeStream(is);
		}
		return bmp;
	}
	
	/**
	 * Get the InputStream of the image file given by its <code>uriImage</code>,
	 * depending on whether the Uri scheme is a content scheme, or not.
	 * @param uriImage the location of the image file
	 * @param context the context from which the method is called
	 */
	private static InputStream getStreamFromUri(Uri uriImage, Context context)
			throws FileNotFoundException {
		InputStream is;
		// Any scheme starting with "content" goes through the ContentResolver. Everything else,
		// including a missing scheme, is treated as a filesystem path.
		if (uriImage.getScheme()!=null && uriImage.getScheme().startsWith("content")) {
			ContentResolver cr = context.getContentResolver();
			is = cr.openInputStream(uriImage);
		} else {
			File file = new File(uriImage.getPath());
			is = new FileInputStream(file);
		}
		return is;
	}
    
    public static Uri scaleImageToFit(Uri location, Point maxSize, SimpleActivity context) {
       
        Uri uri = location;
        Point imgDim = getImageSize(location, context);
        
        // Compares each side. With a maxSize of 1000x1000, a 2000x400 image is resized, while an
        // image that fits on both sides is left untouched.
        if (imgDim.x > maxSize.x || imgDim.y > maxSize.y) {
	        Bitmap scaled = null;
	        try {
		        // The full bitmap is decoded with no sampling before resizing.
		        Bitmap b = getBitmapFromUri(location, context, null);
	        	scaled = resize(b, maxSize.x, maxSize.y);
	            File toSaveAt = context.getNewImageFile();
	            saveBitmapToFile(toSaveAt, scaled, QUALITY);
	            // A failure to copy EXIF does not stop the new file's uri from being returned.
	            try {
	            	ExifInterface exifOb =  getExifOrientationFromImage(location, context);
					 if(exifOb != null && toSaveAt != null)
						 exifOb.writeExif(toSaveAt.getAbsolutePath());
	            } catch (Exception e) {
			    	e.printStackTrace();
				}
	            uri = Uri.fromFile(toSaveAt);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        } finally {
	        	if(scaled!=null) scaled.recycle();
	        }
        }
        return uri;
    }
    
    /**
     * The output is always JPEG, whatever the source format was. The stream is closed even if
     * compress throws.
     */
    private static void saveBitmapToFile(File f, Bitmap bmp, int quality) throws IOException {
    	FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } finally {
        	closeStream(fos);
        }
    }
    
    /**
     * Accepts null. Errors from close are printed and swallowed.
     */
    private static void closeStream(Closeable item) {
    	if(item!=null) {
    		try {
    			item.close();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    }
 
}
