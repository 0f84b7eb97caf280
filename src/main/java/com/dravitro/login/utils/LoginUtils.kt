/*
 * Validates the login, registration and password reset forms. Each function returns an empty
 * string when every checked field passes, or the localized message for the first check that fails.
 * The branches of each when run from top to bottom, so only one message comes back even when
 * several fields are wrong. The Context is used only to look up string resources. Format rules are
 * delegated to StringUtils.isLetterDigit with a minimum and a maximum bound.
 */
package com.dravitro.login.utils

import android.content.Context
import com.dravitro.login.R
import com.dravitro.utils.StringUtils

object LoginUtils {

    /**
     * 用户名登录, 用户名输入框如果合法返回 "", 否则返回提示信息
     */
    fun userNameLoginNameFieldIsValid(context: Context, name: String): String {
        return when {
            name.isBlank() -> context.getString(R.string.register_account_cant_empty)

            // Blankness is checked first, so an empty or whitespace-only name gets the
            // empty-account message rather than the format message.
            !StringUtils.isLetterDigit(name, 6, 14) -> context.getString(R.string.login_error_notice_input_name)

            else -> ""
        }
    }

    /**
     * 用户名登录, 手机号输入框如果合法返回 "", 否则返回提示信息
     */
    fun userNameLoginPhoneFieldIsValid(context: Context, phone: String): String {
        // Only blankness is checked here, so any non-blank phone text returns an empty string,
        // whatever its length or characters.
        when {
            phone.isBlank() -> return context.getString(R.string.login_error_notice_4)
        }
        return ""
    }

    /**
     * 用户名登录, 密码输入框如果合法返回 "", 否则返回提示信息
     */
    fun userNameLoginPasswordFieldIsValid(context: Context, password: String): String {
        return when {
            password.isBlank() -> context.getString(R.string.login_error_notice_6)

            !StringUtils.isLetterDigit(password, 6, 16) -> context.getString(R.string.login_error_notice_input_pwd)

            else -> ""
        }
    }

    /**
     * 用户名登录, 验证码输入框如果合法返回 "", 否则返回提示信息
     */
    fun userNameLoginCodeFieldIsValid(context: Context, code: String): String {
        // Any non-blank code passes, because no length or format rule applies to it.
        when {
            code.isBlank() -> return context.getString(R.string.login_error_notice_5)
        }
        return ""
    }

    /**
     * 手机号登录, 手机号码和验证码如果合法返回 "", 否则返回提示信息
     */
    fun phoneLoginFieldIsValid(context: Context, phone: String, code: String): String {
        return when {
            phone.isBlank() -> context.getString(R.string.login_error_notice_4)

            code.isBlank() -> context.getString(R.string.login_error_notice_5)

            else -> ""
        }
    }

    /**
     * 密码登录, 用户名和密码都合法返回 "", 否则返回提示信息
     */
    fun userNameLoginFieldIsValid(context: Context, name: String, password: String): String {
        // The name checks come before the password checks, so a bad name hides any password error
        // until the name is corrected.
        return when {
            name.isBlank() -> context.getString(R.string.register_account_cant_empty)

            !StringUtils.isLetterDigit(name, 6, 14) -> context.getString(R.string.login_error_notice_input_name)

            password.isBlank() -> context.getString(R.string.login_error_notice_6)

            !StringUtils.isLetterDigit(password, 6, 16) -> context.getString(R.string.login_error_notice_input_pwd)

            else -> ""
        }
    }

    /**
     * 用户名注册, 用户名, 密码, 验证码合法都返回 "", 否则返回提示信息
     */
    fun userNameRegisterFieldIsValid(context: Context, name: String, password: String, code: String): String {
        return when {
            name.isBlank() -> context.getString(R.string.register_account_cant_empty)

            // Registration passes 8 as the lower bound for the name, while the login checks in
            // this object pass 6.
            !StringUtils.isLetterDigit(name, 8, 14) -> context.getString(R.string.login_error_notice_input_name)

            password.isBlank() -> context.getString(R.string.login_error_notice_6)

            !StringUtils.isLetterDigit(password, 6, 16) -> context.getString(R.string.login_error_notice_input_pwd)

            code.isBlank() -> context.getString(R.string.login_error_notice_5)

            else -> ""
        }
    }

    /**
     * 手机号注册, 手机号, 密码, 验证码合法都返回 "", 否则返回提示信息
     */
    fun phoneRegisterFieldIsValid(context: Context, phone: String, code: String, password: String): String {
        // The parameters are ordered phone, code, password, unlike userNameRegisterFieldIsValid,
        // which takes the code last. Callers must pass them in this order, or the code and
        // password checks run against the wrong fields.
        return when {
            phone.isBlank() -> context.getString(R.string.login_error_notice_4)

            code.isBlank() -> context.getString(R.string.login_error_notice_5)

            password.isBlank() -> context.getString(R.string.login_error_notice_6)

            !StringUtils.isLetterDigit(password, 6, 16)-> context.getString(R.string.login_error_notice_input_pwd)

            else -> ""
        }
    }

    /**
     * 找回密码输入框如果合法返回 "", 否则返回提示信息
     */
    fun findPasswordFieldIsValid(context: Context, phone: String, code: String): String {
        return when {
            phone.isBlank() -> context.getString(R.string.login_error_notice_4)

            code.isBlank() -> context.getString(R.string.login_error_notice_5)

            else -> ""
        }
    }

    /**
     * 新密码输入框如果合法返回 "", 否则返回提示信息
     */
    fun newPasswordFieldIsValid(context: Context, password: String, rePassword: String): String {
        return when {
            password.isBlank() -> context.getString(R.string.login_error_notice_6)

            !StringUtils.isLetterDigit(password, 6, 16) -> context.getString(R.string.login_error_notice_input_pwd)

            // The confirmation is compared only after the password passes both checks, and the
            // comparison is exact and case-sensitive, so "Abc123" and "abc123" give the mismatch
            // message.
            rePassword != password -> context.getString(R.string.login_error_notice_3)

            else -> ""
        }
    }
}
