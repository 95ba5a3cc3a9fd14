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

/**
 * Skips permissions already granted and adds a headless fragment that requests the rest, then
 * calls a with all granted, or b with those refused and whether any was denied forever; the
 * fragment then removes itself.
 */
object f {
    object a {
        val a = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

interface e {
    fun a(permissionsGranted: MutableList<String>?, isAllGranted: Boolean)

    fun b(permissionsDenied: MutableList<String>?, deniedForever: Boolean)
}

class k private constructor(private val activity: Activity) {

    companion object {
        fun n(activity: Activity) = k(activity)

        fun d(context: Context, permissions: Array<String>) =
            permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

        fun m(context: Context, permissions: Array<String>) {
            val uri = Uri.fromParts("package", context.packageName, null)
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
        }
    }

    private var permissions = emptyArray<String>()

    fun h(permissions: Array<String>) = apply { this.permissions = permissions }

    // Asks for those not granted yet; reports all granted at once when they are.
    fun i(callback: e) {
        val missing = permissions.filterNot { d(activity, arrayOf(it)) }
        if (missing.isNotEmpty()) {
            activity.fragmentManager.beginTransaction()
                .add(RequestFragment(missing.toTypedArray(), callback), null)
                .commitAllowingStateLoss()
        } else callback.a(permissions.toMutableList(), true)
    }

    class RequestFragment(private val missing: Array<String>, private val callback: e) : Fragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestPermissions(missing, 1)
        }

        override fun onRequestPermissionsResult(code: Int, asked: Array<String>, results: IntArray) {
            val refused = asked.filterIndexed { i, _ -> results[i] != PackageManager.PERMISSION_GRANTED }
            if (refused.isEmpty()) {
                callback.a(asked.toMutableList(), true)
            } else {
                callback.b(refused.toMutableList(), refused.any { !shouldShowRequestPermissionRationale(it) })
            }
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
