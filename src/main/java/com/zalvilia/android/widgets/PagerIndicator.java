package com.zalvilia.android.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * a simple indicator that suppost n number of indicators (easier then the old tabs 
 * approach and more versatile (will always wrap the pagers + centers them in the 
 * middle of the screen)
 * 
 * to work we will need to attach it to the view pager by the function setPagerAndAdapter
 */
public class PagerIndicator extends LinearLayout {

    private int selectedResource;
    private int unSelectedResource;
    
    private LinearLayout innerContainer;
    private int lastSelectedIndex = 0;
    private int indicatorSize = 30;
    private int indicatorMargin = 10;
    
	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagerIndicator(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The indicators sit inside a horizontal scroll view so that many pages still fit. This layout
	 * centres that scroll view.
	 */
	private void init() {
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		HorizontalScrollView outerContainer = new HorizontalScrollView(getContext());
		innerContainer = new LinearLayout(getContext());
		innerContainer.setOrientation(LinearLayout.HORIZONTAL);
		outerContainer.addView(innerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		addView(outerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
	}
	
	/**
	 * @param selected - the selected look (image)
	 * @param unselected - the non selected look (image)
	 */
	public void setResources(int selected, int unselected) {
		// Only indicators built by the next createSize use these.
		this.selectedResource = selected;
		this.unSelectedResource = unselected;
	}
	
	public void setSize(int sizeInPx) {
		// Only indicators built by the next createSize use the new size.
		this.indicatorSize = sizeInPx;
	}
	
	/**
	 * NOTE: the adapter must be connected to the view pager
	 * @param pager - the pager you want to sync (will override onpagechangelistener)
	 * @param callback - custom on page change listener. e.g. you can get called when the index changed
	 * @param adapter  - the pager source. will be used to know when view pager updates data
	 */
	public void setPagerAndAdapter(final ViewPager pager, final ViewPager.OnPageChangeListener callback, final PagerAdapter adapter) {
		// Replaces any page change listener already on the pager. Pass the old one as callback to
		// keep it running.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The indicator is updated before the callback runs.
				setSelectedIndex(position);
				if (callback != null) {
					callback.onPageSelected(position);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (callback != null) {
					callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if (callback != null) {
					callback.onPageScrollStateChanged(state);
				}
			}
		});
		
		// Each call adds another observer to the adapter, and none is ever removed.
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				createSize(adapter.getCount());
				// The rebuild selects the first indicator; the pager may be on another page.
				setSelectedIndex(pager.getCurrentItem());
			}
			
		});
		createSize(adapter.getCount());
	}
	
	private void createSize(int circles) {
		innerContainer.removeAllViewsInLayout();
		// With zero or one page no indicators are shown. Each indicator is indicatorSize square
		// with indicatorMargin on both sides. For example, 30px plus two 10px margins takes 50px
		// per page.
		if (circles > 1) {
			for (int i = 0 ; i < circles; i++) {
				ImageView iv = new ImageView(getContext());
				iv.setImageResource(unSelectedResource);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				LayoutParams parms = new LayoutParams(indicatorSize, indicatorSize);
				parms.setMargins(indicatorMargin, 0, indicatorMargin, 0);
				innerContainer.addView(iv, parms);
			}
			// Selection resets to the first indicator after every rebuild, whatever page the pager
			// is on.
			setSelectedIndex(0);
		}
	}
	
	public void setSelectedIndex(int index) {
		// An index at or above the indicator count is ignored.
		if (index < innerContainer.getChildCount()) {
			// The old indicator is cleared first, so only one shows as selected.
			unSelectLast();
			ImageView iv = (ImageView)innerContainer.getChildAt(index);
			iv.setImageResource(selectedResource);
			lastSelectedIndex = index;
		}
	}
	
	private void unSelectLast() {
		ImageView iv = (ImageView)innerContainer.getChildAt(lastSelectedIndex);
		// the last index may be gone after the adapter shrank
		if (iv != null) {
			iv.setImageResource(unSelectedResource);
		}
	}
}
