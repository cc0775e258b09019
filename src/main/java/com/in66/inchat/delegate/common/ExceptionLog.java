/*
 * Wraps a log text as a Logable and stamps it once, at construction, with the current time
 * formatted by StringTools.
 */
package com.in66.inchat.delegate.common;

import com.in66.inchat.lib.store.log.Logable;
import com.bellaza.infashion.common.storage.tools.StringTools;

/**
 * Description: log 包装类
 */

public class ExceptionLog implements Logable {

    private String mLog;

    public ExceptionLog(String log) {
        String date = StringTools.formatMillisecondToDateString(
                System.currentTimeMillis());
        // The result is a newline, the date, a newline and then the text, so joined entries each
        // start on a fresh line under their date.
        mLog = '\n' + date + '\n' + log;
    }

    @Override
    public String getLog() {
        return mLog;
    }
}
