/*
 * Dialog fragment that shows a fixed loading layout and logs each lifecycle callback it overrides.
 * Apart from supplying that view, every override defers to the DialogFragment defaults, so dialog
 * creation and styling follow the base class.
 */
package com.dravitro.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dravitro.lib.R;
import com.dravitro.utils.L;

public class LoadingDialogFragment extends DialogFragment {

    /**
     * The system re-creates fragments through a public no-argument constructor, for example after
     * a configuration change, so state must not be passed in here.
     */
    public LoadingDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("LoadingDialogFragment onCreate");

    }

    @Override
    public void onStart() {
        super.onStart();
        L.i("LoadingDialogFragment onStart");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i("LoadingDialogFragment onCreateView");
        // With a null parent, layout params declared on the layout's root element are not applied;
        // the DialogFragment installs the returned view as the dialog's content.
        return inflater.inflate(R.layout.default_black_view_loading_90, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        L.i("LoadingDialogFragment onCreateDialog");
        // The base dialog is kept unchanged; the view from onCreateView becomes its content.
        return super.onCreateDialog(savedInstanceState);
    }
}
