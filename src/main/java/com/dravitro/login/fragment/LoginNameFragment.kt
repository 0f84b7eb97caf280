/*
 * Handles username/password sign-in. On view creation it restores the saved name and the
 * remember-password switch from SportUserInfo, then asks logicViewModel for the stored password,
 * which comes back asynchronously through savePasswordLiveData into the password field. Tapping
 * login runs LoginUtils checks field by field and only calls apiViewModel.callStepLoginApi when
 * both pass; loginNameLiveData then drives the loading dialog and the success or failure toast.
 * The forget dialog and the register link both leave this screen via onBackPressed after posting
 * an H5 event or starting LoginRegisterActivity.
 */
package com.dravitro.login.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.dravitro.SportFactory
import com.dravitro.SportUserInfo
import com.dravitro.base.ApiResponse
import com.dravitro.evenbus.JsBridgeOpenH5PageEvent
import com.dravitro.login.R
import com.dravitro.login.activity.LoginRegisterActivity
import com.dravitro.login.utils.LoginUtils
import com.dravitro.login.widget.view.LoginEditLayout
import com.dravitro.utils.EventBusUtils
import com.dravitro.utils.L
import com.dravitro.utils.SpannableStringUtils
import com.dravitro.widget.dialog.CustomBuildDialog
import com.dravitro.widget.toast.ToastUtil

/**
 * 登录页面
 */
class LoginNameFragment : BaseLoginRegisterFragment(), View.OnClickListener {

    /**
     * Lazy so baseActivity is only read on first use, after the fragment is attached.
     */
    private val userInfo: SportUserInfo
            by lazy { SportFactory.getUserInfo(baseActivity) }

    // The base class's checkLoginLiveData observer posts this type to the H5 side and closes the screen.
    override var eventBusType: Int = 4

    /**
     * Assigned in initView; reading these before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var switchCompat: SwitchCompat
    private lateinit var nameField: LoginEditLayout
    private lateinit var passwordField: LoginEditLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModelObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_fragment_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)

    }

    private fun viewModelObserver() {
        apiViewModel.loginNameLiveData.observe(this) {
            when (it) {
                is ApiResponse.Loading -> {
                    showLoadingDialog()
                }

                is ApiResponse.Success -> {
                    // Success here only shows a toast; the screen is not closed in this observer.
                    dismissLoadingDialog()
                    ToastUtil.showShortMsg(baseActivity, R.string.login_success)
                }

                is ApiResponse.Failure -> {
                    dismissLoadingDialog()
                    showToast(it.throwable.message, it.isShowToast)
                    L.e(it.throwable.message)
                }
            }
        }

        logicViewModel.savePasswordLiveData.observe(this) {
            // LiveData delivers only once the fragment is started, which is after initView has
            // assigned passwordField, so the lateinit is already set.
            passwordField.setText(it)
        }

    }

    override fun initView(view: View) {
        super.initView(view)
        nameField = view.findViewById(R.id.loginEditLayout_name)
        passwordField = view.findViewById(R.id.loginEditLayout_pwd)
        switchCompat = view.findViewById(R.id.switchCompat)
        // Each toggle writes the flag and persists it immediately, not on login.
        switchCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            userInfo.enableSavePwd_name = isChecked
            userInfo.saveInstance(baseActivity)
        }
        view.findViewById<View>(R.id.tv_login).setOnClickListener(this)
        val tvRegister = view.findViewById<TextView>(R.id.tv_register)
        tvRegister.setOnClickListener(this)
        val msg = getString(R.string.login_btn_text_10)
        // Colors from index 5 to the end of the text; for a 9-character string, characters 5
        // through 8 get the highlight and 0 through 4 keep the default color.
        val spannableString = SpannableStringUtils.foregroundColorSpan(
            msg, 5,
            msg.length, tvRegister.resources.getColor(R.color.color_FFC200)
        )
        tvRegister.text = spannableString
        view.findViewById<View>(R.id.tv_forgetName).setOnClickListener(this)

        // Set after the listener is attached, so restoring a stored true changes the state from
        // its default and fires the listener, which writes and saves the same value again.
        switchCompat.isChecked = userInfo.enableSavePwd_name
        nameField.setText(userInfo.userName)
        // The password is not returned here; it arrives later through savePasswordLiveData.
        logicViewModel.getSavePassword() //自动填充已保存的登录密码


    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_forgetName -> {
                // Bottom sheet offering recovery options; tv_1 to tv_3 each hand off to an H5 page
                // and close this screen.
                val dialog = CustomBuildDialog(
                    baseActivity, CustomBuildDialog.CustomBuildDialogParams()
                        .setLayoutId(R.layout.login_dialog_forget_pwd)
                        .setCanceledOnKeyBack(true)
                        .setCanceledOnTouchOutside(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnClickDismiss(true)
                        .setViewIdOnclick(R.id.tv_1)
                        .setViewIdOnclick(R.id.tv_2)
                        .setViewIdOnclick(R.id.tv_3)
                        .setViewIdOnclick(R.id.tv_4)
                        .setBackgroundResource(R.color.transparent)
                        .setWindowAnimations(R.style.dialogWindowBottomAnimation)
                        .setOnClickListener(object : CustomBuildDialog.OnClickListener {
                            override fun onClick(dialog: Dialog?, view: View) {
                                when (view.id) {
                                    R.id.tv_1 -> {
                                        // The second argument selects which H5 page the receiver
                                        // opens for the "login" source; tv_2 and tv_3 send 2 and
                                        // 3.
                                        EventBusUtils.post(
                                            JsBridgeOpenH5PageEvent(
                                                "login",
                                                1
                                            )
                                        )
                                        // Closes the login screen so the H5 page is shown in its
                                        // place.
                                        baseActivity.onBackPressed()
                                    }

                                    R.id.tv_2 -> {
                                        EventBusUtils.post(
                                            JsBridgeOpenH5PageEvent(
                                                "login",
                                                2
                                            )
                                        )

                                        baseActivity.onBackPressed()
                                    }

                                    R.id.tv_3 -> {
                                        EventBusUtils.post(
                                            JsBridgeOpenH5PageEvent(
                                                "login",
                                                3
                                            )
                                        )
                                        baseActivity.onBackPressed()
                                    }

                                    R.id.tv_4 -> {

                                    }
                                }
                            }
                        })
                        .setViewIdOnclick(R.id.tv_1)
                        .setViewIdOnclick(R.id.tv_2)
                        .setViewIdOnclick(R.id.tv_3)
                        .setViewIdOnclick(R.id.tv_4)
                )
                dialog.show()
            }

            R.id.tv_register -> {
                val intent = Intent(baseActivity, LoginRegisterActivity::class.java)
                startActivity(intent)
                // Backs out after starting registration so this login screen is not left beneath
                // it.
                baseActivity.onBackPressed()
            }

            R.id.tv_login -> {
                val userName = nameField.inputText
                val password = passwordField.inputText

                // LoginUtils returns an error message, and a blank string means valid; the name is
                // checked first, and its error stops the password check from running.
                val userNameText = LoginUtils.userNameLoginNameFieldIsValid(baseActivity, userName)
                if (userNameText.isNotBlank()) {
                    nameField.showError(userNameText)
                    return
                }

                val pwdText = LoginUtils.userNameLoginPasswordFieldIsValid(baseActivity, password)
                if (pwdText.isNotBlank()) {
                    passwordField.showError(pwdText)
                    return
                }
                // Request state is reported back through loginNameLiveData, observed above.
                apiViewModel.callStepLoginApi(userName, password)
            }

        }
    }

}
