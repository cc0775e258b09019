/*
 * Sends log text to one file, either on a background Worker thread or on the caller's thread.
 * instance() lazily builds the one shared recorder. That recorder picks a default file at the root
 * of external storage, makes sure it exists and starts its Worker. Each record call wraps the text
 * in a LogWriter bound to the current path and queues it, so queued entries are written one at a
 * time in the order they were queued.
 */
package com.in66.inchat.lib.store.log;

import android.os.Environment;
import android.util.Log;

import com.bellaza.infashion.common.storage.tools.StringTools;

import java.io.File;
import java.io.IOException;

/**
 * 文件描述:  提供日志记录功能
 */

public class LogRecorder {

    private static LogRecorder mLogRecorder = null;
    private Worker mWorker;
    private String mFilePath;
    private static final  String LOG_TAG ="LogRecorder";


    /**
     * Adapts a plain string to Logable for record(String); it adds no timestamp.
     */
    private class LogableImpl implements Logable {

        private String mLog;

        public LogableImpl(String log){
            mLog = log;
        }

        @Override
        public String getLog() {
            return mLog;
        }
    }

    private LogRecorder (){
        Log.i(LOG_TAG,"LogRecorder");

        init();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one recorder and one Worker
     * thread.
     */
    static public synchronized LogRecorder instance(){
        if( null == mLogRecorder ){
            mLogRecorder = new LogRecorder();
        }

        return  mLogRecorder;
    }

    private  void init(){
        Log.i(LOG_TAG,"init");
        mFilePath = Environment.getExternalStorageDirectory().getPath()+"/log.txt";

        checkAndCreateFile(mFilePath);

        mWorker = new Worker();
        mWorker.startWork();

    }

    public void setLogFileFullPath(String path  ){
        checkAndCreateFile(path);

        // The path is stored even when the file could not be created above.
        mFilePath = path;
    }

    /**
     * Creates missing parent directories and an empty file. If the path has no parent, it only
     * logs and returns, and an IOException from createNewFile is only printed.
     */
    private void checkAndCreateFile(String fileFullPath) {

        String parentPath = StringTools.getFileParentPath(fileFullPath);
        if(parentPath == null){
            Log.e(LOG_TAG,"invalide parent path");
            return ;
        }
        File parentFile = new File(parentPath);
        if( !parentFile.exists() || !parentFile.isDirectory() ){
            parentFile.mkdirs();
        }
        File outputFile = new File( fileFullPath);
        if( !outputFile.exists() ){
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void record( Logable log){

        // The path is read now, so a write already queued still goes to the old file after
        // setLogFileFullPath.
        LogWriter logWriter = new LogWriter(log ,mFilePath);
        mWorker.assign(logWriter);
    }

    public void record( String log){

        LogWriter logWriter = new LogWriter(new LogableImpl(log) ,mFilePath);
        mWorker.assign(logWriter);
    }

    public void recordSync( Logable log){
        LogWriter logWriter = new LogWriter(log ,mFilePath);
        // Runs on the caller's thread and bypasses the queue, so it can reach the file before
        // entries queued earlier.
        logWriter.work();
    }


    public void recordWidthTime(String log) {
        record( new LogHasTime(log));
    }
}
