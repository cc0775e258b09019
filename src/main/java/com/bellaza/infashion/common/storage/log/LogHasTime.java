/*
 * Prefixes a log message with a timestamp taken once, when the object is built, so the stamp shows
 * when the entry was made rather than when it was written.
 */
package com.bellaza.infashion.common.storage.log;

import com.bellaza.infashion.common.storage.tools.StringTools;

/**
 * 带有时间标记的log对象
 */
public class LogHasTime implements Logable{

    public LogHasTime(String log){
        String time = StringTools.formatMillisecondToDateString(System.currentTimeMillis());
        mLog = time + "  " + log;
    }
    @Override
    public String getLog() {
        return mLog;
    }
    private String mLog;
}
