/*
 * Stacks every adapter item vertically as a freshly built child view, each followed by a one-pixel
 * grey divider, so the layout grows to fit all items instead of scrolling or recycling them. A
 * data-set observer registered while attached rebuilds the children on each adapter change;
 * setting an adapter builds nothing until refresh() or the next change.
 */
package com.zalvilia.android.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.zalvilia.android.R;

/**
 * a Simple layout.The benefits? It always shows all the data  
 */
public class AutoSizeLayout extends LinearLayout {

	private ArrayAdapter adapter;
	/**
	 * A single instance, so the same reference that registers on attach unregisters on detach or
	 * adapter swap.
	 */
	private DataSetObserver handler = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			showData();
		}
	};
	public AutoSizeLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public AutoSizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * The observer is on the adapter only while the layout is attached: an earlier adapter lets it
	 * go, and onAttachedToWindow registers it again after a detach.
	 */
	public void useAdapter(ArrayAdapter adt) {
		if (this.adapter != null && ViewCompat.isAttachedToWindow(this)) {
			this.adapter.unregisterDataSetObserver(handler);
		}
		this.adapter = adt;
		if (ViewCompat.isAttachedToWindow(this)) {
			this.adapter.registerDataSetObserver(handler);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adapter != null) {
			adapter.registerDataSetObserver(handler);
		}
	}

	public void refresh() {
		showData();
	}

	private void showData() {
		removeAllViewsInLayout();
		if (adapter != null) {
			// getView receives null as the recycled view, so each row is new; three items give six
			// children: row, divider, repeated.
			for (int i = 0; i < adapter.getCount(); i++) {
				addView(adapter.getView(i, null, this));
				View divider = new View(getContext());
				divider.setMinimumHeight(1);
				divider.setBackgroundColor(getResources().getColor(R.color.f_grey));
				addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (adapter != null) {
			adapter.unregisterDataSetObserver(handler);
		}
	}
}
