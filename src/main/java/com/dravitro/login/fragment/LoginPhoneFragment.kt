/*
 * Runs the phone-number login screen. The fragment checks the phone and code fields, then calls
 * the view model's step-verify login API, and it reflects the login LiveData as a loading dialog,
 * a success toast or an error. A bottom wheel dialog lets the user pick a country code.
 * showCountryCodeDialog reloads countryList and feeds matching labels to the wheel, and confirming
 * with tv_2 writes the chosen code into the phone field. The observer is registered in onCreate,
 * and the click and text listeners are attached later, in onViewCreated through initView.
 */
package com.dravitro.login.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravitro.base.ApiResponse
import com.dravitro.login.R
import com.dravitro.login.activity.LoginRegisterActivity
import com.dravitro.login.utils.LoginUtils
import com.dravitro.model.CountryCodeModel
import com.dravitro.utils.CacheManager
import com.dravitro.utils.L
import com.dravitro.utils.SpannableStringUtils
import com.dravitro.widget.dialog.CustomBuildDialog
import com.dravitro.widget.toast.ToastUtil
import com.weigan.loopview.LoopView
import java.util.ArrayList

class LoginPhoneFragment : BaseLoginRegisterFragment(), View.OnClickListener {
    override var eventBusType: Int = 4
    override var type: Int = 3
    override var smsPath: Int = TYPE_TEXT

    /**
     * Built lazily on first use, so baseActivity must already be available the first time loopView
     * or the dialog is touched.
     */
    private val dialog by lazy {
        CustomBuildDialog(
            baseActivity,
            CustomBuildDialog.CustomBuildDialogParams()
                .setLayoutId(R.layout.login_dialog_wheelview_pwd)
                .setCanceledOnKeyBack(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickDismiss(true)
                .setViewIdOnclick(R.id.tv_1)
                .setViewIdOnclick(R.id.tv_2)
                .setBackgroundResource(R.color.transparent)
                .setWindowAnimations(R.style.dialogWindowBottomAnimation)
                .setOnClickListener(object : CustomBuildDialog.OnClickListener {
                    override fun onClick(dialog: Dialog?, view: View) {
                        when (view.id) {
                            // tv_1 has no action of its own here.
                            R.id.tv_1 -> {
                            }
                            R.id.tv_2 -> {
                                // The wheel index is used directly on countryList, so it relies on
                                // showCountryCodeDialog having filled countryList and the wheel
                                // items in the same order. With the fallback list, index 1 gives
                                // "+886".
                                phoneField.tv_countryCode.text = "+" + countryList[loopView.getSelectedItem()].code
                            }
                        }
                    }
                })
                .setViewIdOnclick(R.id.tv_1)
                .setViewIdOnclick(R.id.tv_2),
        )
    }

    /**
     * Reading this forces the dialog to be created, since the wheel is looked up inside the
     * dialog's layout.
     */
    internal val loopView: LoopView by lazy {
        dialog.findViewById(R.id.loopView) as LoopView
    }

    /**
     * Empty until the dialog is first opened; showCountryCodeDialog replaces it each time.
     */
    var countryList: ArrayList<CountryCodeModel> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than in onViewCreated, with the fragment itself as lifecycle
        // owner.
        viewModelObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.login_fragment_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun viewModelObserver() {
        // Loading shows the spinner. Success and Failure both dismiss it, and a failure message is
        // toasted only when the response's isShowToast flag allows it.
        apiViewModel.loginPhoneLiveData.observe(this) {
            when (it) {
                is ApiResponse.Loading -> showLoadingDialog()
                is ApiResponse.Success -> {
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
    }

    override fun initView(view: View) {
        super.initView(view)
        // The fragment receives text changes and custom clicks from both fields. Custom clicks
        // arrive in onClick(v, resourceID).
        phoneField.addTextChangedListener(this)
        phoneField.setOnClickListenerCustom(this)
        codeField.addTextChangedListener(this)
        codeField.setOnClickListenerCustom(this)

        view.findViewById<View>(R.id.tv_login).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_register).apply {
            this.setOnClickListener(this@LoginPhoneFragment)
            // Only characters from index 5 to the end are coloured. For a 12-character string,
            // indices 5 to 11 get the colour and the first five keep the default.
            SpannableStringUtils.foregroundColorSpan(
                getString(R.string.login_btn_text_10), 5, getString(R.string.login_btn_text_10).length,
                this.resources.getColor(R.color.color_FFC200)
            ).let {
                this.text = it
            }
        }

        setUpListener()
    }

    /**
     * Returns true when the tap is handled here, which is only for the country code. Other ids
     * fall through to the base class result.
     */
    override fun onClick(v: View, resourceID: Int): Boolean {
        when (resourceID) {
            R.id.tv_countryCode -> showCountryCodeDialog()
            else -> return super.onClick(v, resourceID)
        }
        return true
    }

    override fun onClick(v: View) {
        v.let {
            when (it.id) {
                R.id.tv_register -> {
                    startActivity(Intent(baseActivity, LoginRegisterActivity::class.java))
                    // Opens registration, then triggers back on the host activity.
                    baseActivity.onBackPressed()
                }
                R.id.tv_login -> {
                    val phone = phoneField.inputText
                    val code = codeField.inputText

                    // The phone is checked before the code, and a blank error string means the
                    // field passed. Each failure shows its error on that field and returns before
                    // any API call.
                    LoginUtils.userNameLoginPhoneFieldIsValid(baseActivity, phone)
                        .let { error ->
                            if (error.isNotBlank()) {
                                phoneField.showError(error)
                                return
                            }
                        }
                    LoginUtils.userNameLoginCodeFieldIsValid(baseActivity, code)
                        .let { error ->
                            if (error.isNotBlank()) {
                                codeField.showError(error)
                                return
                            }
                        }

                    // Reached only when both checks pass. The result comes back through
                    // loginPhoneLiveData in viewModelObserver.
                    apiViewModel.callStepVerifyLoginApi(phone, code)
                }
            }
        }
    }

    fun showCountryCodeDialog() {
        val items: MutableList<String> = ArrayList<String>()
        // The list is rebuilt from the cache each time the dialog opens, so a confirmed selection
        // always reads the list the wheel is currently showing. An empty cache is filled by the
        // fallback below.
        countryList = CacheManager.countryCodeList

        // Each label is "+" followed by the code, a space and the cn name. For example, code 60
        // gives "+60 马来西亚".
        if (countryList.size > 0) {
            L.i("LoginRegisterPhoneFragment showCountryCodeDialog -----2")
            for (item in countryList) {
                items.add("+" + item.code + " " + item.cn)
            }
        } else {
            // Fallback of four fixed entries. Each one is added to countryList and items together,
            // so a wheel index always points at the matching model.
            L.i("LoginRegisterPhoneFragment showCountryCodeDialog -----1")
            var item = CountryCodeModel()
            item.code = "86"
            item.cn = "中国"
            item.en = "china"
            countryList.add(item)
            items.add("+" + item.code + " " + item.cn)

            item = CountryCodeModel()
            item.code = "886"
            item.cn = "中国台湾"
            item.en = "Taiwan"
            countryList.add(item)
            items.add("+" + item.code + " " + item.cn)

            item = CountryCodeModel()
            item.code = "60"
            item.cn = "马来西亚"
            item.en = "Malaysia"
            countryList.add(item)
            items.add("+" + item.code + " " + item.cn)

            item = CountryCodeModel()
            item.code = "63"
            item.cn = "菲律宾"
            item.en = "Philippines"
            countryList.add(item)
            items.add("+" + item.code + " " + item.cn)
        }
        //设置原始数据
        loopView.setItems(items)
        // The wheel was filled just before this, so the first selection index lines up with the
        // refreshed countryList.
        dialog.show()
    }

}
