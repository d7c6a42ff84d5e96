package u7c72u8836u9c45u77e1.u9b1au8836u77e1u7cf4.u8836u9c45u9f15

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable

/**
 * Asks the activity for runtime permissions; the result of each comes on its own.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Permission> =
        RxPermissions(activity).requestEach(*permissions)
}
