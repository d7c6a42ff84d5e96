package com.cytaria.calendar.mood.dialog

/**
 * MainActivity keeps a field of this type and never sets it.
 */
class DialogBuilder
