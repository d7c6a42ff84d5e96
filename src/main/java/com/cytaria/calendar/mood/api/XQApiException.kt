/*
 * Carries the server's status code and message when a response reports failure.
 */
package com.cytaria.calendar.mood.api

class XQApiException (var code:Int,override var message:String): RuntimeException()
