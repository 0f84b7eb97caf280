/*
 * Adds a fragment to the page's content_layout container in a single transaction. The fade
 * animation and the back stack entry are optional, and both the tag and the back stack name are
 * the fragment's simple class name.
 */
package com.dravitro.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravitro.lib.R;

public class ActivityUtils {

    /**
     * 把fragment加到页面的 content_layout 容器里
     * @param addToBackStack 是否加入回退栈
     * @param animation 是否带淡入淡出动画
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack, boolean animation) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animation) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // add rather than replace keeps earlier fragments in the container. Two instances of one
        // class get the same tag.
        transaction.add(R.id.content_layout, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        // commit runs later and not at once. It throws if the host has already saved its state.
        transaction.commit();
    }
}
