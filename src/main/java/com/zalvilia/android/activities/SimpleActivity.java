package com.zalvilia.android.activities;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalvilia.android.R;
import com.zalvilia.android.activities.inner.ViewUtilClass;
import com.zalvilia.android.imageHandling.ImageScaleDecoding;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnTextEdited;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SimpleActivity extends ActionBarActivity {

	/**
	 * Spinner that shows when we are loading data from server, the user may cancel it with the back button
	 */
	private ProgressDialog loadingSpinner;
	/**
	 * Registered ids and views whose bitmaps are recycled in onDestroy.
	 */
	private Set<Integer> viewsToInspectOnClose = new HashSet<Integer>();
	private Set<ImageView> imageViewsToInspectOnClose = new HashSet<ImageView>();

	/**
	 * Shows a loading spinner with the given title and text.
	 * Touching outside of the box does not close it; cancelling it cancels all server requests and quits the current activity.
	 * If not use the stopLoading() function in order to stop the spinner (If we are waiting not for the server response)
	 * @param title - The title of the spinner
	 * @param text - The text of the spinner
	 */
	public void showLoading(String title, String text){
		// Only one spinner is tracked, so an earlier one is dismissed first; otherwise stopLoading
		// could never reach it.
		if(loadingSpinner != null)
			loadingSpinner.dismiss();
		// Backing out of the spinner cancels every pending server request and closes this
		// activity, not just the dialog.
		loadingSpinner = ProgressDialog.show(this, title, text, true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ServerApi.getInstance(SimpleActivity.this).cancelAllRequests();
				finish();
			}
		});
		loadingSpinner.setCancelable(true);
		loadingSpinner.setCanceledOnTouchOutside(false);
	}

	/**
	 * Dismisses the loading spinner, if it is shown
	 */
	public void stopLoading(){
		if(loadingSpinner!=null){
			if(loadingSpinner.isShowing()){
				// dismiss can throw once the activity's window is gone, so failures are ignored.
				if(loadingSpinner.getWindow()!=null) {
					try {
						loadingSpinner.dismiss();
					}catch (Exception ignored){}
				}
			}
			// Cleared even when the spinner was not showing, so repeated calls do nothing.
			loadingSpinner = null;
		}
	}
	/**
	 * Recycles the bitmaps of all image views that were registered for cleanup
	 */
	private void handleDisposingOfImages(){
		// Ids are looked up at destroy time; a view that is not found comes back null and is
		// skipped.
		for (Integer viewId : viewsToInspectOnClose)
		{
			ImageView imageView = getViewById(viewId);
			recycleImageViewBitmap(imageView);
		}
		for (ImageView iv : imageViewsToInspectOnClose)
		{
			recycleImageViewBitmap(iv);
		}
	}
	public void setNetworkImage(String url, ImageView view){
		setNetworkImage(url, view, null);
	}
	public void setNetworkImage(String url, ImageView view, Integer width) {
		// Size parameters are added only when the url already has a query string. With width 200,
		// "a?x=1" becomes "a?x=1&width=200&height=200"; without a width, 500 is used for both.
		if (url!=null && url.contains("?")&& width==null)
			url+= "&width=500&height=500";
		else if (url!=null && url.contains("?"))
			url+= "&width="+width+"&height="+width;
		Picasso.with(this).load(url).into(view);
	}

	/**
	 * Registers an image view whose bitmap is recycled when this activity is destroyed
	 * @param toClean - The imageview to clean later on
	 */
	public void handleBitmapOnClose(ImageView toClean){
		imageViewsToInspectOnClose.add(toClean);
	}

	/**
	 * Recycles the bitmap fro a certain imageview, frees expensive memory.
	 * @param imageView - The image being cleaned.
	 */
	private void recycleImageViewBitmap(ImageView imageView) {
		// Only bitmap drawables are recycled; the image is cleared afterwards so the view never
		// draws a recycled bitmap.
		if (imageView!=null && imageView.getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bmpDraw = (BitmapDrawable) imageView.getDrawable();
			if(bmpDraw!=null && bmpDraw.getBitmap()!=null)
				bmpDraw.getBitmap().recycle();
			imageView.setImageBitmap(null);
		}
	}

	/**
	 * Sets the bitmap to the image view, also will dispose of it on the on close of this activity
	 * @param bmp - The bitmap
	 * @param viewId - The image view id to set on this bitmap and later on recycle
	 */
	public void setBitmapToImageSafe(Bitmap bmp,int viewId){
		// The bitmap is owned by this activity from now on: it is recycled when replaced and on
		// destroy, so it must not be shown anywhere else.
		if(!viewsToInspectOnClose.contains(viewId))
			viewsToInspectOnClose.add(viewId);
		ImageView imageView = getViewById(viewId);
		if(imageView!=null){
			recycleImageViewBitmap(imageView);
			imageView.setImageBitmap(bmp);
		}
	}
	/**
	 * Sets the bitmap to the image view, also will dispose of it on the on close of this activity
	 * @param bmp - The bitmap
	 * @param imgview - The imageview being set to the bitmap
	 */
	public void setBitmapToImageSafe(Bitmap bmp, final ImageView imgview){
		// A null view may be registered; recycling skips it.
		if(!imageViewsToInspectOnClose.contains(imgview))
			imageViewsToInspectOnClose.add(imgview);
		if(imgview!=null){
			recycleImageViewBitmap(imgview);
			imgview.setImageBitmap(bmp);
		}
	}

	/**
	 * Get the root view
	 * @return - Root view
	 */
	public View getRootview(){
		return getWindow().getDecorView().findViewById(android.R.id.content);
	}

	@Override
	protected void onDestroy() {
		// The views are still reachable here, so recycling can run after the superclass call.
		super.onDestroy();
		handleDisposingOfImages();
	}

	public void setTextToView(String text,int id){
		if(text!=null)
			ViewUtilClass.SetTextToView(this, text, id);
	}

	public void setTextToViewNoNull(String text, int id) {
		// Empty text and the literal text "null" leave the view unchanged.
		if (text!=null && text.length()>0 && !text.equals("null"))
			ViewUtilClass.SetTextToView(this, text, id);
	}

	public void setTextToView(int textResId,int id){
		ViewUtilClass.SetTextToView(this, textResId, id);
	}
	public void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public String getTextFromView(int viewid){
		return ViewUtilClass.getTextFromView(this, viewid);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id) throws  ClassCastException{
		return ViewUtilClass.getViewById(this, id);
	}

	public void setActionbarBackDisplay(){
		if(getSupportActionBar()!=null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}
	public void setActionbarBackDisplay(int titleId){
		if(getSupportActionBar()!=null){	
			setActionbarBackDisplay();
			getSupportActionBar().setTitle(titleId);
		}
	}
	public void setActionbarBackDisplay(String title){
		if(getSupportActionBar()!=null){
			setActionbarBackDisplay();
			getSupportActionBar().setTitle(title);
		}
	}

	public String getTextFromSpinner(int spinnerId){
		@SuppressWarnings("unchecked")
		Spinner spinner = getViewById(spinnerId);
		return getTextFromSpinner(spinner);
	}
	public String getTextFromSpinner(Spinner spinner){
		// The spinner needs a selected item; with an empty adapter getSelectedItem is null and
		// this throws.
		return spinner.getSelectedItem().toString();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		// The action bar up button acts like the back button and is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else
			retval = super.onOptionsItemSelected(item);
		return retval;
	}
	public Bitmap getThumbFromCameraIntentInActivityResult(Intent data) {
		if(data!=null){
			Bundle extras = data.getExtras();
			if (extras != null && extras.containsKey("data"))
			{
				// Without EXTRA_OUTPUT the camera returns only a small thumbnail under "data";
				// with it, this usually returns null and the image is in the file.
				return (Bitmap) extras.get("data");
			}
		}
		return null;
	}
	public void showGalleryIntent(int REQUEST_CODE) {
		Intent intent = new Intent();
		// Show only images, no videos or anything else
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_CODE);
	}

	public void showCameraIntent(int REQUEST_CODE,File pictureFile){
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Continue only if the File was successfully created
			if (pictureFile!= null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(pictureFile));
			}
			startActivityForResult(takePictureIntent, REQUEST_CODE);			
		}else{
			// Shown when no app can take the picture; the request code is then never answered.
			showToast(LangHandler.getInstance(this).lookup("missing_camera"));
		}
	}

	public File getNewImageFile(){
		File pictureFile = null;

		// Failures creating the folder or file are only logged; the File is returned anyway. The
		// name is "IMG_" plus the current milliseconds.
		File defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File myDir = new File(defaultDir,"Brightside");

		String myPictureName = "IMG_"+System.currentTimeMillis()+".jpg"; 

		if(!myDir.exists()){
			try{
				myDir.mkdirs(); //create folders where write files
			}catch(Exception e){
				Logger.getLogger("error").log(Level.SEVERE,"",e);
			}
		}
		//make new image file to save
		String filename =myDir.getPath()+File.separator+myPictureName;
		pictureFile = new File(filename);

		if(!pictureFile.exists()){
			try {
				pictureFile.createNewFile();
			} catch (Exception e) {
				Logger.getLogger("error").log(Level.SEVERE,"",e);
			}
		}
		return pictureFile;
	}

	public void showEmailIntent(String email, String emailSubject,
			String emailTitle) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", email, null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		startActivity(Intent.createChooser(emailIntent, emailTitle));
	}

	public void showEmailIntent(String email, String emailSubject) {
		showEmailIntent(email, emailSubject, "Send email");
	}
	public void showInternetIntent(String url){
		// Without a scheme we default to http
		if(!url.startsWith("https://") && !url.startsWith("http://")){
			url = "http://" + url;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	public void showIntentForMaps(double lat,double lon){
		ViewUtilClass.showIntentForMaps(this, lat, lon);
	}

	public void showIntentForMaps(String address){
		ViewUtilClass.showIntentForMaps(this, address);
	}
	public Spinner setListOfStringsToSpinner(List<String> data,Spinner spinner,
			ArrayAdapter<String> adapter) {
		adapter.clear();
		adapter.addAll(data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if(spinner!=null){
			spinner.setAdapter(adapter);
		}
		return spinner;
	}

	public Spinner setListOfStringsToSpinner(List<String> data,int id,
			ArrayAdapter<String> adapter) {
		@SuppressWarnings("unchecked")
		Spinner spinner = getViewById(id);
		return setListOfStringsToSpinner(data, spinner, adapter);
	}

	public int getSelectedIndexFromSpinner(int id) {
		@SuppressWarnings("unchecked")
		Spinner spinner = getViewById(id);
		if(spinner!=null)
			return spinner.getSelectedItemPosition();
		else
			return -1;

	}

	public void hideSoftkeyboard() {
		ViewUtilClass.hideSoftkeyboard(getWindow());
	}

	public void showSoftKeyboard(EditText edit) {
		if (edit.requestFocus()) {
			// Keyboard is forced visible only when the field actually took focus.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	/**
	 * Computes a SHA digest of each of the package signatures; the result is not used.
	 */
	public void getApkHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.zalvilia.android", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}


	public void setTextWatcherForEditField(int id, final OnTextEdited afterEdit) {
		@SuppressWarnings("unchecked")
		EditText textView = getViewById(id);
		setTextWatcherForEditField(textView, afterEdit);
	}

	public void setTextWatcherForEditField(EditText view, final OnTextEdited afterEdit){
		if (view != null)
			view.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				public void afterTextChanged(Editable s) {
					// afterEdit must not be null; it gets the full text after every change.
					afterEdit.after(s.toString());
				}
			});
	}

	public void registerToViewSize(int id, ViewTreeObserver.OnPreDrawListener handler){
		final View view = getViewById(id);
		registerToViewSize(view, handler);
	}

	public void registerToViewSize(final View view, ViewTreeObserver.OnPreDrawListener handler) {
		final ViewTreeObserver vto = view.getViewTreeObserver();
		// The handler stays registered until it removes itself.
		vto.addOnPreDrawListener(handler);
	}

	public void setNetworkImage(String url, int id) {
		ImageView imageView = getViewById(id);
		setNetworkImage(url,imageView);
	}

	public void setSpinnerIndex(int index, int id) {
		Spinner spin = getViewById(id);
		// Throws if no view has this id.
		spin.setSelection(index);
	}
	public Point getScreenSize(){
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	public void setUriImageSafe(final Uri location, final ImageView imageView){
		registerToViewSize(imageView, new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removes itself first so the decode runs once; by pre-draw the view is laid out,
				// so width and height are its real size. Returning false skips this frame and the
				// next frame shows the bitmap. This bitmap is not registered for recycling on
				// destroy.
				imageView.getViewTreeObserver().removeOnPreDrawListener(this);
				Bitmap bmp = ImageScaleDecoding.getScaledImage(location, new Point(imageView.getWidth(), imageView.getHeight()), SimpleActivity.this, false);
				imageView.setImageBitmap(bmp);
				return false;
			}
		});
	}

	//function that knows how to show notification from the apk
	public void showNotification(String s){
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon_notification)
				.setContentTitle("Brightside")
				.setContentText(s)
				.setAutoCancel(true);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Always id 0, so each notification replaces the previous one.
		mNotificationManager.notify(0,mBuilder.build());
	}

	public boolean isApplicationVisible(){
		return VisibilityManager.getVisible();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is shared by every activity; when switching, the outgoing onPause runs before
		// the incoming onResume, so it stays true while any of them is in front.
		VisibilityManager.SetVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		VisibilityManager.SetVisible(true);

	}
	public void showPickContact(int requestId) {
		final Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
		startActivityForResult(pickContactIntent, requestId);
	}
	public float dipToPixels(float dipValue) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// At density 2.0, 16 dip gives 32 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}
}
