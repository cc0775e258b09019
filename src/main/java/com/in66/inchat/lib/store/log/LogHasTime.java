/*
 * Holds one log line prefixed with the time the object was created, for LogRecorder's
 * recordWidthTime.
 */
package com.in66.inchat.lib.store.log;

import com.bellaza.infashion.common.storage.tools.StringTools;

/**
 * 文件描述: 记录带有时间的日志
 */

public class LogHasTime implements Logable {

    private String mLog;

    public LogHasTime( String log ) {
        // The time is taken here, so an entry that waits in the queue still shows when it was
        // logged.
        String time = StringTools.formatMillisecondToDateString( System.currentTimeMillis()  );
        mLog = time +"  " + log;
    }

    @Override
    public String getLog() {
        return mLog;
    }
}
