/*
 * Reports display metrics, this app's package info and the current network connection type,
 * choosing the Android call that fits the device's API level. Display metrics and package info are
 * computed once, on first access, and then cached. connectionType is recomputed on every read. On
 * Android Q and later, the active network's capabilities decide the type. Earlier releases use the
 * deprecated NetworkInfo, and any connection that is not Wi-Fi is mapped through the telephony
 * data network type to a generation.
 */
package app.analytics

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import logging.Logger
import model.ConnectionType

/**
 * This class is an abstraction layer for underlying complexity of obtaining device related
 * information. It smooths differences in API levels.
 */
class DeviceInfoProvider(private val context: Context) {

    val displayMetrics: DisplayMetrics by lazy { context.resources.displayMetrics }
    /**
     * Null when the lookup throws NameNotFoundException. The error is logged and lazy caches the
     * null, so the lookup is not retried.
     */
    val packageInfo: PackageInfo? by lazy {
        try {
            // Android 13 (Tiramisu) added the PackageInfoFlags overload, while older releases take
            // a plain int flags value, here 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error(e, "Problems during package info search")
            null
        }
    }

    /**
     * Reads connection current type. There are differences with how its being done between
     * the API levels.
     */
    val connectionType: ConnectionType
        get() {
            // If no ConnectivityManager is available, the device is reported as offline.
            val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
                ?: return ConnectionType.OFFLINE

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Both a missing active network and missing capabilities for it yield OFFLINE.
                cm.getNetworkCapabilities(cm.activeNetwork)?.let { fromCapabilities(it) } ?: ConnectionType.OFFLINE
            } else {
                fromNetworkInfo(cm.activeNetworkInfo)
            }
        }

    /**
     * Maps a TelephonyManager network type constant to a generation bucket; for example, HSPAP is
     * grouped with LTE as FOURG rather than as THREEGPLUS. Constants not listed here give UNKNOWN.
     */
    private fun cellularTypeOf(type: Int): ConnectionType =
        when (type) {
            TelephonyManager.NETWORK_TYPE_GPRS -> ConnectionType.GPRS
            TelephonyManager.NETWORK_TYPE_EDGE -> ConnectionType.EDGE
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B -> ConnectionType.THREEG
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA -> ConnectionType.THREEGPLUS
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_HSPAP -> ConnectionType.FOURG
            TelephonyManager.NETWORK_TYPE_NR -> ConnectionType.FIVEG
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> ConnectionType.TWOG
            else -> ConnectionType.UNKNOWN
        }

    /**
     * A network without the INTERNET capability is OFFLINE whatever its transport. Ethernet is
     * reported as WIFI, and any other non-cellular transport gives UNKNOWN. This path reports
     * MOBILE rather than a cellular generation.
     */
    private fun fromCapabilities(capabilities: NetworkCapabilities): ConnectionType =
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                ConnectionType.WIFI
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                ConnectionType.MOBILE
            } else {
                ConnectionType.UNKNOWN
            }
        } else {
            ConnectionType.OFFLINE
        }

    @Suppress("DEPRECATION")
    private fun fromNetworkInfo(networkInfo: NetworkInfo?): ConnectionType =
        if (networkInfo != null && networkInfo.isConnected) {
            // Only TYPE_WIFI is singled out, so every other connected type is classified by the
            // telephony data network type.
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                ConnectionType.WIFI
            } else {
                // Without a TelephonyManager the connection is known to exist but its kind is not,
                // so the result is UNKNOWN rather than OFFLINE.
                val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java) ?: return ConnectionType.UNKNOWN
                cellularTypeOf(telephonyManager.dataNetworkType)
            }
        } else {
            ConnectionType.OFFLINE
        }
}
