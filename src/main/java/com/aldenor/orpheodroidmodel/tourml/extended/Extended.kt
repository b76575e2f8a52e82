/*
 * Application is the root parsed from application.xml and holds the tour references and app-wide
 * assets; each TourRef names a tour file by uri and language.
 */
package com.aldenor.orpheodroidmodel.tourml.extended

import com.aldenor.orpheodroidmodel.tourml.Asset
import com.aldenor.orpheodroidmodel.tourml.TourMLElement

class Application : TourMLElement() {
    var tourRefList: MutableList<TourRef> = mutableListOf()
    var assets: MutableList<Asset> = mutableListOf()
}

class TourRef : TourMLElement() {
    var lang: String = ""
    var uri: String = ""
}
