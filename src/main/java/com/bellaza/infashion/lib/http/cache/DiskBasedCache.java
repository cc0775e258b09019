/*
 * Keeps each cache entry in its own file under one directory, named by the md5 of its key. put
 * writes the key, etag, three longs, a header count with name-value pairs, then the data length
 * and bytes, and get reads them back in exactly that order. Every method is synchronized on the
 * cache, so a read never sees a half-written file from another thread of this instance. invalidate
 * and ergodicDelete are built on the same file format.
 */
package com.bellaza.infashion.lib.http.cache;

import com.bellaza.infashion.lib.http.encrypt.Encrypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link Cache} keeping one file per key in a root directory. A file holds the key, the entry's
 * metadata and headers, then its data; the file name is the md5 of the key.
 */
public class DiskBasedCache implements Cache {
	private final File mRootDirectory;

	public DiskBasedCache(File rootDirectory) {
		mRootDirectory = rootDirectory;
	}

	@Override
	public synchronized void initialize() {
		// Creates the directory once; put calls this again so a directory deleted later is
		// recreated.
		if (!mRootDirectory.exists()) {
			mRootDirectory.mkdirs();
		}
	}

	@Override
	public synchronized Entry get(String key) {
		File file = getFileForKey(key);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = open(file)) {
			// Keys with the same md5 share one file; the stored key separates them, and a mismatch
			// counts as a miss without deleting the file.
			if (!key.equals(in.readUTF())) {
				return null;
			}
			Entry entry = new Entry();
			String etag = in.readUTF();
			// put stores a null etag as empty text, which comes back here as null.
			entry.etag = etag.isEmpty() ? null : etag;
			entry.serverDate = in.readLong();
			entry.ttl = in.readLong();
			entry.softTtl = in.readLong();
			int headers = in.readInt();
			// No map is created when the count is zero.
			if (headers > 0) {
				entry.responseHeaders = new HashMap<>();
				for (int i = 0; i < headers; i++) {
					entry.responseHeaders.put(in.readUTF(), in.readUTF());
				}
			}
			entry.data = new byte[in.readInt()];
			in.readFully(entry.data);
			return entry;
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}

	@Override
	public synchronized void put(String key, Entry entry) {
		initialize();
		File file = getFileForKey(key);
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			// The write order must match the read order in get; changing one without the other
			// corrupts every entry.
			out.writeUTF(key);
			out.writeUTF(entry.etag == null ? "" : entry.etag);
			out.writeLong(entry.serverDate);
			out.writeLong(entry.ttl);
			out.writeLong(entry.softTtl);
			out.writeInt(entry.responseHeaders.size());
			for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
				out.writeUTF(header.getKey());
				out.writeUTF(header.getValue());
			}
			// Null data is stored as length 0 and comes back from get as an empty array.
			byte[] data = entry.data == null ? new byte[0] : entry.data;
			out.writeInt(data.length);
			out.write(data);
		} catch (IOException e) {
			// A partly written file is removed so get does not read a broken entry.
			file.delete();
		}
	}

	@Override
	public synchronized void invalidate(String key, boolean fullExpire) {
		// Works by reading, zeroing softTtl (and ttl as well when fullExpire) and writing the
		// entry back; a key that is not cached changes nothing.
		Entry entry = get(key);
		if (entry != null) {
			entry.softTtl = 0;
			if (fullExpire) {
				entry.ttl = 0;
			}
			put(key, entry);
		}
	}

	@Override
	public synchronized void remove(String key) {
		getFileForKey(key).delete();
	}

	@Override
	public synchronized void clear() {
		File[] files = mRootDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** Walks every cached file and deletes those whose key contains fuzzy. */
	public synchronized void ergodicDelete(String fuzzy) {
		File[] files = mRootDirectory.listFiles();
		if (files == null || fuzzy == null) {
			return;
		}
		for (File file : files) {
			String key = null;
			// Only the key at the head of each file is read, not the whole entry.
			try (DataInputStream in = open(file)) {
				key = in.readUTF();
			} catch (IOException e) {
				// unreadable: deleted below
			}
			// Files whose key cannot be read are deleted too; with fuzzy "user", the keys "user/1"
			// and "api/user" are both removed.
			if (key == null || key.contains(fuzzy)) {
				file.delete();
			}
		}
	}

	private File getFileForKey(String key) {
		return new File(mRootDirectory, Encrypt.md5(key));
	}

	private static DataInputStream open(File file) throws IOException {
		return new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
	}
}
