package com.bellaza.imageprocessor.sticker.manager;

import java.io.File;
import java.io.IOException;

/**
 * Subclasses report unpack failures as IOException rather than as a status value.
 */
public abstract class StickerExtracter {

    /**
     * Extract data to output location.
     *
     * @param source Zip file that contains target data
     * @param target Where to unpack all extracted data
     * @throws java.io.IOException
     */
    public abstract void extract(File source, String target) throws IOException;

}
