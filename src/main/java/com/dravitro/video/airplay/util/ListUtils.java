package com.dravitro.video.airplay.util;

import java.util.Collection;

/**
 * list util
 */
public class ListUtils {

  /**
   * list is empty
   *
   * @param list list
   * @return true is empty，false is not empty
   */
  public static boolean isEmpty(Collection list) {
    // Null counts as empty, so callers need no separate null check.
    return (list == null || list.size() == 0);
  }
}
