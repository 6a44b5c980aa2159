/*
 * Draws a red circular badge with a notification count over the top-right corner of an
 * ImageViewButton. On attach it registers a broadcast receiver, builds the text paint and badge
 * drawable, and reads the stored count. Each broadcast replaces the count from its "notifications"
 * extra and redraws. Detach unregisters the receiver and drops the paint, so this state is rebuilt
 * on every attach.
 */
package com.zalvilia.android.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.fonts.FontHandler;

/**
 * A Simple ImageView that shows a counter (up to 9) and changes
 * according to changes in MainSettings class
 * keeps data in sycn using com.zalvilia.android.NOTIFICATION_CHANGED
 */
public class NotificationCounterImage extends ImageViewButton {
	/**
	 * Count last drawn; zero or less hides the badge.
	 */
	private int currentShowing = 0;
	private Drawable backOverlay = null;
	private Paint penPaint = null;

	public NotificationCounterImage(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public NotificationCounterImage(Context context) {
		super(context);
	}

	private void init() {
		IntentFilter intentFilter = new IntentFilter("com.zalvilia.android.NOTIFICATION_CHANGED");
		getContext().registerReceiver(receiver, intentFilter);
		penPaint = new Paint();
		penPaint.setARGB(255, 255, 255, 255);
		penPaint.setTextSize(30);
		penPaint.setTypeface(FontHandler.getInstance(getContext()).getDefaultFont());
		penPaint.setFakeBoldText(true);
		penPaint.setTextAlign(Paint.Align.CENTER);
		backOverlay = getResources().getDrawable(R.drawable.red_back_circle);
		this.refresh();
	}

	private void refresh() {
		int val = MainSettings.getNumOfNotifications(getContext());
		if (val != currentShowing) {
			currentShowing = val;
			this.invalidate();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra sets the count to 0, which hides the badge.
			currentShowing = intent.getIntExtra("notifications", 0);
			invalidate();
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		init();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		penPaint = null;
		getContext().unregisterReceiver(receiver);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (currentShowing > 0) {
			// Badge side is the larger canvas dimension divided by 2.8: a 140x100 canvas gives 50,
			// placed at left 90, top 0.
			int imageSize = (int) Math.max((canvas.getHeight() / 2.8f), (canvas.getWidth() / 2.8f));
			int drawW = imageSize;
			int drawH = imageSize;
			int drawL = (canvas.getWidth() - drawW);
			int drawR = canvas.getWidth();
			int drawT = 0;
			int drawB = drawH;
			
			backOverlay.setBounds(drawL, drawT, drawR, drawB);
			backOverlay.draw(canvas);

			String toDrawText = "" + currentShowing;
			if (currentShowing > 9) {
				toDrawText = "9+";
			}

			// Text is centred on the badge horizontally; the baseline sits half the text size
			// below the badge centre, minus 5: for a 50-pixel badge at size 30, 25 + 15 - 5 = 35.
			canvas.drawText(toDrawText, (drawW / 2) + drawL, (imageSize / 2f) +
					(penPaint.getTextSize() / 2) - 5, penPaint);
		}
	}
}
