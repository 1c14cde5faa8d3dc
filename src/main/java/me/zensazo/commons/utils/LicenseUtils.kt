package me.zensazo.commons.utils

import android.content.Context
import android.content.pm.PackageManager

object LicenseUtils {

    private const val API_KEY_META_DATA = "com.zensazo.sdk.API_KEY"

    /** The host app's manifest meta-data holding the API key, or null. */
    fun retrieveApiKeyFromAndroidManifest(context: Context): String? =
        context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(API_KEY_META_DATA)
}
