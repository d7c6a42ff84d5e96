/*
 * Holds the network settings: a debug switch, the base URLs and a channel id that getHost maps to
 * a base URL. A type other than NEW_URL leaves host unassigned, so reading it throws.
 */
package com.cytaria.calendar.mood.api

// 网络请求参数配置
const val IS_DEBUG       = false     //是否为调试模式
const val debugUrl       = "http://t-app-api.example/"    // debug环境接口
const val newUrl         = "http://app-api.example/"     // 新环境接口

/**
 * 接口通道
 */
const val NEW_URL        = 1
//当前对应的接口通道
fun getHost(type: Int): String {
    lateinit var host: String
    when (type) {
        NEW_URL -> host = newUrl
    }
    return host
}
