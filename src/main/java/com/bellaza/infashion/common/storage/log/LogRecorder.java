/*
 * Appends log entries to a text file, by default log.txt at the root of external storage. A
 * single, lazily created instance holds the output path and one background Worker thread. record
 * wraps each entry in a LogWriter tied to the path current at that moment and queues it, so writes
 * happen in submission order off the caller's thread. recordSync writes on the calling thread
 * instead. Changing the path affects only entries recorded after the change.
 */
package com.bellaza.infashion.common.storage.log;

import android.os.Environment;
import android.util.Log;

import com.bellaza.infashion.common.storage.tools.StringTools;

import java.io.File;
import java.io.IOException;

/**
 * 日志记录工具
 *   
 */
public class LogRecorder {
    private static final String LOG_TAG = "LogRecorder";
    
    private static LogRecorder mLogRecorder = null;
    //整个工具的唯一实例
    private LogRecorder(){
        Log.i(LOG_TAG , "LogRecorder");
        init();
    }
    /**
     * Synchronized so that two threads calling this first cannot each build an instance, since
     * each instance would start its own worker thread.
     */
    public static synchronized LogRecorder instance(){
        if(mLogRecorder == null){
            mLogRecorder = new LogRecorder();
        }
        return mLogRecorder;
    }
    
    //初始化相关
    private void init(){
        Log.i(LOG_TAG , "init");
        mFilePath = Environment.getExternalStorageDirectory().getPath() + "/log.txt";
        checkAndCreateFile(mFilePath);
        
        mWorker = new Worker();  //工作者
        mWorker.startWork();         //让工作者开始工作
    }
    private String mFilePath;
    private Worker mWorker;
    
    //设置输出文件路径
    public void setLogFileFullPath(String fullPath){
        // The file is created before the path is switched, and creation failures are only logged,
        // so the path changes even when creation fails.
        checkAndCreateFile(fullPath);
        mFilePath = fullPath;
    }
    private void checkAndCreateFile(String fileFullPath){
        //创建文件父路径
        String parentPath = StringTools.getFileParentPath(fileFullPath);
        
        // When no parent path can be derived, nothing is created and only an error is logged.
        if(parentPath == null)
        {  //无法创建文件
            Log.e(LOG_TAG , "invalide parent path");
        }
        else
        {
            File file = new File(parentPath);
            if(!(file.exists() && file.isDirectory()))
            {  //不存在，创建文件夹
                file.mkdirs();
            }
            file = new File(fileFullPath);
            if(!file.exists())
            {
                //创建文件
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

/*****************************************************************/
/*                       记录日志函数                      */
/****************************************************************/
    //记录一条日志
    public void record(Logable log)
    {
        //构造一个日志写作者
        LogWriter logWriter = new LogWriter(log , mFilePath);
        //指派日志写作者工作
        mWorker.assign(logWriter);
    }
    
    public void record(String log)
    {
        //构造一个日志写作者
        LogWriter logWriter = new LogWriter(new LogableImpl(log) , mFilePath);
        //指派日志写作者工作
        mWorker.assign(logWriter);        
    }
    
    //同步记录日志，这个接口采样同步化实现，在当前线程进行往日志文件读写，需要注意使用的频率，不建议在循环中使用
    public void recordSync(Logable log)
    {
        // This skips the queue, so the entry can reach the file before entries queued earlier that
        // the worker has not yet written.
        LogWriter logWriter = new LogWriter(log , mFilePath);
        logWriter.work();
    }
    
    //一个内部类，该类实现了loggable接口，只是为了能够支持只传输一个String 也能记录log
    private class LogableImpl implements Logable
    {
        public LogableImpl(String log)
        {
            mLog = log;
        }
        @Override
        public String getLog() {
            return mLog;
        }
        private String mLog;
    }
    
    //带有时间戳
    public void recordWidthTime(String log)
    {
        // The timestamp is fixed here, when this is called, not when the worker later writes the
        // entry.
        this.record(new LogHasTime(log));
    }
    
}
