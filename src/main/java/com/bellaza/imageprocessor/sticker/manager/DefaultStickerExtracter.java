/*
 * Unzips a sticker package into the target directory, creating it if needed and recreating each
 * entry's subfolders. Each entry's path is resolved canonically and rejected with IOException if
 * it falls outside the target, which also aborts the rest of the extraction. Files are copied
 * through an 8 KB buffer.
 */
package com.bellaza.imageprocessor.sticker.manager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a sticker zip into the target directory, keeping the zip's folder layout. */
public class DefaultStickerExtracter extends StickerExtracter {

    @Override
    public void extract(File source, String target) throws IOException {
        File root = new File(target);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("Cannot create " + target);
        }
        // The trailing separator stops a sibling such as "stickers2" from passing as a path inside
        // "stickers".
        String rootPath = root.getCanonicalPath() + File.separator;
        InputStream in = new FileInputStream(source);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // entries must stay inside the target directory
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can come without their own directory entries, so the parent folders are
                // created for each file.
                out.getParentFile().mkdirs();
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    // zip.read returns -1 at the end of the current entry, which ends this copy
                    // without reading into the next entry.
                    while ((n = zip.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            // Closing the zip stream also closes the file stream it wraps.
            zip.close();
        }
    }
}
