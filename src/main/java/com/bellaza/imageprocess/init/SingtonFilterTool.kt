/*
 * Builds one KtImageFilterTools through the worker and publishes it as value, so readers block
 * until it is ready.
 */
package com.bellaza.imageprocess.init

import android.content.Context
import com.bellaza.imageprocessor.filter.KtImageFilterTools
import com.bellaza.infashion.imageprocessor.R

object SingtonFilterTool :
    LazyInitlizer<KtImageFilterTools>() {

    public fun init(context: Context) {
        init({
            // The filter key array is loaded inside the background action too.
            val array =
                context.resources.getStringArray(R.array.live_filter_keys)
            KtImageFilterTools(context, array.asIterable())
        }) {
            it?.let { tools -> value = tools }
        }
    }

}
