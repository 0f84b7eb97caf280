/*
 * Drives the login, registration, password-recovery and SMS-code screens by calling LoginApi
 * endpoints and reporting each outcome through its own MutableLiveData as Loading, then Success or
 * Failure. Every public call posts Loading first and subscribes on the io scheduler. It then reads
 * the response status: errCode 0 is success, and any other code becomes a Failure built from
 * errMsg and errCode. Successful logins and registrations store the user through LoginManager and
 * then post to checkLoginLiveData. All subscriptions are collected in one AndroidDisposable, which
 * onCleared disposes, and results use postValue because callbacks run on io threads.
 */
package com.dravitro.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dravitro.SportApplication
import com.dravitro.base.AndroidDisposable
import com.dravitro.base.ApiResponse
import com.dravitro.base.ResponsesData
import com.dravitro.login.LoginApi
import com.dravitro.login.data.GraphicCodeData
import com.dravitro.login.data.LoginUserData
import com.dravitro.login.utils.LoginManager
import com.dravitro.utils.HttpUtils
import com.dravitro.utils.StringUtils
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * When a response arrives with a null status, nothing is posted after Loading, so observers of
 * that LiveData stay in the Loading state.
 */
class LoginRegisterApiViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Collects every request subscription so that onCleared can cancel all of them at once.
     */
    private val disposable = AndroidDisposable()
    /**
     * LoginApi instance built by HttpUtils; its calls return a Single of a response that carries a
     * status and a data payload.
     */
    private val api = HttpUtils.getInstance().create(LoginApi::class.java)

    //登录登录信息
    val loginNameLiveData = MutableLiveData<ApiResponse<LoginUserData>>()

    /**
     * Receives an empty Success from callCheckLogin right after any login or registration posts
     * its own Success.
     */
    val checkLoginLiveData = MutableLiveData<ApiResponse<String>>()

    //手机验证码登录
    val loginPhoneLiveData = MutableLiveData<ApiResponse<LoginUserData>>()

    //账号注册
    val registerNameLiveData = MutableLiveData<ApiResponse<LoginUserData>>()

    //图形验证码
    val graphicCodeLiveData = MutableLiveData<ApiResponse<Bitmap>>()

    //手机验证码注册
    val registerPhoneLiveData = MutableLiveData<ApiResponse<LoginUserData>>()

    //手机找回密码
    val findPasswordLiveData = MutableLiveData<ApiResponse<LoginUserData>>()

    //重置密码
    val resetPasswordLiveData = MutableLiveData<ApiResponse<String>>()

    //账号信息查询并发送短信验证码
    val checkUserNameLiveData = MutableLiveData<ApiResponse<String>>()

    //获取手机验证码
    val verifyCodeLiveData = MutableLiveData<ApiResponse<String>>()

    companion object {
        // This exact text is removed from imagesCode before Base64 decoding; any other prefix
        // would reach the decoder unchanged.
        private const val BASE64_IMAGE_PREFIX = "data:image/image/jpeg;base64,"
        // smsPath value for which verifySuccess returns without posting a result.
        private const val TYPE_VOICE = 2
    }

    /**
     * 账号登录
     */
    fun callStepLoginApi(name: String, password: String) {
        loginNameLiveData.postValue(ApiResponse.Loading())
        // The server receives the MD5 of the password; the plain text is used again only to build
        // the Base64 copy that is stored on success.
        val mdPwd = StringUtils.md5(password)
        val single = api.loginName(name, mdPwd)
        disposable.add(single.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer { t ->
                t.status?.let { status ->
                    if (status.errCode == 0) {
                        t.data?.let {
                            val base64Pwd = StringUtils.encodeBase64(password)
                            // Stores the user together with the Base64 password; both login flows
                            // pass false as the last argument, while both registration flows pass
                            // true.
                            LoginManager.saveUserInfo(getApplication(), it, base64Pwd, false)
                            loginNameLiveData.postValue(ApiResponse.Success(it))
                            // Called after the Success post, so checkLoginLiveData always updates
                            // after loginNameLiveData does.
                            callCheckLogin(it.access_token)
                        } ?: run {
                            loginNameLiveData.postValue(ApiResponse.Failure(Exception("data is null !!!")))
                        }
                    } else {
                        // For example, errMsg "wrong password" with errCode 1001 becomes "wrong
                        // password[1001]". The true flag marks errors the server reported, while
                        // the throwable consumer below posts transport errors without it.
                        val errMsg = "${status.errMsg}[${status.errCode}]"
                        loginNameLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
                    }

                }
            }, Consumer {
                loginNameLiveData.postValue(ApiResponse.Failure(it))
            })
        )
    }


    /**
     * 验证码登录
     */
    fun callStepVerifyLoginApi(phone: String, code: String) {
        loginPhoneLiveData.postValue(ApiResponse.Loading())
        // The SMS code is sent as entered, and no password is involved in this flow.
        val single = api.loginPhone(phone, code, "https://m.site.example")
        disposable.add(single.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer { t ->
                t.status?.let { status ->
                    if (status.errCode == 0) {
                        t.data?.let {
                            // The stored password is an empty string because this login has no
                            // password to keep.
                            LoginManager.saveUserInfo(getApplication(), it, "", false)
                            loginPhoneLiveData.postValue(ApiResponse.Success(it))
                            callCheckLogin(it.access_token)
                        } ?: run {
                            loginPhoneLiveData.postValue(ApiResponse.Failure(Exception("data is null !!!")))
                        }
                    } else {
                        val errMsg = "${status.errMsg}[${status.errCode}]"
                        loginPhoneLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
                    }

                }
            }, Consumer {
                loginPhoneLiveData.postValue(ApiResponse.Failure(it))
            })
        )
    }

    /**
     * 账号注册
     */
    fun callRegisterApi(name: String, password: String, code: String, recommendCode: String) {
        registerNameLiveData.postValue(ApiResponse.Loading())
        val mdPwd = StringUtils.md5(password)
        // The password is hashed as in account login, and the recommend code is passed through
        // unchanged.
        val single = api.register(name, mdPwd, code, "https://m.site.example", recommendCode)
        disposable.add(single.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer { t ->
                t.status?.let { status ->
                    if (status.errCode == 0) {
                        t.data?.let {
                            val base64Pwd = StringUtils.encodeBase64(password)
                            // The last argument is true here, unlike the login flows.
                            LoginManager.saveUserInfo(getApplication(), it, base64Pwd, true)
                            registerNameLiveData.postValue(ApiResponse.Success(it))
                            callCheckLogin(it.access_token)
                        } ?: run {
                            registerNameLiveData.postValue(ApiResponse.Failure(Exception("data is null !!!")))
                        }
                    } else {
                        val errMsg = "${status.errMsg}[${status.errCode}]"
                        registerNameLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
                    }

                }
            }, Consumer {
                registerNameLiveData.postValue(ApiResponse.Failure(it))
            })
        )
    }

    /**
     * 获取图形验证码接口
     */
    fun callGraphicCodeApi() {
        // Always posts Loading before the request starts.
        callGraphicCodeApi(true)
    }


    /**
     * With loading false no Loading value is posted, so observers keep their current state until
     * the new image or an error arrives.
     */
    fun callGraphicCodeApi(loading: Boolean) {
        if (loading) {
            graphicCodeLiveData.postValue(ApiResponse.Loading())
        }
        val single = api.graphicCode("3")
        disposable.add(single.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer { t: ResponsesData.BaseResponseV2<GraphicCodeData> ->
                t.status?.let { status ->
                    if (status.errCode == 0) {
                        t.data?.let {
                            // A null or blank imagesCode counts as a failure even though errCode
                            // was 0.
                            if (it.imagesCode?.isNotBlank() == true) {
                                val bitmapArray = Base64.decode(
                                    it.imagesCode.replace(BASE64_IMAGE_PREFIX, ""),
                                    Base64.DEFAULT
                                )
                                // Decodes the whole byte array, starting at offset 0 and using its
                                // full length.
                                val bitmap = BitmapFactory.decodeByteArray(
                                    bitmapArray,
                                    0,
                                    bitmapArray.size
                                )
                                graphicCodeLiveData.postValue(ApiResponse.Success(bitmap))
                            } else {
                                graphicCodeLiveData.postValue(ApiResponse.Failure(Exception("image code is blank !!!")))
                            }
                        } ?: run {
                            graphicCodeLiveData.postValue(ApiResponse.Failure(Exception("data is null !!!")))
                        }
                    } else {
                        val errMsg = "${status.errMsg}[${status.errCode}]"
                        graphicCodeLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
                    }
                }
            }, Consumer {
                graphicCodeLiveData.postValue(ApiResponse.Failure(it))
            }))

    }

    /**
     * 短信注册
     */
    fun callQuickRegisterApi(phone: String, password: String, code: String, recommendCode: String) {
        registerPhoneLiveData.postValue(ApiResponse.Loading())
        val mdPwd = StringUtils.md5(password)
        val single = api.quickRegister(phone, mdPwd, code, "https://m.site.example", recommendCode)
        disposable.add(single.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer { t ->
                t.status?.let { status ->
                    if (status.errCode == 0) {
                        t.data?.let {
                            // Passes SportApplication.getInstance() as the context, while the
                            // other flows pass getApplication().
                            LoginManager.saveUserInfo(
                                SportApplication.getInstance(),
                                it,
                                "",
                                true
                            )
                            registerPhoneLiveData.postValue(ApiResponse.Success(it))
                            callCheckLogin(it.access_token)
                        } ?: run {
                            registerPhoneLiveData.postValue(ApiResponse.Failure(Exception("data is null !!!")))
                        }
                    } else {
                        val errMsg = "${status.errMsg}[${status.errCode}]"
                        registerPhoneLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
                    }

                }
            }, Consumer {
                registerPhoneLiveData.postValue(ApiResponse.Failure(it))
            }))

    }


    /**
     * Makes no network request; it only posts an empty Success to checkLoginLiveData.
     */
    private fun callCheckLogin(accessToken: String) {
        checkLoginLiveData.postValue(ApiResponse.Success(""))
    }

    /***********************************找回密码*********************************************/

    /**
     * 找回密码第一步：提交手机号和验证码
     */
    fun callGetPasswordApi(phone: String, code: String) {
        findPasswordLiveData.postValue(ApiResponse.Loading())
        // A Success from this step requires a non-empty user_id in the returned data.
        val single = api.getPassword(phone, code, 1)
        disposable.add(single.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer { t ->
                t.status?.let { status ->
                    if (status.errCode == 0) {
                        t.data?.let {
                            // An errCode of 0 is not enough on its own. A null or empty user_id
                            // becomes a flagged Failure that carries the msg from the data.
                            if (it.user_id.isNullOrEmpty()) {
                                findPasswordLiveData.postValue(ApiResponse.Failure(Exception(it.msg), true))
                            } else {
                                findPasswordLiveData.postValue(ApiResponse.Success(it))
                            }
                        } ?: run {
                            // When data is null, the top-level msg of the response is used, and
                            // the Failure is posted without the flag.
                            findPasswordLiveData.postValue(ApiResponse.Failure(Exception(t.msg)))
                        }
                    } else {
                        val errMsg = "${status.errMsg}[${status.errCode}]"
                        findPasswordLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
                    }
                }
            }, Consumer {
                findPasswordLiveData.postValue(ApiResponse.Failure(it))
            }))
    }

    /**
     * 找回密码第二步：重置密码
     */
    fun callResetPasswordApi(userId: String, password: String, rePassword: String) {
        resetPasswordLiveData.postValue(ApiResponse.Loading())
        // Both entries are hashed separately, so identical inputs still produce identical hashes.
        val mdPwd1 = StringUtils.md5(password)
        val mdPwd2 = StringUtils.md5(rePassword)
        val single = api.reSetPassword(userId, mdPwd1, mdPwd2)
        disposable.add(single.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer { t ->
                t.status?.let { status ->
                    if (status.errCode == 0) {
                        // Only the status is read; the Success carries an empty string.
                        resetPasswordLiveData.postValue(ApiResponse.Success(""))
                    } else {
                        val errMsg = "${status.errMsg}[${status.errCode}]"
                        resetPasswordLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
                    }
                }
            }, Consumer {
                resetPasswordLiveData.postValue(ApiResponse.Failure(it))
            }))
    }


    /**
     * 查询账号信息后发送验证码接口
     */
    fun callCheckUserNameApi(phone: String, type: Int, smsPath: Int) {

        checkUserNameLiveData.postValue(ApiResponse.Loading())

        // Runs checkName first. Only when its errCode is 0 does it go on to sendVerifyCode, whose
        // result goes to verifySuccess or verifyFail.
        disposable.add(checkName(phone).subscribeOn(Schedulers.io())
            .filter { it.status?.errCode == 0 }
            .flatMapSingleElement {
                // Loading for the code request is posted only after the account check has passed.
                verifyCodeLiveData.postValue(ApiResponse.Loading())
                api.sendVerifyCode(phone, type, smsPath)
            }
            .observeOn(Schedulers.io())
            .subscribe(verifySuccess(smsPath), verifyFail()))

    }

    /**
     * 查询账号信息
     */
    private fun checkName(phone: String): Single<ResponsesData.BaseResponseV2<String>> {
        checkUserNameLiveData.postValue(ApiResponse.Loading())
        // Side effects are attached with doOnSuccess and doOnError, so the returned Single still
        // emits the response for the caller to filter.
        return api.checkName(phone)
            .doOnSuccess { t ->
                t.status?.let { status ->
                    if (status.errCode == 0) {
                        checkUserNameLiveData.postValue(ApiResponse.Success(""))
                    } else {
                        val errMsg = "${status.errMsg}[${status.errCode}]"
                        checkUserNameLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
                    }
                }
            }
            .doOnError {
                checkUserNameLiveData.postValue(ApiResponse.Failure(it))
            }
    }

    /**
     * 验证码发送结果处理
     */

    private fun verifySuccess(smsPath: Int): Consumer<ResponsesData.BaseResponseV2<String>> = Consumer { t ->
        if (TYPE_VOICE == smsPath) {//为语音验证码不做验证码获取成功判断
            // Returning early leaves verifyCodeLiveData at the Loading value that was posted
            // before the request.
            return@Consumer
        }
        t.status?.let { status ->
            if (status.errCode == 0) {
                verifyCodeLiveData.postValue(ApiResponse.Success(""))
            } else {
                val errMsg = "${status.errMsg}[${status.errCode}]"
                verifyCodeLiveData.postValue(ApiResponse.Failure(Exception(errMsg), true))
            }
        }
    }

    /**
     * 验证码发送失败处理
     */
    private fun verifyFail(): Consumer<Throwable> = Consumer {
        // Transport errors are posted without the true flag, which keeps them apart from
        // server-reported errors.
        verifyCodeLiveData.postValue(ApiResponse.Failure(it))
    }

    /**
     * 验证码发送接口，不需要校验账号信息
     */
    fun callPhoneVerifyCode(phone: String, type: Int, smsPath: Int) {
        // Skips the account check and requests the code directly, so only verifyCodeLiveData is
        // updated.
        verifyCodeLiveData.postValue(ApiResponse.Loading())
        disposable.add(api.sendVerifyCode(phone, type, smsPath).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(verifySuccess(smsPath), verifyFail()))
    }

    override fun onCleared() {
        // Disposing cancels pending requests, so no callback posts to the LiveData fields after
        // the ViewModel is cleared.
        disposable.dispose()
    }
}
