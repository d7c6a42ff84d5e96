// Stand-in for RxPermissions 0.10 (com.github.tbruyelle:rxpermissions, not served): one permission's answer.
package com.tbruyelle.rxpermissions2

/**
 * Equality here is by identity, unlike the library's Permission, which compares fields.
 */
class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)
