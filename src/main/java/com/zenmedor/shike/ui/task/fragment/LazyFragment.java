package com.zenmedor.shike.ui.task.fragment;

import android.support.v4.app.Fragment;

/**
 * Pager page that loads its data once. Subclasses call lazyLoad when their view exists and skip
 * the load while isLoaded is set.
 */
public abstract class LazyFragment extends Fragment {

	/** Set once the page's data is loaded, so a later lazyLoad does nothing. */
	protected boolean isLoaded;

	/** Hook for the page's load; the subclasses call super first and add their own checks. */
	protected void lazyLoad() {
	}
}
