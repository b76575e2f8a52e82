/*
 * Callback that receives each resolved asset after its sources have been requested from
 * persistence.
 */
package com.aldenor.orpheodroidcontroller.download.bg;

public interface DownloadAssetHandler {

    void onDownloadedAsset(DownloadAsset downloadAsset);
}
