/*
 * Supplies the text of one log entry for LogWriter to write.
 */
package com.in66.inchat.lib.store.log;

/**
 * 文件描述: 可被记录的日志内容
 */


public interface Logable {
    public String getLog();
}
