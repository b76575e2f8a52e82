/*
 * Looks up a string resource whose name equals the key in the app's package and returns it for the
 * current locale, or null when no such resource exists (identifier 0).
 */
package com.aldenor.orpheodroidcontroller.managers.translation

import android.content.Context

class TranslationManager private constructor() {

    fun getTranslationForDefaultLocale(context: Context, key: String): String? =
        context.resources.getIdentifier(key, "string", context.packageName).takeIf { it != 0 }?.let { context.getString(it) }

    companion object {
        private val instance = TranslationManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
