/*
 * Keeps strings in a private preferences file; writes use apply, so they are saved asynchronously,
 * and reads return null for keys never written.
 */
package com.gallabex.zhumianbaizaoyin

import android.content.Context

object SharePayed {
    private fun prefs(context: Context) = context.getSharedPreferences("SharePayed", Context.MODE_PRIVATE)

    fun putString(key: String, value: String, context: Context) = prefs(context).edit().putString(key, value).apply()

    fun getString(key: String, context: Context): String? = prefs(context).getString(key, null)
}
