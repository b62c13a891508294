package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.entity.TabInfo;

import java.util.List;

/**
 * The main screen's tab bar: one tab per TabInfo (icon selector and title) with a red-dot tip.
 * Selecting a tab, by a click or by init, marks it selected and reports its index.
 */
public class LanveriaTabFirstPageIndicator extends LinearLayout implements View.OnClickListener {
	private onTransactionListener mListener;
	private ViewPager mViewPager;

	public interface onTransactionListener {
		void onTransaction(int index);
	}

	public LanveriaTabFirstPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnTransactionListener(onTransactionListener listener) {
		mListener = listener;
	}

	/** Builds the tabs and selects startIndex; the pager, if any, follows the selection. */
	public void init(int startIndex, List<TabInfo> tabs, ViewPager pager) {
		// Stored before selectTab so that the first selection also moves the pager.
		mViewPager = pager;
		// Clears old tabs so that calling init again does not add a second set.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < tabs.size(); i++) {
			View tab = inflater.inflate(R.layout.tab_indicator_item, this, false);
			((ImageView) tab.findViewById(R.id.tab_icon)).setImageResource(tabs.get(i).getIcon());
			((TextView) tab.findViewById(R.id.tab_title)).setText(tabs.get(i).getName());
			// The tag holds the tab's index; onClick reads it back as an Integer.
			tab.setTag(i);
			tab.setOnClickListener(this);
			// A width of 0 with weight 1 gives every tab an equal share of the bar.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// This also calls the listener, so set the listener before init if the start index should
		// be reported.
		selectTab(startIndex);
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}

	/**
	 * An index matching no tab leaves every tab unselected, but it is still passed to the pager
	 * and the listener.
	 */
	private void selectTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		if (mViewPager != null) {
			mViewPager.setCurrentItem(index);
		}
		if (mListener != null) {
			mListener.onTransaction(index);
		}
	}

	/** Shows or hides the red dot of a tab, with text in it (may be ""). */
	public void updateChildTips(int index, boolean show, String text) {
		// index must name an existing tab; getChildAt returns null for any other.
		TextView tip = (TextView) getChildAt(index).findViewById(R.id.tab_tip);
		tip.setText(text);
		tip.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
