/*
 * Copies text into a SpannableString that colors the characters from start up to, but not
 * including, end.
 */
package com.dravitro.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object SpannableStringUtils {

    fun foregroundColorSpan(text: String, start: Int, end: Int, color: Int): CharSequence {

        val spannableString = SpannableString(text)
        // start and end must lie within text, with start no greater than end, or setSpan throws.
        spannableString.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
