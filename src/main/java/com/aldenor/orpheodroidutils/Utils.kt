/*
 * Two helpers. One wraps an HTML fragment in a UTF-8 page whose body takes the given pixel font
 * size and padding and no margin. The other decodes a bitmap from a path, giving null for a null
 * path or an undecodable file.
 */
package com.aldenor.orpheodroidutils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object StringFormat {

    @JvmStatic
    fun embedHTMLString(html: String, fontSizePx: Int, paddingPx: Int, context: Context?) =
        "<html><head><meta charset=\"utf-8\"><style>body{font-size:${fontSizePx}px;padding:${paddingPx}px;margin:0}</style></head><body>$html</body></html>"
}

object ImageFactory {

    @JvmStatic
    fun createBitmapFromFilePath(context: Context, path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }
}
