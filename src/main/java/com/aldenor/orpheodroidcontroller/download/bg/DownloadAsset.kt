/*
 * Pairs a stop's asset reference with the tour asset that reference resolves to.
 */
package com.aldenor.orpheodroidcontroller.download.bg

import com.aldenor.orpheodroidmodel.tourml.Asset
import com.aldenor.orpheodroidmodel.tourml.AssetRef

class DownloadAsset(val assetRef: AssetRef, val asset: Asset)
