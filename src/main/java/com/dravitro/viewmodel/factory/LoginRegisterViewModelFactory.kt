/*
 * Supplies LoginRegisterLogicViewModel to ViewModelProvider together with the Application and
 * SportUserInfo its constructor requires.
 */
package com.dravitro.viewmodel.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dravitro.SportUserInfo
import com.dravitro.viewmodel.LoginRegisterLogicViewModel

class LoginRegisterViewModelFactory(
    private val application: Application,
    private val userInfo: SportUserInfo
):ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom passes for this class or any supertype of it; every other request
        // throws, and the unchecked cast holds because of this check.
        if (modelClass.isAssignableFrom(LoginRegisterLogicViewModel::class.java)) {
            return LoginRegisterLogicViewModel(application,userInfo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
