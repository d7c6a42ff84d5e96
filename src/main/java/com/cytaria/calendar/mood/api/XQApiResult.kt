/*
 * Wraps a server response's code, message and data; apiData returns data only for code 200.
 */
package com.cytaria.calendar.mood.api

data class XQApiResult<T>(
    val code: Int,
    val message: String,
    var data: T
) {
    fun apiData(): T {
        if (code == 200) {
            //代表数据正常返回就将数据data返回回去，否则抛出一个服务器异常
            return data
        }
        throw XQApiException(code, message)
    }
}
