/*
 * All methods share one DataInputStream. openFile closes any earlier stream, opens the new one and
 * parses the header, leaving the stream at the first sample byte. readData then streams samples
 * until it closes the file at the end.
 */
package com.in66.inchat.delegate.voice.wavfile;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a PCM WAV file: openFile parses the header, then readData returns the sample bytes.
 */
public class WavFileReader {
    private DataInputStream mInputStream;
    private WavFileHeader mWavFileHeader;

    /** Opens the file and reads its header; false when it is not a PCM WAV file. */
    public boolean openFile(String filepath) throws IOException {
        if (mInputStream != null) {
            closeFile();
        }
        mInputStream = new DataInputStream(new FileInputStream(filepath));
        // The result is false for a missing RIFF or WAVE tag, for a read error, or for a format
        // code other than 1.
        return readHeader();
    }

    public void closeFile() throws IOException {
        if (mInputStream != null) {
            mInputStream.close();
            mInputStream = null;
        }
    }

    public WavFileHeader getWavFileHeader() {
        return mWavFileHeader;
    }

    /** Reads sample bytes; -1 at the end of the data. */
    public int readData(byte[] buffer, int offset, int count) {
        // Before openFile, or once the stream has ended, this returns -1 without reading.
        if (mInputStream == null || mWavFileHeader == null) {
            return -1;
        }
        try {
            int n = mInputStream.read(buffer, offset, count);
            // At the end of the stream read gives -1; closing the file here sends later calls into
            // the null check above.
            if (n <= 0) {
                closeFile();
            }
            return n;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private boolean readHeader() {
        WavFileHeader header = new WavFileHeader();
        try {
            header.mChunkID = readId();
            header.mChunkSize = readInt();
            header.mFormat = readId();
            if (!"RIFF".equals(header.mChunkID) || !"WAVE".equals(header.mFormat)) {
                return false;
            }
            // walk the chunks up to "data", reading "fmt " on the way
            while (true) {
                String id = readId();
                int size = readInt();
                if ("fmt ".equals(id)) {
                    header.mSubChunk1ID = id;
                    header.mSubChunk1Size = size;
                    header.mAudioFormat = readShort();
                    header.mNumChannel = readShort();
                    header.mSampleRate = readInt();
                    header.mByteRate = readInt();
                    header.mBlockAlign = readShort();
                    header.mBitsPerSample = readShort();
                    // A fmt chunk holds at least 16 bytes; any extra bytes (for example with size
                    // 18) are skipped, so the next id is read on its boundary.
                    skip(size - 16);
                } else if ("data".equals(id)) {
                    header.mSubChunk2ID = id;
                    header.mSubChunk2Size = size;
                    // This is the only exit from the loop; a file without a data chunk runs out of
                    // bytes in readId, and the resulting EOFException ends in the catch, which
                    // returns false.
                    break;
                } else {
                    skip(size);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The header is stored even when the format check below fails, so getWavFileHeader still
        // returns it.
        mWavFileHeader = header;
        return header.mAudioFormat == 1;
    }

    private void skip(int n) throws IOException {
        if (n > 0) {
            mInputStream.skipBytes(n);
        }
    }

    private String readId() throws IOException {
        byte[] b = new byte[4];
        mInputStream.readFully(b);
        return new String(b, "US-ASCII");
    }

    private int readInt() throws IOException {
        // DataInputStream reads big-endian but WAV fields are little-endian, so the bytes are
        // swapped; readShort does the same.
        return Integer.reverseBytes(mInputStream.readInt());
    }

    private short readShort() throws IOException {
        return Short.reverseBytes(mInputStream.readShort());
    }
}
