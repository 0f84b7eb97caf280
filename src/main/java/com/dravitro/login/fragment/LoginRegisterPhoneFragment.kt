/*
 * Drives the phone-number sign-up screen. It inflates the layout and wires the phone, code,
 * password and referral fields and the login and register buttons to this fragment. It also
 * observes apiViewModel's registration LiveData to show or hide a loading dialog and report the
 * outcome. Tapping register checks phone, code and password in that order, stops at the first
 * field whose check returns a non-blank message, and otherwise passes the four inputs to
 * callQuickRegisterApi. Tapping the country code opens a bottom wheel dialog filled from
 * countryList. Confirming with tv_2 writes the chosen code back into the phone field, so
 * countryList and the wheel labels must stay in the same order.
 */
package com.dravitro.login.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dravitro.SportFactory
import com.dravitro.arouter.ILoginActivityRouter
import com.dravitro.base.ApiResponse
import com.dravitro.login.R
import com.dravitro.login.data.LoginUserData
import com.dravitro.login.utils.LoginUtils
import com.dravitro.login.widget.view.LoginEditLayout
import com.dravitro.model.CountryCodeModel
import com.dravitro.utils.CacheManager
import com.dravitro.utils.L
import com.dravitro.utils.SpannableStringUtils
import com.dravitro.utils.StringUtils
import com.dravitro.widget.dialog.CustomBuildDialog
import com.dravitro.widget.toast.ToastUtil
import com.weigan.loopview.LoopView

/**
 * 手机号码注册fragment
 *
 */
class LoginRegisterPhoneFragment : BaseLoginRegisterFragment(), View.OnClickListener {

    /**
     * Looked up inside the dialog's layout on first access, which also forces the lazy dialog
     * below to be built.
     */
    private val loopView: LoopView by lazy {
        dialog.findViewById<LoopView>(R.id.loopView)
    }
    /**
     * Built once on first use and reused for every later country pick, so each opening only swaps
     * the wheel items.
     */
    private val dialog: CustomBuildDialog by lazy {
        CustomBuildDialog(
            baseActivity, CustomBuildDialog.CustomBuildDialogParams()
                .setLayoutId(R.layout.login_dialog_wheelview_pwd)
                .setCanceledOnKeyBack(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickDismiss(true)
                .setViewIdOnclick(R.id.tv_1)
                .setViewIdOnclick(R.id.tv_2)
                .setBackgroundResource(R.color.transparent)
                .setWindowAnimations(R.style.dialogWindowBottomAnimation)
                .setOnClickListener(object : CustomBuildDialog.OnClickListener {
                    override
                    fun onClick(dialog: Dialog, view: View) {
                        when (view.id) {
                            R.id.tv_1 -> {

                            }
                            R.id.tv_2 -> {
                                // selectedItem indexes countryList directly, which is valid
                                // because showCountryCodeDialog adds each label in the same order
                                // as its model; for example, picking the second fallback entry
                                // writes "+886".
                                phoneField.tv_countryCode.text =
                                    "+" + countryList[loopView.selectedItem].code
                            }
                        }
                    }
                })
                .setViewIdOnclick(R.id.tv_1)
                .setViewIdOnclick(R.id.tv_2)
        )
    }

    private lateinit var passwordField: LoginEditLayout
    private lateinit var recommendField: LoginEditLayout

    /**
     * Fixed values for the quick phone registration flow, overriding the base fragment's
     * properties.
     */
    override var type = QUICK_REGISTER
    override var smsPath: Int = TYPE_TEXT
    override var eventBusType: Int = 1

    /**
     * Observers are attached here with the fragment as owner, so they are registered once per
     * fragment instance rather than on every view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModelObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_fragment_register_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * viewModel数据监听
     */
    private fun viewModelObserver() {
        // Loading shows the spinner, and both Success and Failure dismiss it first, so a request
        // that never reaches a final state leaves the spinner up; on failure the throwable message
        // is toasted when isShowToast allows and is also logged.
        apiViewModel.registerPhoneLiveData.observe(this, Observer { response: ApiResponse<LoginUserData> ->
            when (response) {
                is ApiResponse.Loading -> {
                    showLoadingDialog()
                }
                is ApiResponse.Success -> {
                    dismissLoadingDialog()
                    ToastUtil.showShortMsg(baseActivity, R.string.login_success_notice_2)
                }
                is ApiResponse.Failure -> {
                    dismissLoadingDialog()
                    showToast(response.throwable.message, response.isShowToast)
                    L.e(response.throwable.message)
                }
            }
        })
    }

    override fun initView(view: View) {
        super.initView(view)
        passwordField = view.findViewById(R.id.loginEditLayout_pwd)
        recommendField = view.findViewById(R.id.loginEditLayout_recommend)
        // Starts the referral field empty each time the view is built.
        recommendField.setText("")
        val tvLogin = view.findViewById<TextView>(R.id.tv_login)
        tvLogin.setOnClickListener(this)
        val loginStr = getString(R.string.login_btn_text_6)
        // Highlights the label from character index 5 to its end, leaving the first five
        // characters in the default colour.
        tvLogin.text = SpannableStringUtils.foregroundColorSpan(
            loginStr, 5, loginStr.length,
            tvLogin.resources.getColor(R.color.color_FFC200)
        )
        // The inherited no-argument setUpListener runs first, then the overload below wires this
        // fragment's own fields.
        setUpListener()
        setUpListener(view)
    }

    /**
     * 注册事件监听
     *
     * @param view
     */
    private fun setUpListener(view: View) {
        // This fragment is registered as both text watcher and custom click target, so taps on the
        // country code reach onClick(v, id) below.
        phoneField.setOnClickListenerCustom(this)
        phoneField.addTextChangedListener(this)
        codeField.addTextChangedListener(this)
        codeField.setOnClickListenerCustom(this)
        passwordField.addTextChangedListener(this)
        recommendField.addTextChangedListener(this)
        view.findViewById<View>(R.id.tv_login).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_register).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the login screen through the router and then calls onBackPressed so this
            // screen closes behind it.
            R.id.tv_login -> {
                SportFactory.getBusinessARouter(ILoginActivityRouter::class.java).startLogin(baseActivity)
                baseActivity.onBackPressed()
            }
            R.id.tv_register -> {
                val phoneStr = phoneField.inputText
                val passwordStr = passwordField.inputText
                val codeStr = codeField.inputText
                // Each check returns a blank string when the input passes; the first non-blank
                // message is shown on its own field and the method returns without calling the
                // API.
                var errMsg =
                    LoginUtils.userNameLoginPhoneFieldIsValid(baseActivity, phoneStr)
                if (errMsg.isNotBlank()) {
                    phoneField.showError(errMsg)
                    return
                }
                errMsg = LoginUtils.userNameLoginCodeFieldIsValid(
                    baseActivity,
                    codeStr
                )
                if (errMsg.isNotBlank()) {
                    codeField.showError(errMsg)
                    return
                }
                errMsg = LoginUtils.userNameLoginPasswordFieldIsValid(
                    baseActivity,
                    passwordStr
                )
                if (errMsg.isNotBlank()) {
                    passwordField.showError(errMsg)
                    return
                }
                // The referral code is optional; whatever recommendField holds, blank included, is
                // sent with the request.
                var recommendStr = ""
                if (StringUtils.isNullOrEmpty(recommendStr)) {
                    recommendStr = recommendField.inputText
                }
                // The result comes back through registerPhoneLiveData, observed in
                // viewModelObserver.
                apiViewModel.callQuickRegisterApi(
                    phoneStr, passwordStr,
                    codeStr, recommendStr
                )
            }
        }
    }

    /**
     * Returns true when the tap is handled here; every other id goes to the base handler, whose
     * return value is passed through.
     */
    override fun onClick(v: View, id: Int): Boolean {
        when (id) {
            R.id.tv_countryCode -> {
                // 国家代码
                showCountryCodeDialog()
                return true
            }
            else -> {
                return super.onClick(v, id)
            }
        }
    }

    /**
     * Shared by showCountryCodeDialog, which refills it, and the dialog's tv_2 click, which reads
     * it by wheel position.
     */
    var countryList = ArrayList<CountryCodeModel>()

    fun showCountryCodeDialog(){
        val countryLabels: MutableList<String> = ArrayList()
        // Reloaded from CacheManager each time the dialog opens; when that list is empty, four
        // fixed entries are appended, each paired with a label in the same position.
        countryList = CacheManager.countryCodeList
        if (countryList.size > 0) {
            L.i("LoginRegisterPhoneFragment showCountryCodeDialog -----2")
            for (model in countryList) {
                countryLabels.add("+" + model.code + " " + model.cn)
            }
        } else {
            L.i("LoginRegisterPhoneFragment showCountryCodeDialog -----1")
            var model1 = CountryCodeModel()
            model1.code = "86"
            model1.cn = "中国"
            model1.en = "china"
            countryList.add(model1)
            countryLabels.add("+86 中国")
            var model2 = CountryCodeModel()
            model2.code = "886"
            model2.cn = "中国台湾"
            model2.en = "Taiwan"
            countryList.add(model2)
            countryLabels.add("+886 中国台湾")
            var model3 = CountryCodeModel()
            model3.code = "60"
            model3.cn = "马来西亚"
            model3.en = "Malaysia"
            countryList.add(model3)
            countryLabels.add("+60 马来西亚")
            var model4 = CountryCodeModel()
            model4.code = "63"
            model4.cn = "菲律宾"
            model4.en = "Philippines"
            countryList.add(model4)
            countryLabels.add("+63 菲律宾")
        }
        // Items are set before show(), so the wheel always matches the list loaded just above.
        loopView.setItems(countryLabels)
        dialog.show()
    }
}
