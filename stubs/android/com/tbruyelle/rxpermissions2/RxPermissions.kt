// Stand-in for RxPermissions 0.10 (com.github.tbruyelle:rxpermissions, not served), on RxJava 2.
// Asks the activity for real through a headless fragment and emits each permission's answer.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    /**
     * Permissions already granted answer at once; otherwise the system is asked for them all.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> {
        if (permissions.all { isGranted(it) }) {
            return Observable.fromIterable(permissions.map { Permission(it, true, false) })
        }
        // This stub asks at once and for every permission. The library asks only on subscription,
        // and only for those not yet granted.
        val fragment = RxPermissionsFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        fragment.requestPermissions(arrayOf(*permissions), REQUEST_CODE)
        return fragment.subject
    }

    /** One answer for them all: granted when each one is, with a rationale when any one has it (none when cancelled). */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().filter { it.isNotEmpty() }.map { all ->
            Permission(all.joinToString { it.name }, all.all { it.granted }, all.any { it.shouldShowRequestPermissionRationale })
        }.toObservable()

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    class RxPermissionsFragment : Fragment() {
        val subject: PublishSubject<Permission> = PublishSubject.create()

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            for (i in permissions.indices) {
                subject.onNext(Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                    shouldShowRequestPermissionRationale(permissions[i])))
            }
            subject.onComplete()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
        private const val REQUEST_CODE = 42
    }
}
