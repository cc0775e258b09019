/*
 * Empty marker class whose Index annotation names one Glide module.
 */
package com.bumptech.glide.annotation.compiler;

@Index(modules = "com.bellaza.lib.third.imageloader.CommLibraryGlideModule")
public class GlideIndexer_GlideModule_com_bellaza_lib_third_imageloader_CommLibraryGlideModule {
}
