/*
 * readExif finds the JPEG's APP1 Exif segment and walks IFD0, the IFD1 it links to, and the EXIF,
 * GPS and interop IFDs those point to. Each entry is stored in mTags under its IFD-and-tag key,
 * with the value bytes turned big-endian; IFD1's thumbnail offset and length are replaced by the
 * bytes themselves in mThumbnail. The get and set methods work on mTags only. writeExif asks
 * buildTiff for a new big-endian TIFF block, writes it as an APP1 segment right after SOI, and
 * copies the rest of the original JPEG without its old Exif segments. Sub-IFD pointers are dropped
 * on read and rebuilt on write.
 */
package com.bellaza.imagecapture.exif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the EXIF block of a JPEG, lets tags be read and set, and writes a JPEG with the block.
 * A tag constant holds its IFD (IfdId) in the high 16 bits and the EXIF tag number in the low ones.
 * Values are kept as raw big-endian bytes with their EXIF type and count.
 */
public class ExifInterface {
    /**
     * The IFD id must fit in 16 bits and the tag number in the low 16 bits for the ifd() lookup to
     * separate them again.
     */
    public static final int TAG_ORIENTATION = defineTag(IfdId.TYPE_IFD_0, 0x0112);
    public static final int TAG_ISO_SPEED_RATINGS = defineTag(IfdId.TYPE_IFD_EXIF, 0x8827);

    /**
     * Tag numbers of the entries that point at sub-IFDs; readIfd follows them, and buildTiff
     * creates them anew.
     */
    private static final int TAG_EXIF_IFD = 0x8769, TAG_GPS_IFD = 0x8825, TAG_INTEROP_IFD = 0xA005;
    private static final int TAG_THUMB_OFFSET = 0x0201, TAG_THUMB_LENGTH = 0x0202;
    private static final int TYPE_BYTE = 1, TYPE_ASCII = 2, TYPE_SHORT = 3, TYPE_LONG = 4,
            TYPE_RATIONAL = 5, TYPE_SLONG = 9;
    /**
     * Size in bytes of one value of each EXIF type, indexed by type number, with index 0 unused;
     * for example SHORT (3) is 2 and RATIONAL (5) is 8.
     */
    private static final int[] TYPE_SIZE = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    /**
     * One tag as stored: EXIF type, element count, and value bytes always in big-endian order.
     */
    private static class Entry {
        int type, count;
        byte[] value;

        Entry(int type, int count, byte[] value) {
            this.type = type;
            this.count = count;
            this.value = value;
        }
    }

    /**
     * The TreeMap keeps keys sorted, so each IFD built by ifd() lists its tags in ascending order,
     * as TIFF requires.
     */
    private final Map<Integer, Entry> mTags = new TreeMap<Integer, Entry>();
    /**
     * The thumbnail JPEG bytes from IFD1, or null; when set, buildTiff writes IFD1 and appends
     * these bytes.
     */
    private byte[] mThumbnail;

    private static int defineTag(int ifd, int tagId) {
        return (ifd << 16) | tagId;
    }

    /** Replaces the tags with those of the JPEG's EXIF block; a JPEG without one leaves none. */
    public void readExif(byte[] jpeg) throws IOException {
        // Tags from an earlier read are dropped first; a parse error partway through can leave the
        // tags read before it.
        mTags.clear();
        mThumbnail = null;
        try {
            ByteBuffer tiff = findExif(jpeg);
            if (tiff == null) {
                return;
            }
            // The TIFF header starts with II (0x4949, little-endian) or MM (0x4d4d, big-endian);
            // the buffer defaults to big-endian, so only II needs a switch.
            short order = tiff.getShort(0);
            if (order == 0x4949) {
                tiff.order(ByteOrder.LITTLE_ENDIAN);
            } else if (order != 0x4d4d) {
                throw new IOException("Bad TIFF byte order");
            }
            // The offset at byte 4 locates IFD0 from the TIFF start; readIfd returns IFD0's next
            // link, which points at IFD1 when it is non-zero.
            int next = readIfd(tiff, tiff.getInt(4), IfdId.TYPE_IFD_0);
            if (next > 0) {
                readIfd(tiff, next, IfdId.TYPE_IFD_1);
                // Both entries are removed so they are not written back with stale values;
                // buildTiff makes new ones from mThumbnail.
                Entry off = mTags.remove(defineTag(IfdId.TYPE_IFD_1, TAG_THUMB_OFFSET));
                Entry len = mTags.remove(defineTag(IfdId.TYPE_IFD_1, TAG_THUMB_LENGTH));
                if (off != null && len != null) {
                    // The offset counts from the TIFF start, which is index 0 of the slice;
                    // duplicate() leaves tiff's own position alone.
                    int o = firstInt(off), l = firstInt(len);
                    mThumbnail = new byte[l];
                    ((ByteBuffer) tiff.duplicate().position(o)).get(mThumbnail);
                }
            }
        } catch (RuntimeException e) {
            // Offsets pointing outside the block raise runtime exceptions from ByteBuffer or array
            // allocation, and these reach callers as a single IOException.
            throw new IOException("Bad EXIF block: " + e);
        }
    }

    /** The APP1 payload after "Exif\0\0", or null. */
    private static ByteBuffer findExif(byte[] jpeg) {
        ByteBuffer b = ByteBuffer.wrap(jpeg);
        // A JPEG must start with the SOI marker 0xFFD8.
        if (jpeg.length < 4 || (b.getShort(0) & 0xffff) != 0xffd8) {
            return null;
        }
        int p = 2;
        // Each segment is 0xFF, a marker byte, and a 2-byte big-endian length that counts itself
        // but not the marker.
        while (p + 4 <= jpeg.length && (jpeg[p] & 0xff) == 0xff) {
            int marker = jpeg[p + 1] & 0xff;
            int len = b.getShort(p + 2) & 0xffff;
            // SOS (0xDA) starts the image data and EOI (0xD9) ends the file, so no APP1 can follow
            // either one.
            if (marker == 0xda || marker == 0xd9) {
                break;
            }
            if (marker == 0xe1 && len > 8 && jpeg[p + 4] == 'E' && jpeg[p + 5] == 'x'
                    && jpeg[p + 6] == 'i' && jpeg[p + 7] == 'f') {
                // Skips 10 bytes: marker 2, length 2 and the 6-byte Exif header. The payload
                // length is len - 8, that is, len minus the 2-byte length field and the 6-byte
                // header.
                return ByteBuffer.wrap(jpeg, p + 10, len - 8).slice();
            }
            // Example: a segment at p = 2 with len 16 puts the next marker at 20.
            p += 2 + len;
        }
        return null;
    }

    private int readIfd(ByteBuffer tiff, int offset, int ifd) {
        // An IFD is a 2-byte entry count followed by 12-byte entries: tag 2, type 2, count 4, and
        // a 4-byte value or offset.
        int n = tiff.getShort(offset) & 0xffff;
        for (int i = 0; i < n; i++) {
            int e = offset + 2 + i * 12;
            int tag = tiff.getShort(e) & 0xffff;
            int type = tiff.getShort(e + 2) & 0xffff;
            int count = tiff.getInt(e + 4);
            // Unknown types and negative counts are skipped rather than stored.
            if (type <= 0 || type >= TYPE_SIZE.length || count < 0) {
                continue;
            }
            int unit = TYPE_SIZE[type];
            int size = unit * count;
            // Values of 4 bytes or fewer sit inside the entry, and larger ones are at the offset.
            // For example, SHORT with count 2 is inline, while one RATIONAL (8 bytes) is stored
            // elsewhere.
            int at = size <= 4 ? e + 8 : tiff.getInt(e + 8);
            if (tag == TAG_EXIF_IFD || tag == TAG_GPS_IFD || tag == TAG_INTEROP_IFD) {
                // Sub-IFD pointers are followed recursively and not stored as tags; their next
                // links are ignored.
                readIfd(tiff, tiff.getInt(e + 8), tag == TAG_EXIF_IFD ? IfdId.TYPE_IFD_EXIF
                        : tag == TAG_GPS_IFD ? IfdId.TYPE_IFD_GPS : IfdId.TYPE_IFD_INTEROPERABILITY);
                continue;
            }
            byte[] value = new byte[size];
            // rationals are two 4-byte numbers; each number is turned to big-endian
            int step = type == TYPE_RATIONAL || type == 10 ? 4 : unit;
            for (int k = 0; k < size; k += step) {
                for (int j = 0; j < step; j++) {
                    // In a little-endian file each element is read reversed; for example, SHORT
                    // bytes 0x12 0x00 become 0x00 0x12.
                    int src = tiff.order() == ByteOrder.BIG_ENDIAN ? j : step - 1 - j;
                    value[k + j] = tiff.get(at + k + src);
                }
            }
            mTags.put(defineTag(ifd, tag), new Entry(type, count, value));
        }
        // The link after the entries gives the next IFD's offset, or 0 when there is none.
        return tiff.getInt(offset + 2 + n * 12);
    }

    /**
     * Reads the first element as big-endian according to the type; every type other than BYTE and
     * SHORT is read as 4 bytes.
     */
    private static int firstInt(Entry e) {
        ByteBuffer v = ByteBuffer.wrap(e.value);
        switch (e.type) {
            case TYPE_BYTE:
                return v.get(0) & 0xff;
            case TYPE_SHORT:
                return v.getShort(0) & 0xffff;
            default:
                return v.getInt(0);
        }
    }

    /** The first value of an integer tag, or null when the tag is absent or not an integer. */
    public Integer getTagIntValue(int tag) {
        // Rational, ASCII and other non-integer types give null, as does a missing tag.
        Entry e = mTags.get(tag);
        if (e == null || e.count < 1 || !(e.type == TYPE_BYTE || e.type == TYPE_SHORT
                || e.type == TYPE_LONG || e.type == TYPE_SLONG)) {
            return null;
        }
        return firstInt(e);
    }

    /** Sets a tag to a Short (SHORT), Integer or Long (LONG) or String (ASCII) value. */
    public boolean setTagValue(int tag, Object value) {
        if (value instanceof Short) {
            // Each setter replaces any entry already under the key and stores one element.
            mTags.put(tag, new Entry(TYPE_SHORT, 1, ByteBuffer.allocate(2).putShort((Short) value).array()));
        } else if (value instanceof Integer || value instanceof Long) {
            // Long values are stored as their low 32 bits through intValue, since LONG is a 32-bit
            // type.
            mTags.put(tag, new Entry(TYPE_LONG, 1,
                    ByteBuffer.allocate(4).putInt(((Number) value).intValue()).array()));
        } else if (value instanceof String) {
            // The trailing NUL is counted in the stored count.
            byte[] s = ((String) value + "\0").getBytes();
            mTags.put(tag, new Entry(TYPE_ASCII, s.length, s));
        } else {
            return false;
        }
        return true;
    }

    /** Sets the GPS position in degrees (negative for south and west). */
    public boolean addGpsTags(double latitude, double longitude) {
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return false;
        }
        int gps = IfdId.TYPE_IFD_GPS << 16;
        mTags.put(gps, new Entry(TYPE_BYTE, 4, new byte[]{2, 2, 0, 0}));
        setTagValue(gps | 1, latitude >= 0 ? "N" : "S");
        mTags.put(gps | 2, degrees(latitude));
        setTagValue(gps | 3, longitude >= 0 ? "E" : "W");
        mTags.put(gps | 4, degrees(longitude));
        return true;
    }

    /**
     * Example: 48.8584 gives deg 48; 0.8584 × 60 = 51.504 gives min 51; 0.504 × 60 × 10000 =
     * 302400. The result is stored as the rationals 48/1, 51/1 and 302400/10000.
     */
    private static Entry degrees(double value) {
        value = Math.abs(value);
        int deg = (int) value;
        int min = (int) ((value - deg) * 60);
        int sec10000 = (int) Math.round(((value - deg) * 60 - min) * 60 * 10000);
        ByteBuffer b = ByteBuffer.allocate(24);
        b.putInt(deg).putInt(1).putInt(min).putInt(1).putInt(sec10000).putInt(10000);
        return new Entry(TYPE_RATIONAL, 3, b.array());
    }

    public void removeCompressedThumbnail() {
        // With no thumbnail, buildTiff writes neither IFD1 nor IFD0's link to it.
        mThumbnail = null;
    }

    /** Writes the bitmap as a JPEG (quality 90) carrying the current tags. */
    public void writeExif(Bitmap bitmap, OutputStream out) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // compress returns false when encoding fails.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)) {
            throw new IOException("JPEG encoding failed");
        }
        writeExif(jpeg.toByteArray(), out);
    }

    /** Writes the JPEG with its own EXIF block replaced by the current tags. */
    public void writeExif(byte[] jpeg, OutputStream out) throws IOException {
        // Only the SOI marker is checked before writing starts.
        if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            throw new IOException("Not a JPEG");
        }
        byte[] tiff = buildTiff();
        out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe1});
        // The length counts itself (2 bytes) and Exif\0\0 (6 bytes), and it must fit in 16 bits,
        // so the TIFF block can be at most 65527 bytes.
        int len = tiff.length + 8;
        if (len > 0xffff) {
            throw new IOException("EXIF block too large");
        }
        out.write(new byte[]{(byte) (len >> 8), (byte) len, 'E', 'x', 'i', 'f', 0, 0});
        out.write(tiff);
        int p = 2;
        ByteBuffer b = ByteBuffer.wrap(jpeg);
        // drop the old EXIF segments, keep the rest of the stream as it is
        while (p + 4 <= jpeg.length && (jpeg[p] & 0xff) == 0xff && (jpeg[p + 1] & 0xff) != 0xda) {
            int segLen = b.getShort(p + 2) & 0xffff;
            // An APP1 segment whose payload starts with Ex counts as Exif and is skipped. Every
            // other segment is copied whole, with its marker and length.
            boolean exif = (jpeg[p + 1] & 0xff) == 0xe1 && segLen > 8 && jpeg[p + 4] == 'E'
                    && jpeg[p + 5] == 'x';
            if (!exif) {
                out.write(jpeg, p, 2 + segLen);
            }
            p += 2 + segLen;
        }
        // Copies everything from SOS, or from wherever the walk stopped, to the end unchanged.
        out.write(jpeg, p, jpeg.length - p);
    }

    /**
     * Picks the entries of one IFD and strips the IFD id from their keys, leaving the bare tag
     * numbers in sorted order.
     */
    private Map<Integer, Entry> ifd(int id) {
        Map<Integer, Entry> m = new TreeMap<Integer, Entry>();
        for (Map.Entry<Integer, Entry> e : mTags.entrySet()) {
            if (e.getKey() >>> 16 == id) {
                m.put(e.getKey() & 0xffff, e.getValue());
            }
        }
        return m;
    }

    private static int ifdSize(Map<Integer, Entry> m) {
        // Count 2 + 12 per entry + next link 4, plus out-of-line values padded to even length.
        // Example: two entries, one a 24-byte RATIONAL triple, give 6 + 24 + 24 = 54.
        int size = 6 + 12 * m.size();
        for (Entry e : m.values()) {
            if (e.value.length > 4) {
                size += (e.value.length + 1) & ~1;
            }
        }
        return size;
    }

    /** Big-endian TIFF: IFD0, IFD1 (thumbnail), then the EXIF, interop and GPS IFDs. */
    private byte[] buildTiff() {
        Map<Integer, Entry> ifd0 = ifd(IfdId.TYPE_IFD_0), exif = ifd(IfdId.TYPE_IFD_EXIF),
                interop = ifd(IfdId.TYPE_IFD_INTEROPERABILITY), gps = ifd(IfdId.TYPE_IFD_GPS),
                ifd1 = ifd(IfdId.TYPE_IFD_1);
        // pointer entries get their values once the offsets are known
        if (!interop.isEmpty()) exif.put(TAG_INTEROP_IFD, new Entry(TYPE_LONG, 1, new byte[4]));
        // The pointer entries are added before the sizes are computed, so ifdSize counts them.
        if (!exif.isEmpty()) ifd0.put(TAG_EXIF_IFD, new Entry(TYPE_LONG, 1, new byte[4]));
        if (!gps.isEmpty()) ifd0.put(TAG_GPS_IFD, new Entry(TYPE_LONG, 1, new byte[4]));
        if (mThumbnail != null) {
            ifd1.put(TAG_THUMB_OFFSET, new Entry(TYPE_LONG, 1, new byte[4]));
            ifd1.put(TAG_THUMB_LENGTH, new Entry(TYPE_LONG, 1,
                    ByteBuffer.allocate(4).putInt(mThumbnail.length).array()));
        }
        // Layout: 8-byte header, IFD0, then IFD1 only with a thumbnail, then EXIF, interop and
        // GPS, each only when non-empty, then the thumbnail bytes. Each offset is the previous one
        // plus that block's size.
        int at0 = 8, at1 = at0 + ifdSize(ifd0);
        int atExif = at1 + (mThumbnail != null ? ifdSize(ifd1) : 0);
        int atInterop = atExif + (exif.isEmpty() ? 0 : ifdSize(exif));
        int atGps = atInterop + (interop.isEmpty() ? 0 : ifdSize(interop));
        int atThumb = atGps + (gps.isEmpty() ? 0 : ifdSize(gps));
        int total = atThumb + (mThumbnail != null ? mThumbnail.length : 0);
        // setLong does nothing when the pointer entry was not added, so empty IFDs get no pointer.
        setLong(ifd0, TAG_EXIF_IFD, atExif);
        setLong(ifd0, TAG_GPS_IFD, atGps);
        setLong(exif, TAG_INTEROP_IFD, atInterop);
        setLong(ifd1, TAG_THUMB_OFFSET, atThumb);

        ByteBuffer b = ByteBuffer.allocate(total);
        // MM (big-endian), the TIFF magic number 42, and IFD0 at offset 8.
        b.putShort((short) 0x4d4d).putShort((short) 42).putInt(at0);
        // IFD0 links to IFD1 only when a thumbnail exists.
        writeIfd(b, ifd0, at0, mThumbnail != null ? at1 : 0);
        if (mThumbnail != null) {
            writeIfd(b, ifd1, at1, 0);
            // writeIfd leaves the position inside its own block, so the thumbnail's offset is set
            // explicitly.
            b.position(atThumb);
            b.put(mThumbnail);
        }
        if (!exif.isEmpty()) writeIfd(b, exif, atExif, 0);
        if (!interop.isEmpty()) writeIfd(b, interop, atInterop, 0);
        if (!gps.isEmpty()) writeIfd(b, gps, atGps, 0);
        return b.array();
    }

    private static void setLong(Map<Integer, Entry> m, int tag, int value) {
        Entry e = m.get(tag);
        if (e != null) {
            e.value = ByteBuffer.allocate(4).putInt(value).array();
        }
    }

    private static void writeIfd(ByteBuffer b, Map<Integer, Entry> m, int offset, int next) {
        b.position(offset);
        b.putShort((short) m.size());
        // Out-of-line data starts right after the entries and the 4-byte link, which matches
        // ifdSize.
        int data = offset + 6 + 12 * m.size();
        for (Map.Entry<Integer, Entry> me : m.entrySet()) {
            Entry e = me.getValue();
            b.putShort(me.getKey().shortValue()).putShort((short) e.type).putInt(e.count);
            // Values of 4 bytes or fewer are written left-aligned and padded with zeros.
            if (e.value.length <= 4) {
                b.put(e.value);
                b.put(new byte[4 - e.value.length]);
            } else {
                b.putInt(data);
                int keep = b.position();
                b.position(data);
                b.put(e.value);
                // Each value is padded to an even length, using the same rounding as ifdSize, so
                // the computed offsets and the written layout agree.
                data += (e.value.length + 1) & ~1;
                b.position(keep);
            }
        }
        // The position is back after the last entry here, because each out-of-line write restores
        // it.
        b.putInt(next);
    }
}
