/*
 * Static file helpers that copy a file or a directory tree, delete recursively, make folders and
 * unpack a zip from the app's assets into a directory. copy chooses copyFolder or copyFile by what
 * the source is; copyFolder walks its listing and recurses, calling copyFile for each regular
 * file, and clears a non-directory target through deleteFile before creating it. Each method first
 * offers its call to PatchProxy and runs its body only when no replacement is reported.
 */
package com.bellaza.imageprocessor.sticker.manager;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
	
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Does nothing when inPath is neither a directory nor a regular file, for example when it does
	 * not exist; merge is passed on to copyFolder.
	 */
	public static void copy(String inPath, String outPath, boolean merge) throws IOException {
		if (PatchProxy.isSupport(new Object[]{inPath, outPath, new Byte(merge ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7047, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{inPath, outPath, new Byte(merge ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7047, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE);
			return;
		}
		File inFile = new File(inPath);
		if (inFile.isDirectory()) {
			File outFile = new File(outPath);
			copyFolder(inFile, outFile, merge);
		} else if (inFile.isFile()) {
			File outFile = new File(outPath);
			copyFile(inFile, outFile);
		}
	}
	
	public static void copyFolder(File inFolder, File outFolder, boolean merge) throws IOException {
		if (PatchProxy.isSupport(new Object[]{inFolder, outFolder, new Byte(merge ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7048, new Class[]{File.class, File.class, Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{inFolder, outFolder, new Byte(merge ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7048, new Class[]{File.class, File.class, Boolean.TYPE}, Void.TYPE);
			return;
		}
		// Equal paths leave nothing to copy; File.equals compares path names, not the files they
		// resolve to.
		if (inFolder.equals(outFolder)) {
			return;
		}
		
		// A plain file at the target is deleted so mkdirs can create the directory; an existing
		// directory is kept, its matching files are overwritten one by one and others stay in
		// place.
		if (!outFolder.isDirectory()) {
			deleteFile(outFolder);
			outFolder.mkdirs();
		}
		String fileArr[] = inFolder.list();
		File inFile;
		File outFile;
		// Each child's path is rebuilt from its listed name, so the output mirrors the input tree
		// name for name.
		for (String s : fileArr) {
			inFile = new File(inFolder.getPath() + File.separator + s);
			outFile = new File(outFolder.getPath() + File.separator + s);
			if (inFile.isFile()) {
				copyFile(inFile, outFile);
			} else if (inFile.isDirectory()) {
				copyFolder(inFile, outFile, merge);
			}
		}
	}
	
	public static void copyFile(File inFile, File outFile) throws IOException {
		if (PatchProxy.isSupport(new Object[]{inFile, outFile}, null, changeQuickRedirect, true, 7049, new Class[]{File.class, File.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{inFile, outFile}, null, changeQuickRedirect, true, 7049, new Class[]{File.class, File.class}, Void.TYPE);
			return;
		}
		// Same path check as in copyFolder, so copying a file onto itself is a no-op.
		if (inFile.equals(outFile)) {
			return;
		}
		
		// Removes any existing target before the output stream is opened.
		if (outFile.exists()) {
			outFile.delete();
		}
		FileInputStream fis = new FileInputStream(inFile);
		FileOutputStream fos;
		// If the output cannot be opened, the already opened input stream is closed before
		// rethrowing.
		try {
			fos = new FileOutputStream(outFile);
		} catch (IOException e) {
			fis.close();
			throw e;
		}
		FileChannel in = fis.getChannel();
		FileChannel out = fos.getChannel();
		try {
			// Asks the channels to move the whole file from position 0; closing the streams in
			// finally also closes their channels.
			in.transferTo(0, in.size(), out);
		} finally {
			fis.close();
			fos.close();
		}
	}
	
	public static void deleteFile(File file) {
		if (PatchProxy.isSupport(new Object[]{file}, null, changeQuickRedirect, true, 7050, new Class[]{File.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{file}, null, changeQuickRedirect, true, 7050, new Class[]{File.class}, Void.TYPE);
			return;
		}
		// A regular file is deleted directly; a directory is emptied depth first, because
		// File.delete removes only empty directories, then removed itself. A missing path falls
		// through both branches.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File subFile : files) {
				deleteFile(subFile);
			}
			
			file.delete();
		}
	}
	
	/**
	 * Removes a plain file at the path first; returns mkdirs' result, so false comes back when the
	 * directory already existed.
	 */
	public static boolean createFolder(String folderPath, boolean deleteExited) {
		if (PatchProxy.isSupport(new Object[]{folderPath, new Byte(deleteExited ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7051, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{folderPath, new Byte(deleteExited ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7051, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
		}
		File outFile = new File(folderPath);
		if (outFile.exists() && !outFile.isDirectory()) {
			outFile.delete();
		}
		return outFile.mkdirs();
	}
	
	/**
	 * Opens zipFilePath from the APK assets through a ZipInputStream and writes each entry under
	 * destDirectory by its entry name; with overwrite false, entries whose target already exists
	 * are skipped.
	 */
	public static void unZipFromAsserts(Context context, String zipFilePath, String destDirectory, boolean overwrite) throws IOException {
		if (PatchProxy.isSupport(new Object[]{context, zipFilePath, destDirectory, new Byte(overwrite ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7052, new Class[]{Context.class, String.class, String.class, Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{context, zipFilePath, destDirectory, new Byte(overwrite ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7052, new Class[]{Context.class, String.class, String.class, Boolean.TYPE}, Void.TYPE);
			return;
		}
		File dir = new File(destDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		InputStream is = context.getAssets().open(zipFilePath);
		ZipInputStream zipIs = new ZipInputStream(is);
		try {
		ZipEntry ze = zipIs.getNextEntry();
		int len;
		// One 1 MB buffer is reused for every entry.
		byte[] buff = new byte[1024 * 1024];
		while(ze != null) {
			File file;
			FileOutputStream os;
			if (ze.isDirectory()) {
				file = new File(destDirectory + File.separator + ze.getName());
				if (overwrite || !file.exists()) {
					file.mkdir();
				}
			} else {
				file = new File(destDirectory + File.separator + ze.getName());
				if (overwrite || !file.exists()) {
					file.createNewFile();
					
					os = new FileOutputStream(file);
					try {
					// read returns -1 at the end of the current entry, so this loop copies only
					// that entry's bytes before getNextEntry moves on.
					while ((len = zipIs.read(buff)) > 0) {
						os.write(buff, 0, len);
					}
										
					} finally {
						os.close();
					}
				}
			}
			ze = zipIs.getNextEntry();
		}
		} finally {
			// Closing the ZipInputStream also closes the asset stream it wraps.
			zipIs.close();
		}
	}
	
	
}
