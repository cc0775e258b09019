package com.bellaza.lib.third.imageloader;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp in this package from it.
 */
@GlideModule
public final class CommLibraryGlideModule extends AppGlideModule {

    /**
     * No AndroidManifest Glide modules are used.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
