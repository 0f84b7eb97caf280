/*
 * Request codes kept distinct so returned results can be told apart.
 */
package com.dravitro.constant;

public interface IntentCode {

    /*通知栏权限请求码*/
    int REQUEST_SETTING_NOTIFICATION = 2;

    /*h5 选取相册请求码*/
    int FILE_CHOOSER_RESULT_CODE = 1;

}
