/*
 * Thin wrappers over android.util.Log that give each message the same fixed tag.
 */
package com.dravitro.utils;

import android.util.Log;

public class L {

    public static void i(String msg) {
        Log.i("com.dravitro.lib", msg);
    }

    public static void d(String msg) {
        Log.d("com.dravitro.lib", msg);
    }

    public static void e(String msg) {
        Log.e("com.dravitro.lib", msg);
    }
}
