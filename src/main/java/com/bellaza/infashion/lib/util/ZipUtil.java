/*
 * Extracts zip archives into a target folder, either from a file path or from an app asset. Both
 * public entry points open a ZipInputStream, pass it to the private unzip, and close it in finally
 * even when extraction throws. The file variant always overwrites existing files.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/**
	 * Unpacks the zip file at zipPath into the folder outPath.
	 */
	public static void unzip(String zipPath, String outPath) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			unzip(in, outPath, true);
		} finally {
			in.close();
		}
	}

	/**
	 * Unpacks the asset assetName into outPath. Without isReWrite, files already there are kept.
	 */
	public static void unZipFromAssets(Context context, String assetName, String outPath, boolean isReWrite) throws IOException {
		ZipInputStream in = new ZipInputStream(context.getAssets().open(assetName));
		try {
			unzip(in, outPath, isReWrite);
		} finally {
			in.close();
		}
	}

	private static void unzip(ZipInputStream zis, String outPath, boolean isReWrite) throws IOException {
		File outDir = new File(outPath);
		// The trailing separator makes the prefix check exact, so a sibling folder such as out2
		// does not pass as being inside out.
		String outCanonical = outDir.getCanonicalPath() + File.separator;
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			File file = new File(outDir, entry.getName());
			// Entries that would land outside the target folder are refused.
			if (!file.getCanonicalPath().startsWith(outCanonical)) {
				throw new IOException("bad zip entry: " + entry.getName());
			}
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			// Directory entries are created even when isReWrite is false; only files that already
			// exist are skipped, with their contents left as they were.
			if (file.exists() && !isReWrite) {
				continue;
			}
			// Entries can arrive without their own directory entries, so parent folders are
			// created on demand.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				int n;
				while ((n = zis.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		}
	}
}
