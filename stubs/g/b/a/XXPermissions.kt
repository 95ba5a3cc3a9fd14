// Stand-in for XXPermissions (minified names): f.a.a the storage group, k the request, e its callback.
package g.b.a

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

object f {
    object a {
        val a = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

interface e {
    fun a(permissionsGranted: MutableList<String>?, isAllGranted: Boolean)

    // The second argument tells whether the refusal is for good.
    fun b(permissionsDeniedForever: MutableList<String>?, isAllGranted: Boolean)
}

class k private constructor(private val activity: Activity) {

    companion object {
        fun n(activity: Activity) = k(activity)

        fun d(context: Context, permissions: Array<String>) =
            permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

        // Opens this app's page in the system settings.
        fun m(context: Context, permissions: Array<String>) {
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            )
        }
    }

    private var permissions = emptyArray<String>()

    fun h(permissions: Array<String>): k {
        this.permissions = permissions
        return this
    }

    // Asks for those not granted yet; when all are granted it asks nothing and reports nothing.
    fun i(callback: e) {
        val missing = permissions.filterNot { d(activity, arrayOf(it)) }
        if (missing.isNotEmpty()) {
            activity.fragmentManager.beginTransaction()
                .add(RequestFragment(missing.toTypedArray(), callback), null)
                .commitAllowingStateLoss()
        }
    }

    // Headless fragment that asks the system and receives its answer.
    class RequestFragment(private val permissions: Array<String>, private val callback: e) : Fragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestPermissions(permissions, 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            val refused = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
            if (refused.isEmpty()) {
                callback.a(permissions.toMutableList(), true)
            } else {
                callback.b(refused.toMutableList(), refused.any { !shouldShowRequestPermissionRationale(it) })
            }
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
