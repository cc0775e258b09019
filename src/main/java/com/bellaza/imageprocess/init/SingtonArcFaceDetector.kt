/*
 * Builds one FaceDetector with config 0 through the worker and publishes it as value, so readers
 * wait until it exists.
 */
package com.bellaza.imageprocess.init

import android.content.Context
import com.bellaza.infashion.lib.face.FaceDetector

object SingtonArcFaceDetector :
    LazyInitlizer<FaceDetector>() {

    public fun init(context: Context) {
        init({ FaceDetector(context, sFaceConfig) }) {
            it?.let { detector -> value = detector }
        }
    }

    private const val sFaceConfig = 0
}
