/*
 * Shared string keys: two storage file names and the h5 version key.
 */
package com.dravitro.constant;

public interface Constants {

    String FILE_NAME = "save_file_name";
    String FILE_USER_INFO = "user_info";

    // h5 刷新标识
    String H5_CURRENT_VERSION = "current_version";
}
