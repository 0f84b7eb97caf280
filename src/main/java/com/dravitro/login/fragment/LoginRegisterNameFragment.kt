package com.dravitro.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dravitro.SportFactory
import com.dravitro.arouter.ILoginActivityRouter
import com.dravitro.base.ApiResponse
import com.dravitro.login.R
import com.dravitro.login.utils.LoginUtils
import com.dravitro.login.widget.view.LoginEditLayout
import com.dravitro.utils.L
import com.dravitro.utils.SpannableStringUtils
import com.dravitro.utils.StringUtils
import com.dravitro.widget.toast.ToastUtil

/**
 * Registers an account by name. The name, password and code fields are checked locally before
 * apiViewModel is asked to register, and a graphic code image is loaded through the same view
 * model. Results never come back as return values: they arrive only through the LiveData observers
 * set up in viewModelObserver.
 */
class LoginRegisterNameFragment : BaseLoginRegisterFragment(), View.OnClickListener {

    /**
     * These lateinit views are assigned in initView, which runs from onViewCreated, so reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var nameField: LoginEditLayout

    private lateinit var passwordField: LoginEditLayout

    private lateinit var recommendField: LoginEditLayout

    private lateinit var codeImageView: ImageView

    private var isBindPhone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers are registered in onCreate with the fragment itself as lifecycle owner, so
        // they are attached once per fragment instance rather than once per view.
        viewModelObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_fragment_register_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun viewModelObserver() {
        // Loading shows the dialog and both Success and Failure dismiss it. Each Loading emission
        // therefore needs a later Success or Failure, or the dialog stays on screen.
        apiViewModel.registerNameLiveData.observe(this, { response ->
            when (response) {
                is ApiResponse.Loading -> {
                    showLoadingDialog()
                }
                is ApiResponse.Success -> {
                    dismissLoadingDialog()
                    ToastUtil.showShortMsg(activity, R.string.login_success_notice_2)
                }
                is ApiResponse.Failure -> {
                    dismissLoadingDialog()
                    // The failure message is shown as a toast only as far as isShowToast allows,
                    // but it is logged in every case.
                    showToast(response.throwable.message, response.isShowToast)
                    L.e(response.throwable.message)
                }
            }
        })
        apiViewModel.graphicCodeLiveData.observe(this, { response ->
            when (response) {
                is ApiResponse.Loading -> {
                    showLoadingDialog()
                }
                is ApiResponse.Success -> {
                    dismissLoadingDialog()
                    // The returned bitmap replaces whatever code image was shown before, so the
                    // most recent successful fetch is what the user sees.
                    codeImageView.setImageBitmap(response.data)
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
        nameField = view.findViewById(R.id.loginEditLayout_phone)
        passwordField = view.findViewById(R.id.loginEditLayout_pwd)
        recommendField = view.findViewById(R.id.loginEditLayout_recommend)
        codeImageView = view.findViewById(R.id.iv_code)
        // The recommend field is cleared each time the view is created, so no earlier input
        // carries over.
        recommendField.setText("")
        // The graphic code is requested only after codeImageView has been assigned, because its
        // observer writes straight into that view.
        apiViewModel.callGraphicCodeApi(false)
        setUpListener(view)
    }

    private fun setUpListener(view: View) {
        // The fragment itself is passed as the text listener for all three fields, and its
        // handling comes from the base class.
        nameField.addTextChangedListener(this)
        passwordField.addTextChangedListener(this)
        recommendField.addTextChangedListener(this)
        view.findViewById<View>(R.id.tv_register).setOnClickListener(this)
        val tvLogin = view.findViewById<TextView>(R.id.tv_login)
        tvLogin.setOnClickListener(this)
        val loginText = getString(R.string.login_btn_text_6)
        // Only characters from index 5 to the end get the colour. For a 12-character string, the
        // first five stay plain and the last seven are coloured.
        tvLogin.text = SpannableStringUtils.foregroundColorSpan(
            loginText,
            5,
            loginText.length,
            tvLogin.resources.getColor(R.color.color_FFC200)
        )
        codeImageView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login -> {
                SportFactory.getBusinessARouter(ILoginActivityRouter::class.java)
                    .startLogin(baseActivity)
            }
            R.id.tv_register -> {
                isBindPhone = false
                eventBusType = 2
                val nameText = nameField.getInputText()
                val passwordText = passwordField.getInputText()
                val codeText = codeField.getInputText()
                // Checks run in the order name, password, code. A blank result means the field is
                // valid; the first non-blank message is shown on its own field and the click
                // returns without calling the API.
                val nameValidError = LoginUtils.userNameLoginNameFieldIsValid(baseActivity, nameText)
                if (nameValidError.isNotBlank()) {
                    nameField.showError(nameValidError)
                    return
                }
                val passwordValidError =
                    LoginUtils.userNameLoginPasswordFieldIsValid(baseActivity, passwordText)
                if (passwordValidError.isNotBlank()) {
                    passwordField.showError(passwordValidError)
                    return
                }
                val codeValidError =
                    LoginUtils.userNameLoginCodeFieldIsValid(baseActivity, codeText)
                if (codeValidError.isNotBlank()) {
                    codeField.showError(codeValidError)
                    return
                }
                val recommendCode = if (StringUtils.isNullOrEmpty("")) {
                    recommendField.getInputText()
                } else {
                    ""
                }
                // The raw field texts are sent as entered, and the outcome arrives through the
                // registerNameLiveData observer, which shows the success toast.
                apiViewModel.callRegisterApi(nameText, passwordText, codeText, recommendCode)
            }
            R.id.iv_code -> {
                // Tapping the image fetches a fresh code, and the new bitmap arrives through the
                // graphicCodeLiveData observer.
                apiViewModel.callGraphicCodeApi()
            }
        }
    }
}
