package net.surina.soundtouch;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the SoundTouch JNI audio engine (native, not served). It keeps the tempo, pitch
 * and speed settings, and processFile copies the input WAV to the output unchanged.
 */
public class SoundTouch {
    private float mTempo = 1f;
    private float mPitchSemiTones;
    private float mSpeed = 1f;

    public void setTempo(float tempo) {
        mTempo = tempo;
    }

    public void setPitchSemiTones(float pitch) {
        mPitchSemiTones = pitch;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /** 0 on success, -1 when the files can't be read or written. */
    public int processFile(String inputFile, String outputFile) {
        try (InputStream in = new FileInputStream(inputFile); OutputStream out = new FileOutputStream(outputFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
