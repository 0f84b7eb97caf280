/*
 * Base fragment that splits setup across the lifecycle: parameters and action bar in onCreate,
 * then inflation, views, registration and data in onCreateView. Registration is undone in
 * onDestroyView, so it follows the view's lifetime, and recycle runs in onDestroy. Page analytics
 * start on resume and end on pause, keyed by the concrete subclass's simple name.
 */
package com.dravitro.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravitro.protocol.IStartPageFragmentDelegate;
import com.dravitro.utils.AnalyticsUtils;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements IStartPageFragmentDelegate {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initActionBar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no root given, the inflater ignores the layout_ attributes on the layout's root
        // view.
        View view = inflater.inflate(getLayoutId(), null);
        initView(view);
        // Can run again each time the view is recreated, balanced by register(false) in
        // onDestroyView.
        register(true);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reads androidx Fragment's private mChildFragmentManager by reflection; if the
            // library lacks that field, detaching throws a RuntimeException. It is not cleared:
            // performDetach reads it right after onDetach and renews it itself.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.get(this);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        register(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycle();
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity, and returns null while
        // detached.
        return (BaseActivity) getActivity();
    }
}
