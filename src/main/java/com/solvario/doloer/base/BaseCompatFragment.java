/*
 * Fragment base that runs the subclass's view hooks once the host activity is created and, after
 * onDestroy, gives the fragment to the RefWatcher to watch for leaks.
 */
package com.solvario.doloer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.squareup.leakcanary.RefWatcher;

public abstract class BaseCompatFragment extends Fragment
{
	protected View mRootView;

    public abstract void initView();

	public abstract void bindListener();

	public abstract void beforeInitView();

	public abstract void afterInitView();

    /**
     * Valid only from onActivityCreated on, when mRootView holds the view made in onCreateView.
     */
    protected <V> V findView(int id) {
        return (V) mRootView.findViewById(id);
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mRootView = getView();
		beforeInitView();
		initView();
		afterInitView();
		bindListener();
	}

    //内存泄漏
    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() supplies the context used to reach the application's RefWatcher.
        RefWatcher refWatcher = DoloerApplication.getRefWatcher(getActivity());
		refWatcher.watch(this);
    }
}
