package com.zalvilia.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalvilia.android.R;

/**
 * An ImageView that can select as on click (depending on setClickable prop)
 * You can change the checked status using set checked. the inherint click listener
 * is replaced so a click only toggles the checked status; listeners set from outside are ignored.
 */
public class CheckableImageView extends ImageView {

	private boolean canCheck = true;
	private boolean checked = false;
	private Drawable overlay;

	public CheckableImageView(Context context) {
		super(context);
		init();
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * @param b Enable or Disable the option to check/uncheck
	 */
	public void canSelect(boolean b) {
		super.setClickable(b);
		this.canCheck = b;
	}

	private void init() {
		overlay = getResources().getDrawable(R.drawable.checked);

		// Registered through super because the override below discards every outside listener.
		super.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checked = !checked;
				invalidate();
			}
		});
		super.setClickable(true);
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * No invalidate here, so the change shows on the next redraw.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	//to prevent overiding of the onclick user.we need to drop this method to prevent surprises
	@Override
	public void setOnClickListener(View.OnClickListener l) {
	   return;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled) {
			setColorFilter(Color.argb(150, 0, 0, 0));  // Dims the image with a translucent black filter
		} else {
			clearColorFilter();
		}
    }

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The overlay shows only while checked and checking is on. canSelect(false) hides it but
		// keeps the checked flag.
		if (checked && canCheck) {
			// The overlay is a square in the top right corner, with its side set to the larger
			// canvas side / 2.5. For example, a 100x60 canvas gives 40px, drawn from x=60 to 100
			// and y=0 to 40.
			int imageSize = (int) Math.max((canvas.getHeight() / 2.5f), (canvas.getWidth() / 2.5f));
			int drawW = imageSize;
			int drawH = imageSize;
			int drawL = (canvas.getWidth() - drawW);
			int drawR = canvas.getWidth();
			int drawT = 0;
			int drawB = drawH;
			
			overlay.setBounds(drawL, drawT, drawR, drawB);
			overlay.draw(canvas);
		    
		} else if (!canCheck) {
			//Not much we will do for now
		}
	}
}
