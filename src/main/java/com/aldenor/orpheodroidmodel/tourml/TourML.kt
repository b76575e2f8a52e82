/*
 * Mutable in-memory model of a TourML tour, filled in by the XML parser. Stops, tour metadata, the
 * application and tour references share TourMLElement's id, title, properties and asset
 * references. Each AssetRef id points to an Asset id in the owning tour's or the application's
 * asset list.
 */
package com.aldenor.orpheodroidmodel.tourml

class Property(var name: String = "", var property: String = "")

class PropertySet(var list: MutableList<Property> = mutableListOf())

class AssetRef(var id: String = "", var usage: String = "")

class Source(var uri: String = "")

class Asset(var id: String = "", var sourceList: MutableList<Source> = mutableListOf())

open class TourMLElement {
    var id: String = ""
    var title: String = ""
    var propertySet: PropertySet = PropertySet()
    var assetRefList: MutableList<AssetRef> = mutableListOf()
}

class Stop : TourMLElement() {
    var view: String? = null
    var tour: Tour? = null
}

class TourMetaData : TourMLElement() {
    var description: String = ""
}

class Tour(var id: String = "") {
    var tourMetaData: TourMetaData? = null
    var stops: MutableList<Stop> = mutableListOf()
    var assets: MutableList<Asset> = mutableListOf()
}
