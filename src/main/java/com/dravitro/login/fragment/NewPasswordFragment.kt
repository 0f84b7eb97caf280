/*
 * Runs the last step of password recovery. The user types a new password twice, logicViewModel
 * checks the pair, and on success apiViewModel resets the password for the userId taken from the
 * fragment arguments. Two LiveData observers chain these steps: newPasswordLiveData turns a valid
 * pair into callResetPasswordApi, and resetPasswordLiveData reports the network result. A
 * successful reset shows a toast, posts LoginFindPasswordEvenBus(true), opens LoginActivity and
 * closes this screen.
 */
package com.dravitro.login.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.dravitro.SportApplication
import com.dravitro.base.ApiResponse
import com.dravitro.login.LoginStatus
import com.dravitro.login.R
import com.dravitro.login.activity.LoginActivity
import com.dravitro.login.activity.LoginNewPasswordActivity
import com.dravitro.login.evenbus.LoginFindPasswordEvenBus
import com.dravitro.login.widget.view.LoginEditLayout
import com.dravitro.utils.EventBusUtils
import com.dravitro.utils.L
import com.dravitro.widget.toast.ToastUtil

/**
 *
 * 忘记密码使用新密码fragment
 *
 */
class NewPasswordFragment : BaseLoginRegisterFragment() {

    private lateinit var passwordField: LoginEditLayout
    private lateinit var rePasswordField: LoginEditLayout
    /**
     * Stays "" when there are no arguments and becomes null when the bundle lacks the key; a null
     * id means the reset request is never sent.
     */
    private var userId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers are registered once per fragment instance, with the fragment as lifecycle
        // owner.
        viewModelObserver()
        val bundle = this.arguments
        if (bundle != null) {
            //取出bundle中的值
            userId = bundle.getString(LoginNewPasswordActivity.INTENT_USER_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calls the base initView directly, so only the inherited field setup runs before the
        // local fields are bound.
        super.initView(view)
        view.findViewById<View>(R.id.tv_summit).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val passwordStr = passwordField.inputText
                val rePasswordStr = rePasswordField.inputText
                // Only passes the raw pair to the logic view model; its verdict comes back through
                // newPasswordLiveData.
                logicViewModel.checkNewPasswordDataValid(passwordStr, rePasswordStr)
            }
        })
        // Assigned after the submit listener is attached but still inside onViewCreated, so both
        // lateinit fields are set before a tap can reach that listener.
        passwordField = view.findViewById<LoginEditLayout>(R.id.loginEditLayout_pwd)
        passwordField.addTextChangedListener(this)
        rePasswordField = view.findViewById<LoginEditLayout>(R.id.loginEditLayout_rePwd)
        rePasswordField.addTextChangedListener(this)
    }

    private fun viewModelObserver() {
        apiViewModel.resetPasswordLiveData
            .observe(this,
                object : Observer<ApiResponse<*>> {
            override fun onChanged(response: ApiResponse<*>?) {
                when (response) {
                    is ApiResponse.Loading -> {
                        showLoadingDialog()
                    }
                    is ApiResponse.Success -> {
                        dismissLoadingDialog()
                        // Uses the application instance as the toast context instead of the
                        // activity that is closed a few lines later.
                        ToastUtil.showShortMsg(SportApplication.getInstance(), R.string.login_success_notice_1)
                        EventBusUtils.post(LoginFindPasswordEvenBus(true))
                        startActivity(Intent(baseActivity, LoginActivity::class.java))
                        baseActivity.onBackPressed()
                    }
                    is ApiResponse.Failure -> {
                        dismissLoadingDialog()
                        showToast(response.throwable.message, response.isShowToast)
                        L.e(response.throwable.message)
                    }
                }
            }
        })

        logicViewModel.newPasswordLiveData.observe(this,
            object : Observer<LoginStatus?> {
            override fun onChanged(it: LoginStatus?) {
                // NewPasswordSuccess carries the checked passwords for the reset call, CommonFail
                // carries a message shown through showErrorView, and any other state is ignored.
                if (it is LoginStatus.NewPasswordSuccess){
                    // 重置密码
                    userId?.let { id ->
                        apiViewModel.callResetPasswordApi(
                            id,
                            it.password, it.rePassword
                        )
                    }
                }else if (it is LoginStatus.CommonFail){
                    showErrorView(it.errMsg)
                }
            }
        })
    }

}
