/*
 * Base fragment that inflates the layout id given to its constructor once and keeps the root view,
 * so later onCreateView calls return the same view and set isReload. Arguments come from the saved
 * "ARGUMENTS" bundle or from getArguments and are passed to setThrowArguments before any views are
 * built. Subclasses then run initValuesBeforeInitviews and initViews, in that order.
 */
package io.bluemoon.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentBase extends Fragment {

	public String NAME = this.getClass().getCanonicalName();
	public boolean isReset = true;
	private int layoutID = 0;
	protected View _rootView;
	protected Bundle args;
	protected boolean isReload = false;
	
	public FragmentBase(int layoutID) {
		this.layoutID = layoutID;
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (args != null) {
			outState.putBundle("ARGUMENTS", args);
		}
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (savedInstanceState != null) {
			args = savedInstanceState.getBundle("ARGUMENTS");
		} else {
			args = getArguments();	
		}
		
		if (args != null) {
			setThrowArguments(args);
		}

		if (_rootView == null) {
			View v = inflater.inflate(layoutID, container, false);
			initValuesBeforeInitviews();
			initViews(inflater, v);
			_rootView = v;
			isReload = false;
		} else {
			isReload = true;
		}
		return _rootView;
	}
	
	protected abstract FandomBaseActivity getRealActivity();
	/**
	 * Merges the bundle into the existing arguments instead of replacing them, because
	 * setArguments is refused once the fragment is active.
	 */
	public void setMemberArguments(Bundle bundle) {
		args = bundle;
		if (getArguments() == null) {
			setArguments(bundle);
		} else {
			getArguments().putAll(bundle);
		}
	}
	
	protected void initValuesBeforeInitviews() {
		
	}
	
	protected abstract void initViews(LayoutInflater inflater, View rootView);
	
	protected void setThrowArguments(Bundle bundle) {
		
	}
	
	@Override public void onDestroyView() {
		super.onDestroyView();
	}
}
