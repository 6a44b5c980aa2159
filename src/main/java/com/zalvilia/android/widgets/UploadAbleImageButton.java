/*
 * Overlays a status mark centred at the bottom of an ImageButton: a darkened copy of the checked
 * drawable while uploading and the plain drawable once done. setUploading and setDone switch
 * between the two mutually exclusive flags and redraw; before either is called nothing is
 * overlaid. The drawables are loaded on each attach and released on detach.
 */
package com.zalvilia.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.zalvilia.android.R;

/**
 * An ImageView that can show upload progress
 */
public class UploadAbleImageButton extends ImageButton {
	
	private boolean isUploading = false;
	private boolean isDone = false;
	private Drawable uploadingOverlay;
	private Drawable doneOverlay;
	
	public UploadAbleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UploadAbleImageButton(Context context) {
		super(context);
	}
	
	private final void init() {
		doneOverlay = getResources().getDrawable(R.drawable.checked);
		// mutate() gives this copy its own state, so the dark MULTIPLY filter does not reach
		// doneOverlay or other users of the same drawable.
		uploadingOverlay = getResources().getDrawable(R.drawable.checked).mutate();
		uploadingOverlay.setColorFilter(Color.argb(200, 0, 0, 0), PorterDuff.Mode.MULTIPLY);

	}
	
	public void setUploading() {
		isUploading = true;
		isDone = false;
		this.invalidate();
	}
	
	public void setDone() {
		isUploading = false;
		isDone = true;
		this.invalidate();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Overlay side is a quarter of the larger dimension: a 200x120 canvas gives 50, bounded 75
		// to 125 horizontally and 70 to 120 vertically.
		int imageSize = (int) Math.max((canvas.getHeight() / 4f), (canvas.getWidth() / 4f));
		int drawW = imageSize;
		int drawH = imageSize;
		int drawL = (canvas.getWidth() / 2) - (drawW / 2);
		int drawR = (canvas.getWidth() / 2) + (drawW / 2);
		int drawT = canvas.getHeight() - drawH;
		int drawB = canvas.getHeight();
		
		if (isUploading) {
			uploadingOverlay.setBounds(drawL, drawT, drawR, drawB);
			uploadingOverlay.draw(canvas);
		} else if (isDone) {
			doneOverlay.setBounds(drawL, drawT, drawR, drawB);
			doneOverlay.draw(canvas);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		init();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		uploadingOverlay = null;
		doneOverlay = null;
	}
	
	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
	}
}
