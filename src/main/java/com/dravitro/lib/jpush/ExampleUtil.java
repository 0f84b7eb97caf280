/*
 * Holds one static string check; for example, isEmpty("  ") is true because trim leaves length 0.
 */
package com.dravitro.lib.jpush;

public class ExampleUtil {

    /** null、空串或只有空白都算空 */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
