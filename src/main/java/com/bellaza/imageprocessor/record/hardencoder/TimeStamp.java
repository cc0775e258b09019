/*
 * Produces presentation timestamps as nanoseconds elapsed since the first query, leaving out
 * paused spans. updatePauseTime records when a pause begins, and updateStartTime moves the start
 * forward by that span and clears it. For example, with the start at 1000, a pause at 5000 and a
 * resume at 8000, the start becomes 4000, so a query at 9000 yields 5000.
 */
package com.bellaza.imageprocessor.record.hardencoder;

public class TimeStamp {
    private long mStartTime = 0;
    private long mPausedTime = 0;
    private long mCurrentTime = 0;
    private long mLastNotifyTime = 0;
    private boolean mMuxerEnd = false;

    public void updateStartTime() {
        if (mPausedTime != 0) {
            mStartTime += (System.nanoTime() - mPausedTime);
            mPausedTime = 0;
        }
    }

    public void updatePauseTime() {
        if (mPausedTime == 0) {
            mPausedTime = System.nanoTime();
        }
    }

    public long getPTSns() {
        return getPTSnsByTime(System.nanoTime());
    }

    public long getPTSnsByTime(long timeStamp) {
        long result = 0;
        // The first call only latches the start time and returns 0, so the first frame always gets
        // timestamp zero.
        if (mStartTime == 0)
            mStartTime = timeStamp;
        else {
            result = timeStamp - mStartTime;
        }
        return result;
    }

    public long getPTSus() {
        return (getPTSns() / 1000L);
    }
}
