/*
 * Runs the password-recovery screen in two stages: tapping next sends the phone and code to
 * logicViewModel for local checks, and only a FindPasswordSuccess result from its
 * findPasswordLiveData triggers apiViewModel.callGetPasswordApi. The API result then drives a
 * loading dialog and either an error toast or navigation to LoginNewPasswordActivity with the
 * returned user id. Both observers are attached in onCreate, and the input fields come from the
 * base class's initView, which must run before they are touched.
 */
package com.dravitro.login.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dravitro.SportConfig
import com.dravitro.SportFactory
import com.dravitro.arouter.IWebViewActivityRouter
import com.dravitro.base.ApiResponse
import com.dravitro.constant.IntentParams
import com.dravitro.login.LoginStatus
import com.dravitro.login.R
import com.dravitro.login.activity.LoginNewPasswordActivity
import com.dravitro.utils.L

/**
 * 找回密码fragment
 */
class FindPasswordFragment : BaseLoginRegisterFragment(), View.OnClickListener {

    override var type: Int = FIND_PWD

    override var smsPath: Int = TYPE_TEXT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance rather than per view, so recreating the view does
        // not stack duplicate observers.
        viewModelObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_find_password, container, false)
    }

    private fun viewModelObserver() {
        apiViewModel.findPasswordLiveData.observe(this) {
            when (it) {
                is ApiResponse.Loading -> {
                    showLoadingDialog()
                }

                is ApiResponse.Success -> {
                    dismissLoadingDialog()
                    val intent = Intent(baseActivity, LoginNewPasswordActivity::class.java)
                    // The reset screen gets the account id from this extra, not the phone number.
                    intent.putExtra(IntentParams.KEY_ID, it.data.user_id)
                    startActivity(intent)
                }

                is ApiResponse.Failure -> {
                    dismissLoadingDialog()
                    showToast(it.throwable.message, it.isShowToast)
                    L.e(it.throwable.message)
                }
            }
        }

        // LoginStatus values other than these two cases are ignored by the when, so nothing
        // happens for them.
        logicViewModel.findPasswordLiveData.observe(this) {
            when (it) {
                is LoginStatus.FindPasswordSuccess -> {
                    // Phone and code come from the status object that passed validation, not from
                    // a fresh read of the fields.
                    apiViewModel.callGetPasswordApi(it.phone, it.code)
                }

                is LoginStatus.CommonFail -> {
                    showErrorView(it.errMsg)
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Base view setup runs first so phoneField and codeField exist before listeners are
        // attached to them.
        super.initView(view)
        phoneField.addTextChangedListener(this)
        codeField.addTextChangedListener(this)
        codeField.setOnClickListenerCustom(this)
        view.findViewById<View>(R.id.tv_next).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_unBindPhone).setOnClickListener(this)
        setUpListener()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_next -> {
                // No result is returned here; the outcome arrives through
                // logicViewModel.findPasswordLiveData.
                logicViewModel.checkFindPasswordDataValid(
                    phoneField.inputText,
                    codeField.inputText
                )
            }

            R.id.tv_unBindPhone -> {
                // Opens the configured customer-service address in the shared web view rather than
                // a native screen.
                SportFactory.getBusinessARouter(IWebViewActivityRouter::class.java)
                    .startWebView(context, SportConfig.getCustomerService(context), "对话窗口")
            }


        }

    }


}
