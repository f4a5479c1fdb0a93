package com.zalredor.xdjgzx.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalredor.util.ImageLoader;

import java.util.ArrayList;

/**
 * The main screen's carousel: image pages that turn by themselves, a row of dots that follows the
 * current page, and a callback for a tap on a page.
 */
public class RollViewPager extends ViewPager {
	/** Milliseconds between two automatic turns. */
	private static final long ROLL_DELAY = 4000;

	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	private final ArrayList<ImageView> pages = new ArrayList<ImageView>();
	private ArrayList<View> dots = new ArrayList<View>();
	private int focusRes;
	private int normalRes;
	private OnPagerClickCallback pagerCallback;

	/**
	 * Posts itself again on every run, so once started it keeps turning for the life of the view,
	 * even while there are no pages.
	 */
	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			if (!pages.isEmpty()) {
				// With 5 pages, page 4 turns to (4 + 1) % 5 = 0, the first.
				setCurrentItem((getCurrentItem() + 1) % pages.size());
			}
			postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps the dots in step with every page change, whether by swipe or by the roll.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/** Pages showing the given drawables. */
	public void setResImageIds(int[] resImageIds) {
		// Starts empty, so the positions handed out by addPage run from 0.
		pages.clear();
		for (int resId : resImageIds) {
			addPage().setImageResource(resId);
		}
		showPages();
	}

	/** Pages showing the images at the given URLs, each loaded over HTTP. */
	public void setUriList(ArrayList<String> uriList) {
		// Positions restart at 0 here too. ImageLoader tags each page with its URI as soon as the
		// load is asked for.
		pages.clear();
		for (String uri : uriList) {
			ImageLoader.load(addPage(), uri);
		}
		showPages();
	}

	/** The current page's dot shows focusRes, the others normalRes. */
	public void setDot(ArrayList<View> dots, int focusRes, int normalRes) {
		this.dots = dots;
		this.focusRes = focusRes;
		this.normalRes = normalRes;
		showDot(getCurrentItem());
	}

	public void setPagerCallback(OnPagerClickCallback pagerCallback) {
		this.pagerCallback = pagerCallback;
	}

	/** Turns to the next page every few seconds, from the last back to the first. */
	public void startRoll() {
		// Removing first means a second call restarts the delay instead of running two tasks at
		// twice the pace.
		removeCallbacks(rollTask);
		postDelayed(rollTask, ROLL_DELAY);
	}

	private ImageView addPage() {
		// The page's index is fixed when the page is made, and it is what the tap callback
		// reports.
		final int position = pages.size();
		ImageView page = new ImageView(getContext());
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pagerCallback != null) {
					pagerCallback.onPagerClick(position);
				}
			}
		});
		pages.add(page);
		return page;
	}

	private void showPages() {
		// A fresh adapter each time makes the pager read the new count.
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a single view instance, and a view takes only one parent, so
				// destroyItem must remove it before it can be added again.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showDot(getCurrentItem());
	}

	private void showDot(int position) {
		// Loops over the dots, not the pages, so the two counts may differ. A position with no dot
		// leaves every dot at normalRes.
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? focusRes : normalRes);
		}
	}
}
