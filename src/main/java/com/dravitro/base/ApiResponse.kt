/*
 * Three request states. Loading and Failure use Nothing, so through covariance they fit any
 * ApiResponse<T>.
 */
package com.dravitro.base

/**
 * 接口请求状态：加载中、成功(带数据)、失败(isShowToast 为 true 时提示用户)
 */
sealed class ApiResponse<out T> {

    class Loading : ApiResponse<Nothing>()

    data class Success<out T>(val data: T) : ApiResponse<T>()

    data class Failure(val throwable: Throwable, val isShowToast: Boolean = false) : ApiResponse<Nothing>()
}
