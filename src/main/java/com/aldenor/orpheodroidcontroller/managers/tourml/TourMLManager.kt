/*
 * Parses the app's TourML description from bundled asset files with a pull parser and answers
 * lookups over the result. load reads application.xml into an Application that holds tour
 * references, properties and assets. getTour parses a referenced tour file on first request and
 * caches it. The property, keycode and asset-URI helpers search the parsed lists linearly, in
 * order. load must run before anything else, because context and currentApplication stay
 * uninitialized until then.
 */
package com.aldenor.orpheodroidcontroller.managers.tourml

import android.content.Context
import android.util.Xml
import com.aldenor.orpheodroidmodel.tourml.Asset
import com.aldenor.orpheodroidmodel.tourml.AssetRef
import com.aldenor.orpheodroidmodel.tourml.Property
import com.aldenor.orpheodroidmodel.tourml.Source
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidmodel.tourml.Tour
import com.aldenor.orpheodroidmodel.tourml.TourMLElement
import com.aldenor.orpheodroidmodel.tourml.TourMetaData
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef
import org.xmlpull.v1.XmlPullParser

class TourMLManager private constructor() {

    private lateinit var context: Context
    lateinit var currentApplication: Application
        private set
    /**
     * Keyed by tour id, with a null id stored under the empty key; getOrPut treats a stored null
     * as absent, so an id with no matching reference is searched again on every call.
     */
    private val tours = HashMap<String, Tour?>()

    fun load(context: Context) {
        this.context = context.applicationContext
        // Clearing the cache keeps tours parsed before a reload from being served afterwards.
        tours.clear()
        currentApplication = Application().also { parse("application.xml", it, null) }
    }

    /**
     * Only the first tour reference with this id is used; its uri names the asset file that is
     * parsed into a fresh Tour.
     */
    fun getTour(id: String?): Tour? = tours.getOrPut(id ?: "") {
        currentApplication.tourRefList.firstOrNull { it.id == id }?.let { ref -> Tour(ref.id).also { parse(ref.uri, null, it) } }
    }

    /**
     * Returns the first property with this name; a null element or a missing property yields
     * defaultValue, which is the empty string unless the caller passes another.
     */
    @JvmOverloads
    fun getProperty(element: TourMLElement?, name: String, defaultValue: String? = ""): String? =
        element?.propertySet?.list?.firstOrNull { it.name == name }?.property ?: defaultValue

    /**
     * Whitespace is trimmed before parsing, so " 12 " gives 12; a missing property gives the empty
     * string and therefore null.
     */
    fun getIntProperty(element: TourMLElement?, name: String): Int? = getProperty(element, name)?.trim()?.toIntOrNull()

    /**
     * Returns the first stop whose keycode property parses to the given number; stops without a
     * numeric keycode never match.
     */
    fun getStopByKeycode(tour: Tour, keycode: Int): Stop? = tour.stops.firstOrNull { getIntProperty(it, "keycode") == keycode }

    /**
     * A tour is visible unless the property is exactly "false"; a missing property returns the
     * empty string and counts as visible.
     */
    fun isTourVisible(tourRef: TourRef): Boolean = getProperty(tourRef, "tour_visible") != "false"

    fun getAssetUri(element: TourMLElement, usage: String): String? {
        // A stop searches its own tour's assets and any other element searches the application's,
        // so a stop needs its tour set, as the parser does.
        val assets = if (element is Stop) element.tour!!.assets else currentApplication.assets
        val ref = element.assetRefList.firstOrNull { it.usage == usage } ?: return null
        // Only the first source of the first matching asset is returned; a missing reference,
        // asset or source yields null.
        return assets.firstOrNull { it.id == ref.id }?.sourceList?.firstOrNull()?.uri
    }

    /**
     * Callers pass exactly one target: load passes an Application for application.xml, and getTour
     * passes a Tour for a tour file.
     */
    private fun parse(path: String, application: Application?, tour: Tour?) {
        try {
            context.assets.open(path).use { input ->
                val parser = Xml.newPullParser()
                parser.setInput(input, "UTF-8")
                // Title, Property and AssetRef tags attach to current. It starts at the
                // application and returns there when a TourRef, Stop or TourMetadata closes; in a
                // tour file that value is null.
                var current: TourMLElement? = application
                // Holds the most recent Asset tag so that the Source tags after it are added to
                // that asset.
                var asset: Asset? = null
                val attr = { name: String -> parser.getAttributeValue(null, name) }
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    // End tags are handled before the START_TAG check, because that check skips
                    // every other event.
                    if (parser.eventType == XmlPullParser.END_TAG) when (parser.name) {
                        "TourRef", "Stop", "TourMetadata" -> current = application
                    }
                    if (parser.eventType != XmlPullParser.START_TAG) continue
                    when (parser.name) {
                        "TourRef" -> current = TourRef().apply { id = attr("id"); lang = attr("lang"); uri = attr("uri") }
                            .also { application!!.tourRefList.add(it) }
                        "Stop" -> current = Stop().apply { id = attr("id"); view = attr("view"); this.tour = tour }
                            .also { tour!!.stops.add(it) }
                        "TourMetadata" -> current = TourMetaData().also { tour!!.tourMetaData = it }
                        "Title" -> current!!.title = parser.nextText().trim()
                        "Description" -> (current as TourMetaData).description = parser.nextText().trim()
                        "Property" -> current!!.propertySet.list.add(Property(attr("name"), parser.nextText().trim()))
                        "AssetRef" -> current!!.assetRefList.add(AssetRef(attr("id"), attr("usage")))
                        "Asset" -> asset = Asset(attr("id")).also { (tour?.assets ?: application!!.assets).add(it) }
                        "Source" -> asset!!.sourceList.add(Source(attr("uri")))
                    }
                }
            }
        } catch (e: Exception) {
            // Any read or parse failure, including a missing asset file or a tag with nothing to
            // attach to, is rethrown as IllegalStateException naming the path.
            throw IllegalStateException("Cannot read $path", e)
        }
    }

    companion object {
        private val instance = TourMLManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
