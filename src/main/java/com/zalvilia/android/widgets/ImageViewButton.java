package com.zalvilia.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView That Highlights When Pressed.
 * Support Tinting using android:tint (used as the base color filter)
 */
public class ImageViewButton extends ImageView implements View.OnClickListener {

	private boolean haveBeenDown = false;
	private int highlighColor = Color.argb(0x77, 0, 0, 0);
	private ColorFilter prevHighligt = null;
    private View.OnClickListener clickListener;
	public ImageViewButton(Context context) {
		super(context);
		// Clicks reach onClick below, which forwards them to clickListener.
		setOnClickListener(this);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public ImageViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);

        int[] attrsArray = { android.R.attr.tint };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        if (ta.hasValue(0)) {
        	int color = ta.getColor(0, 0);
			// A tint of 0 is ignored. Any other tint becomes the base filter that resetHighlight
			// restores.
			if (color != 0) {
				prevHighligt = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
        }
        
        ta.recycle();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean wasFocused = isFocused();
		boolean result = super.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: haveBeenDown = true;
				highlight();
				break;
			// No break here: after the click, ACTION_UP falls through to reset the highlight and
			// clear the down flag. The platform clicks through the listener set to this only when
			// the button already held the focus; a tap that only takes the focus is clicked here.
			case MotionEvent.ACTION_UP: if (haveBeenDown) {
					if (!wasFocused) onClick(this);
					this.haveBeenDown = false;
				}
			case MotionEvent.ACTION_CANCEL: resetHighlight();
			    this.haveBeenDown = false;
				break;
			// Any other action, ACTION_MOVE included, drops the highlight while the finger is
			// still down.
			default: resetHighlight();
		}
		return result;
	}
	
	public void overrideBaseTint(ColorFilter colorFilter) {
		prevHighligt = colorFilter;
	}
	
	private void highlight() {
		if (highlighColor != 0) {
			setColorFilter(highlighColor);
		}
	}

	private void resetHighlight() {
		// A selected button keeps its highlight, so a release does not remove it.
		if (!isSelected())  {
			if (prevHighligt != null) {
				setColorFilter(prevHighligt);
			} else {
				clearColorFilter();
			}
		}
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Only this instance goes to the platform. Any other listener, null included, replaces
		// clickListener.
		if (l == this) {
			super.setOnClickListener(l);
		} else {
            clickListener = l;
		}
	}

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
			clickListener.onClick(this);
		}
        
        resetHighlight();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            highlight();
        } else {
            resetHighlight();
        }
    }
	
}
