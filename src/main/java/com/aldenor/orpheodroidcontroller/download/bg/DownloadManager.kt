/*
 * Walks a stop's asset references and resolves each one against the tour's asset list by id,
 * keeping the first match. For every source URI of that asset it asks the persistence layer for
 * the data, then reports the pair to the handler. References with no matching tour asset are
 * skipped without any call.
 */
package com.aldenor.orpheodroidcontroller.download.bg

import android.content.Context
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidmodel.tourml.Tour

class DownloadManager private constructor() {

    fun downloadStopAssets(context: Context, tour: Tour, stop: Stop, persistence: IDataPersistence, handler: DownloadAssetHandler) {
        for (assetRef in stop.assetRefList) {
            val asset = tour.assets.firstOrNull { it.id == assetRef.id } ?: continue
            // The persistence callback overrides nothing, so the handler call below happens
            // whether or not each source load succeeded.
            asset.sourceList.forEach { persistence.getSourceByUri(it.uri, object : PersistenceHandler() {}) }
            handler.onDownloadedAsset(DownloadAsset(assetRef, asset))
        }
    }

    companion object {
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
