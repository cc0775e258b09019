/*
 * A plain holder with public fields whose defaults describe mono 44100 Hz 16-bit PCM; mChunkSize,
 * mByteRate, mBlockAlign and mSubChunk2Size stay 0 until set.
 */
package com.in66.inchat.delegate.voice.wavfile;

/**
 * The fields of a canonical 44-byte WAV (RIFF/PCM) header.
 */
public class WavFileHeader {
    public String mChunkID = "RIFF";
    public int mChunkSize;
    public String mFormat = "WAVE";
    public String mSubChunk1ID = "fmt ";
    public int mSubChunk1Size = 16;
    public short mAudioFormat = 1;
    public short mNumChannel = 1;
    public int mSampleRate = 44100;
    public int mByteRate;
    public short mBlockAlign;
    public short mBitsPerSample = 16;
    public String mSubChunk2ID = "data";
    public int mSubChunk2Size;
}
