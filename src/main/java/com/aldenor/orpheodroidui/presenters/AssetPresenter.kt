/*
 * Loads an image source through the persistence layer into an ImageView, decoding the local file
 * with Picasso and showing a default drawable if decoding fails. A null uri leaves the view
 * unchanged, and so does a persistence failure, because only success is handled.
 */
package com.aldenor.orpheodroidui.presenters

import android.widget.ImageView
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler
import com.aldenor.orpheodroidmodel.SourceDB
import com.aldenor.orpheodroidui.R
import com.squareup.picasso.Picasso
import java.io.File

object AssetPresenter {

    fun loadBitmapInto(persistence: IDataPersistence, uri: String?, imageView: ImageView) {
        uri ?: return
        persistence.getSourceByUri(uri, object : PersistenceHandler() {
            override fun onSuccessLoadSource(sourceDB: SourceDB) {
                Picasso.get().load(File(sourceDB.filePath)).error(R.drawable.main_default).into(imageView)
            }
        })
    }
}
