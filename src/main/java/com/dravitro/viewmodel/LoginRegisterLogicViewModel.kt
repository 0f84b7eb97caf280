/*
 * Validates the login, registration, password-recovery and password-reset forms and publishes each
 * result through a LiveData for that form. Each check method passes its fields to a matching
 * LoginUtils validator, which returns a message. A blank message counts as valid and posts a
 * success LoginStatus carrying the input, otherwise a CommonFail carrying the message.
 * getSavePassword reads a stored password from the injected SportUserInfo. Every value is set with
 * postValue, so callers may run on any thread and observers receive results later on the main
 * thread.
 */
package com.dravitro.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dravitro.SportUserInfo
import com.dravitro.login.LoginStatus
import com.dravitro.login.utils.LoginUtils
import com.dravitro.utils.StringUtils

/**
 * userInfo is read only by getSavePassword. Because the constructor needs it, this view model has
 * to be built through LoginRegisterViewModelFactory.
 */
class LoginRegisterLogicViewModel(
    application: Application,
    private var userInfo: SportUserInfo
) : AndroidViewModel(application) {
    /**
     * Each form has its own stream, so an observer of one screen never receives another form's
     * result; each stream carries either that form's success status or CommonFail.
     */
    val userNameLoginLiveData = MutableLiveData<LoginStatus>()
    val phoneLoginLiveData = MutableLiveData<LoginStatus>()
    val usernameRegisterLiveData = MutableLiveData<LoginStatus>()
    val phoneRegisterLiveData = MutableLiveData<LoginStatus>()
    val findPasswordLiveData = MutableLiveData<LoginStatus>()
    val newPasswordLiveData = MutableLiveData<LoginStatus>()

    /**
     * Receives no value unless saving is enabled and a non-empty password exists, so observers
     * must handle never being called.
     */
    val savePasswordLiveData = MutableLiveData<String>()

    /**
     * 校验用户名称登录数据是否有效
     */
    fun checkUserNameLoginDataValid(name: String, password: String) {
        val invalidResult =
            LoginUtils.userNameLoginFieldIsValid(getApplication(), name, password)
        // isBlank treats both "" and whitespace-only messages as valid; for example, "" posts
        // UserNameLoginSuccess, while any non-blank message posts CommonFail with that text.
        if (invalidResult.isBlank()) {
            userNameLoginLiveData.postValue(LoginStatus.UserNameLoginSuccess(name, password))
        } else {
            userNameLoginLiveData.postValue(LoginStatus.CommonFail(invalidResult))
        }
    }

    fun getSavePassword() {
        // The stored value goes through StringUtils.decodeBase64 first, and the emptiness check
        // runs on the decoded result rather than on the raw field.
        val savePwd = StringUtils.decodeBase64(userInfo.password)
        val isEmpty = StringUtils.isNullOrEmpty(savePwd)
        // Both conditions are required: the enableSavePwd_name flag alone posts nothing when the
        // decoded value is null or empty.
        if (userInfo.enableSavePwd_name && !isEmpty) {
            savePasswordLiveData.postValue(savePwd)
        }
    }

    /**
     * 校验手机号码登录数据是否有效
     */
    fun checkPhoneLoginDataValid(phone: String, code: String) {
        val invalidResult = LoginUtils.phoneLoginFieldIsValid(getApplication(), phone, code)
        if (invalidResult.isBlank()) {
            phoneLoginLiveData.postValue(LoginStatus.PhoneLoginSuccess(phone, code))
        } else {
            phoneLoginLiveData.postValue(LoginStatus.CommonFail(invalidResult))
        }
    }

    /**
     * 校验用户名注册数据是否有效
     */
    fun checkUserNameRegisterDataValid(name: String, password: String, code: String) {
        // The argument order here is name, password, code, while the phone validator below takes
        // phone, code, password, so keep each order in step with its validator.
        val invalidResult = LoginUtils.userNameRegisterFieldIsValid(
            getApplication(), name, password, code
        )
        if (invalidResult.isBlank()) {
            usernameRegisterLiveData.postValue(
                LoginStatus.UserNameRegisterSuccess(name, password, code)
            )
        } else {
            usernameRegisterLiveData.postValue(LoginStatus.CommonFail(invalidResult))
        }
    }

    /**
     * 校验手机号码注册数据是否有效
     */
    fun checkPhoneRegisterDataValid(phone: String, code: String, password: String) {
        val invalidResult =
            LoginUtils.phoneRegisterFieldIsValid(getApplication(), phone, code, password)
        if (invalidResult.isBlank()) {
            phoneRegisterLiveData.postValue(LoginStatus.PhoneRegisterSuccess(phone, code, password))
        } else {
            phoneRegisterLiveData.postValue(LoginStatus.CommonFail(invalidResult))
        }
    }

    /**
     * 校验找回密码数据是否有效
     */
    fun checkFindPasswordDataValid(phone: String, code: String) {
        val invalidResult = LoginUtils.findPasswordFieldIsValid(getApplication(), phone, code)
        if (invalidResult.isBlank()) {
            findPasswordLiveData.postValue(LoginStatus.FindPasswordSuccess(phone, code))
        } else {
            findPasswordLiveData.postValue(LoginStatus.CommonFail(invalidResult))
        }
    }

    /**
     * 校验重置密码数据是否有效
     */
    fun checkNewPasswordDataValid(password: String, rePassword: String) {
        // Both entries go to the validator and are carried unchanged into NewPasswordSuccess.
        val invalidResult =
            LoginUtils.newPasswordFieldIsValid(getApplication(), password, rePassword)
        if (invalidResult.isBlank()) {
            newPasswordLiveData.postValue(LoginStatus.NewPasswordSuccess(password, rePassword))
        } else {
            newPasswordLiveData.postValue(LoginStatus.CommonFail(invalidResult))
        }
    }
}
