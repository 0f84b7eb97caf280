/*
 * Drives a shared login/register screen that requests SMS verification codes and shows a countdown
 * on the code field. onCreate builds two view models and registers observers for three LiveData
 * results: the login check, the user-name check and the verification code request. Tapping the
 * tv_code id runs checkName, which sets isStart and asks apiViewModel for a code. A successful
 * send starts the countdown, and a failed one clears isStart so the user can retry. Subclasses
 * must call initView with their inflated view before phoneField or codeField is read, because both
 * lazily look views up in uiView.
 */
package com.dravitro.login.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dravitro.SportUserInfo
import com.dravitro.base.ApiResponse
import com.dravitro.base.BaseActivity
import com.dravitro.evenbus.LoginUserInfoToH5Event
import com.dravitro.login.R
import com.dravitro.login.activity.BaseLoginActivity
import com.dravitro.login.widget.view.LoginEditLayout
import com.dravitro.utils.EventBusUtils
import com.dravitro.utils.L
import com.dravitro.utils.StringUtils
import com.dravitro.viewmodel.LoginRegisterApiViewModel
import com.dravitro.viewmodel.LoginRegisterLogicViewModel
import com.dravitro.viewmodel.factory.LoginRegisterViewModelFactory
import com.dravitro.widget.loading.dialog.LoadingDialog
import com.dravitro.widget.toast.ToastUtil

abstract class BaseLoginRegisterFragment : Fragment(), LoginEditLayout.OnClickListener, TextWatcher {

    /**
     * apiViewModel comes from the default provider, while logicViewModel needs the custom factory
     * because it is built with the application and user info.
     */
    protected lateinit var apiViewModel: LoginRegisterApiViewModel
    protected lateinit var logicViewModel: LoginRegisterLogicViewModel
    /**
     * Assigned only in initView; reading either lazy field earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiView: View

    //手机号码
    protected val phoneField by lazy { uiView.findViewById(R.id.loginEditLayout_phone) as LoginEditLayout }

    //验证码
    protected val codeField by lazy { uiView.findViewById(R.id.loginEditLayout_code) as LoginEditLayout }

    /**
     * Sent with every code request; subclasses override it, and the voice path overwrites it with
     * QUICK_REGISTER.
     */
    protected open var type: Int = 0

    protected open var smsPath: Int = 0

    protected open var eventBusType: Int = 0

    /**
     * Remaining countdown in milliseconds, updated on each tick so a timer restarted in onResume
     * continues where it stopped rather than from 60000.
     */
    private var countDownTime = DEFAULT_COUNT_DOWN

    /**
     * True from a code request until the countdown ends or the request fails; it blocks repeat
     * sends and keeps ticks running.
     */
    private var isStart = false

    /**
     * Set in onStop and cleared in onResume; while it is true the next tick cancels the running
     * timer.
     */
    private var isCancel = false

    companion object {
        const val FIND_PWD: Int = 1
        const val CODE_REGISTER: Int = 3
        const val QUICK_REGISTER: Int = 4
        //短信发送类型 文字
        const val TYPE_TEXT: Int = 1
        //短信发送类型 语音
        private const val TYPE_VOICE: Int = 2
        //默认倒计时时间
        private const val DEFAULT_COUNT_DOWN: Long = 60000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userInfo = SportUserInfo.getInstance(context)
        // baseActivity casts the host, so the fragment must be attached to a BaseActivity or this
        // throws ClassCastException.
        val application = baseActivity.application
        val factory = LoginRegisterViewModelFactory(application, userInfo)
        apiViewModel = ViewModelProviders.of(this).get(LoginRegisterApiViewModel::class.java)
        logicViewModel = ViewModelProviders.of(this, factory).get(LoginRegisterLogicViewModel::class.java)
        viewModelObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        if (activity is BaseLoginActivity) {
            activity.setUpHideKeyboard(view)
        }
    }

    private fun viewModelObserver() {
        //登录检查
        apiViewModel.checkLoginLiveData.observe(this, Observer { response ->
            when (response) {
                is ApiResponse.Success -> {
                    // Posts the configured eventBusType before closing the screen, so listeners
                    // learn of the login before navigation.
                    EventBusUtils.post(LoginUserInfoToH5Event(eventBusType))
                    baseActivity.onBackPressed()
                }
                is ApiResponse.Failure -> {
                    showToast(response.throwable.message, response.isShowToast)
                    L.e(response.throwable.message)
                }
            }
        })
        //检查用户名
        apiViewModel.checkUserNameLiveData.observe(this, Observer { response ->
            when (response) {
                is ApiResponse.Loading -> showLoadingDialog()
                is ApiResponse.Success -> dismissLoadingDialog()
                is ApiResponse.Failure -> {
                    // Clearing the flag re-enables the send button logic in checkName after an
                    // error.
                    isStart = false
                    dismissLoadingDialog()
                    showToast(response.throwable.message, response.isShowToast)
                }
            }
        })
        //发送手机号码验证码
        apiViewModel.verifyCodeLiveData.observe(this, Observer { response ->
            when (response) {
                is ApiResponse.Loading -> showLoadingDialog()
                is ApiResponse.Success -> {
                    dismissLoadingDialog()
                    // Starts from the current countDownTime, normally 60000 ms, giving a 60-second
                    // lockout.
                    setCountDownTimer()
                    ToastUtil.showShortMsg(context, resources.getString(R.string.send_verify_success))
                }
                is ApiResponse.Failure -> {
                    isStart = false
                    dismissLoadingDialog()
                    showToast(response.throwable.message, response.isShowToast)
                    L.e(response.throwable.message)
                }
            }
        })

    }

    open fun initView(view: View) {
        uiView = view
    }

    override fun onResume() {
        super.onResume()
        // Restarts the timer on every resume; when no countdown is active, isStart is false and
        // the first tick cancels it.
        setCountDownTimer()
        isCancel = false
    }

    private fun checkName() {
        // Ignores taps while a request or countdown is in progress.
        if (isStart) return
        val phoneName = phoneField.getInputText()
        val content = resources.getString(R.string.login_error_notice_4)
        // An empty phone number shows the login_error_notice_4 message and sends nothing.
        if (isFieldEmpty(phoneName, content)) {
            return
        }
        isStart = true
        apiViewModel.callPhoneVerifyCode(phoneName, type, smsPath)
    }

    protected fun showErrorView(errMsg: String) {
        ToastUtil.showShortMsg(baseActivity, errMsg)
    }

    private fun isFieldEmpty(text: String?, errMsg: String): Boolean {
        if (StringUtils.isNullOrEmpty(text)) {
            showErrorView(errMsg)
            return true
        }
        return false
    }

    private fun setCountDownTimer() {
        // Ticks once per second from the stored remaining time.
        object : CountDownTimer(countDownTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (isStart && !isCancel) {
                    countDownTime = millisUntilFinished
                    // Integer division turns for example 59999 ms into "59s" before the suffix
                    // text.
                    codeField.setRightText((millisUntilFinished / 1000).toString() + "s" + resources.getString(R.string.login_send_verification_code_1))
                } else {
                    // Cancelling keeps countDownTime at its last value, so a later restart resumes
                    // from there.
                    cancel()
                }
            }

            override fun onFinish() {
                // The isAdded check is needed because resources and the code field are only usable
                // while the fragment is attached.
                if (isAdded) {
                    isStart = false
                    codeField.setRightText(resources.getString(R.string.login_send_verification_code))
                    countDownTime = DEFAULT_COUNT_DOWN
                }
            }
        }.start()
    }

    protected fun setUpListener() {
    }

    /**
     * 语音验证码提示框
     */
    private fun voiceAlertDialog() {
        // Confirming the dialog requests a voice code; cancelling does nothing.
        AlertDialog.Builder(baseActivity, R.style.Dialog)
                .setTitle(R.string.dialog_voice_title)
                .setMessage(R.string.dialog_voice_content)
                .setPositiveButton(R.string.dialog_button_pick_up, { dialog, which -> callSendVoiceVerifyCodeApi() })
                .setNegativeButton(R.string.common_cancel, null)
                .show()
    }

    /**
     * 请求获取语音验证码API
     */
    private fun callSendVoiceVerifyCodeApi() {
        val phone = phoneField.getInputText()
        // Uses the same empty-phone message as checkName.
        if (StringUtils.isNullOrEmpty(phone)) {
            val errMsg = resources.getString(R.string.login_error_notice_4)
            ToastUtil.showShortMsg(activity, errMsg)
            return
        }
        // These fields keep their new values, so later requests from checkName also use them.
        type = QUICK_REGISTER
        smsPath = TYPE_VOICE
        apiViewModel.callPhoneVerifyCode(phone, type, smsPath)
    }

    /**
     * The isShow flag from the API response decides whether the error reaches the user at all.
     */
    protected fun showToast(msg: String?, isShow: Boolean) {
        if (isShow) {
            ToastUtil.showShortMsg(activity, msg)
        }
    }

    override fun onStop() {
        super.onStop()
        // Timers are not cancelled here directly; the flag makes the next tick stop them.
        isCancel = true
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }

    /**
     * Returns true only for the tv_code id to mark the click as handled, and false for every other
     * id.
     */
    override fun onClick(v: View, id: Int): Boolean {
        when (id) {
            R.id.tv_code -> {
                checkName()
                return true
            }
        }
        return false
    }

    protected fun showLoadingDialog() {
        LoadingDialog.make(activity).show()
    }

    protected fun dismissLoadingDialog() {
        LoadingDialog.cancel()
    }

    /**
     * Unchecked cast: accessing this when the host is not a BaseActivity, or when the fragment is
     * detached, throws.
     */
    val baseActivity: BaseActivity get() {
        return activity as BaseActivity
    }

}
