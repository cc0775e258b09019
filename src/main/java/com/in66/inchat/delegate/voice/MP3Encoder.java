/*
 * Streams PCM samples through LameUtil into MP3 bytes and appends them to a file. Calls must run
 * in order: construct, init, processData for each block, then flushAndRelease once.
 */
package com.in66.inchat.delegate.voice;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 调用LameUtils处理数据
 */
public class MP3Encoder {
	private final FileOutputStream mFileOutputStream;
	private final byte[] mMp3Buffer; // 最终编码出来的buffer

	/**
	 *  编码后的数据结果保存在mMp3Buffer[1.25*PCMdata+7200]
	 * @param mMp3File 编码后写入的文件
	 * @param bytes16BufferSize
	 * @throws FileNotFoundException
	 */
	public MP3Encoder(File mMp3File, int bytes16BufferSize) throws FileNotFoundException {
		mFileOutputStream = new FileOutputStream(mMp3File);
		// Sized as 7200 plus 2.5 bytes per sample; a 1000-sample block gives 9700 bytes.
		mMp3Buffer = new byte[(int) (7200 + bytes16BufferSize * 2 * 1.25)];
	}

	/**
	 * inSamplerate 输入采样率
	 * inChannel 输入声道
	 * outSamplerate 输出采样率
	 * outBitrate 指定 mp3 编码后的音频输出数据码率
	 * quality 编码质量
	 */
	public void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
		LameUtil.init(inSamplerate, inChannel, outSamplerate, outBitrate, quality);
	}

	/**
	 * 转码
	 * @param audio 待编码的pcm数据
	 * @param outputSize 数据长度
	 */
	public void processData(short[] audio, int outputSize) {
		// The same array is passed for both channels; only the positive byte counts returned are
		// written.
		int encodedSize = LameUtil.encode(audio, audio, outputSize,
				mMp3Buffer);
		if (encodedSize > 0) {
			try {
				mFileOutputStream.write(mMp3Buffer, 0, encodedSize);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 当录音结束的时候
	 * 写出剩余数据并释放资源
	 */
	public void flushAndRelease() {
		// Writes the encoder's remaining buffered frames; the finally block closes the file and
		// releases LameUtil.
		final int flushResult = LameUtil.flush(mMp3Buffer);
		if (flushResult > 0) {
			try {
				mFileOutputStream.write(mMp3Buffer, 0, flushResult);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (mFileOutputStream != null) {
					try {
						mFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				LameUtil.close();
			}
		}
	}
}
