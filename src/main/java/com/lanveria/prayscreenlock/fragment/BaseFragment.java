package com.lanveria.prayscreenlock.fragment;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

/**
 * Base of the main screen's tab fragments; each keeps its inflated root in mContentView.
 */
public class BaseFragment extends Fragment {
	/**
	 * Starts null; each subclass sets it.
	 */
	protected ViewGroup mContentView;
}
