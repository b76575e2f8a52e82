/*
 * Serves sources from the app's private files directory and copies each one from the bundled
 * assets on its first request. The handler is called synchronously on the caller's thread with the
 * local file path, or with the exception from a failed copy.
 */
package com.aldenor.orpheodroidcontroller.persistence.files

import android.content.Context
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler
import com.aldenor.orpheodroidmodel.SourceDB
import java.io.File

class DataFilesPersistence(context: Context) : IDataPersistence {

    private val context = context.applicationContext

    override fun getSourceByUri(uri: String, handler: PersistenceHandler) {
        val file = File(context.filesDir, uri)
        // An existing file is reused as it is, so a changed bundled asset is not copied again.
        if (!file.exists()) {
            try {
                file.parentFile!!.mkdirs()
                context.assets.open(uri).use { input -> file.outputStream().use { input.copyTo(it) } }
            } catch (e: Exception) {
                // Deleting the partly written file keeps a later request from treating it as
                // complete.
                file.delete()
                return handler.onFailure(e)
            }
        }
        handler.onSuccessLoadSource(SourceDB(file.path))
    }
}
