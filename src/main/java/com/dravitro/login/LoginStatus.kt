/*
 * Models the outcome of each login, registration and password step as one value: six cases carry
 * the strings entered for that step, and one carries an error message.
 */
package com.dravitro.login

/**
 * Being sealed, every subtype is declared here, so a when over a LoginStatus can cover all seven
 * cases without an else branch.
 */
sealed class LoginStatus {
    /**
     * 用户名登录成功
     */
    data class UserNameLoginSuccess(val name: String, val password: String) : LoginStatus()

    /**
     * 手机号登录成功
     */
    data class PhoneLoginSuccess(val phone: String, val code: String) : LoginStatus()

    /**
     * 用户名注册成功
     */
    data class UserNameRegisterSuccess(val name: String, val password: String, val code: String) : LoginStatus()

    /**
     * 手机号注册成功
     */
    data class PhoneRegisterSuccess(val phone: String, val code: String, val password: String) : LoginStatus()

    /**
     * 找回密码成功
     */
    data class FindPasswordSuccess(val phone: String, val code: String) : LoginStatus()

    /**
     * 新密码成功
     */
    data class NewPasswordSuccess(val password: String, val rePassword: String) : LoginStatus()

    /**
     * 状态失败
     */
    data class CommonFail(val errMsg: String) : LoginStatus()
}
