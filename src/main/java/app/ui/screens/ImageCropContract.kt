/*
 * Declares the input a crop screen takes: source and destination URIs.
 */
package app.ui.screens

import android.net.Uri
import app.nav.state.InputContract

interface ImageCropContract : InputContract<ImageCropContract.Input> {

    data class Input(val inputUri: Uri, val outputUri: Uri)

}
