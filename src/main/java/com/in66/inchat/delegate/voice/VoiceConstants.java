package com.in66.inchat.delegate.voice;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.in66.inchat.delegate.voice.recoder.PCMFormat;

/**
 * 语音模块常量
 */

public class VoiceConstants {
    // 以下为默认配置参数
    public static final int DEFAULT_SAMPLING_RATE = 44100;
    /**
     * By default, mono 16-bit PCM is recorded at 44100 Hz from the microphone.
     */
    public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    public static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    /**
     * 默认编码质量
     */
    public static final int DEFAULT_LAME_MP3_QUALITY = 7;
    /**
     * Encoded bit rate. MP3 file will be encoded with bit rate 32kbps
     */
    public static final int DEFAULT_LAME_MP3_BIT_RATE = 32;
}
