/*
 * String keys for passing values between screens; each value is its constant's name in lowercase.
 */
package com.dravitro.constant;

public interface IntentParams {

    String KEY_CODE = "key_code";
    String KEY_ID = "key_id";
    String KEY_NAME = "key_name";
    String KEY_PHONE = "key_phone";
    String KEY_PARAM = "key_param";
    String KEY_TITLE = "key_title";
    String KEY_TYPE = "key_type";
    String KEY_URL = "key_url";

}
