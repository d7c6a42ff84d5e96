package com.cytaria.calendar.mood.util

object AppSizeUtils {

    /**
     * 是否需要更新: true when the remote version is newer than the current one. Versions are
     * compared part by part as numbers ("1.0.10" is newer than "1.0.9"); a missing part counts as 0.
     */
    fun isUpdata(current: String, remote: String): Boolean {
        val currentParts = current.split(".")
        val remoteParts = remote.split(".")
        for (i in 0 until maxOf(currentParts.size, remoteParts.size)) {
            // A part that is not a number, e.g. "beta", counts as 0, as a missing one does, so
            // "1.2" equals "1.2.0".
            val c = currentParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val r = remoteParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (r != c) {
                // The first part that differs decides.
                return r > c
            }
        }
        // Equal versions are no update.
        return false
    }
}
