/*
 * Stores log records that arrive as requests in a rotating set of numbered text files, and can
 * pack those files into a zip archive. handleRequest decodes each request into a LogData and
 * passes it to write, which appends one line to the open RandomAccessFile while holding lock. The
 * constructor runs init, which scans the log directory, sorts existing files by their numeric
 * prefix, sets nextfileNumber past the highest number and opens the newest file for appending.
 * When the current file grows past the size limit, a new numbered file is created, and the oldest
 * files are deleted once the list exceeds LogConsts.MAX_FILE_NUM. getCompressedLogFile closes the
 * writer under the same lock, and write reopens it on its next call.
 */
package mvc.volley.com.volleymvclib.com.common.log.server;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mvc.volley.com.volleymvclib.com.common.log.AndroidLog;
import mvc.volley.com.volleymvclib.com.common.log.LogConsts;
import mvc.volley.com.volleymvclib.com.common.log.entity.LogData;
import mvc.volley.com.volleymvclib.com.common.log.entity.ProtocolStruct;
import mvc.volley.com.volleymvclib.com.common.log.entity.RequestEntity;
import mvc.volley.com.volleymvclib.com.common.log.entity.ResponseEntity;

/**
 * 日志文件命名为 编号_log.txt，超过 LogConsts.MAX_FILE_NUM 个时删除最旧的文件
 * 使用RandomAccessFile来写，RandomAccessFile.length()超过上限就去创建新文件，RandomAccess.seek(file.length())去到文件最后再写
 */
public class LogRequestHandler implements RequestHandler{
    /**
     * Created on the first getInstance call, and that construction runs init, which reads and
     * writes the disk.
     */
    private static LogRequestHandler Instance;
    private static final String TAG = "LogRequestHandler";
    private static final String LOG_FILE_SUFFIX = "_log.txt";

    /**
     * Tracked log files, oldest first by numeric prefix; the last entry is the append target, and
     * index 0 is the first one deleted when trimming.
     */
    private ArrayList<File> mLogFileList;
    /**
     * Number given to the next created file, post-incremented in createNewLogFile; for example,
     * existing files 3_log.txt and 7_log.txt leave it at 8.
     */
    private int nextfileNumber = 1;
    /**
     * Append target, opened at its end; null before opening, after a failed open, or after
     * getCompressedLogFile closes it.
     */
    private RandomAccessFile mLogRandomAccessFile;

    private LogRequestHandler(){
        init();
    }

    public static LogRequestHandler getInstance(){
        if(Instance == null){
            Instance = new LogRequestHandler();
        }
        return Instance;
    }


    /**
     * Always answers with the bytes of "OK" as a CMD_RESPONSE_LOG response, because every
     * Throwable thrown while decoding or writing is caught and only printed.
     */
    @Override
    public ResponseEntity handleRequest(RequestEntity requestEntity) {
        AndroidLog.d(TAG, "handleRequest start");
        try {
            // A null result from unmarshall is skipped without writing anything.
            LogData logData = LogData.unmarshall(requestEntity.data);
            if(logData != null){
                AndroidLog.d(TAG, "handleRequest logData = " + logData.toString());
                write(logData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        byte[] responseData = "OK".getBytes();
        return new ResponseEntity(new ProtocolStruct(LogConsts.CMD_RESPONSE_LOG, responseData.length), responseData);
    }

    private void init() {
        mLogFileList = new ArrayList<>();
        String logFileDirPath = getLogFileDirPath();

        // With no root directory nothing is scanned or opened, and the later retries in write also
        // get no file, because createNewLogFile returns null for an empty path.
        if(TextUtils.isEmpty(logFileDirPath)){
            return;
        }
        File filesDir = new File(logFileDirPath);
        if(!filesDir.exists()){
            filesDir.mkdirs();
        }else if(!filesDir.isDirectory()){
            filesDir.delete();
            filesDir = new File(logFileDirPath);
            filesDir.mkdirs();
        }

        File[] files = filesDir.listFiles();
        if(files != null && files.length > 0){
            for (int i = 0; i < files.length; i++) {
                // Only names ending in _log.txt are tracked, and other files in the directory are
                // left untouched.
                if(!TextUtils.isEmpty(files[i].getName()) && files[i].getName().endsWith(LOG_FILE_SUFFIX)){
                    mLogFileList.add(files[i]);
                }
            }
        }

        if(mLogFileList.size() > 1){
            // Orders files by the integer before the suffix, and as a side effect raises
            // nextfileNumber past the larger number seen, so sorting also finds the next free
            // number; for example, 2_log.txt against 10_log.txt compares 2 < 10 as numbers, not as
            // text, and sets nextfileNumber to at least 11.
            Collections.sort(mLogFileList, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    try {
                        int fileNumber1 = Integer.valueOf(file1.getName().substring(0, file1.getName().indexOf(LOG_FILE_SUFFIX)));
                        int fileNumber2 = Integer.valueOf(file2.getName().substring(0, file2.getName().indexOf(LOG_FILE_SUFFIX)));
                        AndroidLog.d(TAG, "initLogFile compare, fileNumber1 = " + fileNumber1 + ", fileNumber2 = " + fileNumber2);
                        if(fileNumber1 > fileNumber2){
                            nextfileNumber = Math.max(nextfileNumber, fileNumber1 + 1);
                            return 1;
                        }else{
                            nextfileNumber = Math.max(nextfileNumber, fileNumber2 + 1);
                            return -1;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return 1;
                }
            });
        }else if(mLogFileList.size() == 1){
            try {
                int fileNumber = Integer.valueOf(mLogFileList.get(0).getName().substring(0, mLogFileList.get(0).getName().indexOf(LOG_FILE_SUFFIX)));
                nextfileNumber = fileNumber + 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        initWriteableLogFile();

        AndroidLog.d(TAG, "initLogFile end, nextfileNumber = " + nextfileNumber);
    }

    /**
     * Reuses the last, highest-numbered file unless it is over the size limit, and otherwise
     * creates a new one; the file is opened read-write and positioned at its end so that writes
     * append.
     */
    private void initWriteableLogFile() {
        File writeableLogFile = null;
        if(mLogFileList.size() > 0){
            writeableLogFile = mLogFileList.get(mLogFileList.size() - 1);
            if(isFileFull(writeableLogFile)){
                writeableLogFile = createNewLogFile();
            }
        }else {
            writeableLogFile = createNewLogFile();
        }
        if(writeableLogFile != null){
            // A file that cannot be written leaves mLogRandomAccessFile null, so write returns
            // without writing.
            if(writeableLogFile.canWrite()){
                try {
                    mLogRandomAccessFile = new RandomAccessFile(writeableLogFile, "rw");
                    mLogRandomAccessFile.seek(mLogRandomAccessFile.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts writes since the last size check, so the file length is not read on every write.
     */
    private int writeCounter = 0;
    /**
     * Guards mLogRandomAccessFile and mLogFileList between write and getCompressedLogFile.
     */
    private Object lock = new Object();
    private void write(LogData logData){
        synchronized (lock) {
            // Reopens lazily, for example after getCompressedLogFile has closed the file.
            if (mLogRandomAccessFile == null) {
                initWriteableLogFile();
                if (mLogRandomAccessFile == null) {
                    return;
                }
            }
            try {
                // Compares the value before the increment, so with a frequency of 10 the counter
                // values 0 to 10 skip the check, the 12th write (counter 11) checks, and the
                // counter then resets to 0, giving one check every 12 writes.
                if(writeCounter++ > LogConsts.getFileCheckFrequency()) {
                    AndroidLog.d(TAG, "start check file size");
                    if (isRandomAccessFileFull(mLogRandomAccessFile)) {
                        AndroidLog.d(TAG, "file full");
                        mLogRandomAccessFile.close();
                        // Null if the new file cannot be created or opened; the next write then
                        // retries through initWriteableLogFile.
                        mLogRandomAccessFile = createNewWriteableLogFile();
                    }
                    writeCounter = 0;
                }

                AndroidLog.d(TAG, "start write, logData = " + logData.toString());
                if (mLogRandomAccessFile != null) {
                    // Each record is its toString bytes in the platform default charset, followed
                    // by CRLF.
                    mLogRandomAccessFile.write(logData.toString().getBytes());
                    mLogRandomAccessFile.writeBytes("\r\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the path dir/nextfileNumber_log.txt and uses up the number even if creation fails; an
     * existing file with that name is deleted first so the new file starts empty, and a successful
     * file is registered through addNewFile, which may delete old files.
     */
    private File createNewLogFile(){
        String logFileDirPath = getLogFileDirPath();
        if(TextUtils.isEmpty(logFileDirPath)){
            return null;
        }
        File newLogFile = new File(logFileDirPath + "/" + nextfileNumber++ + LOG_FILE_SUFFIX);
        if(newLogFile.exists()){
            newLogFile.delete();
        }
        try {
            newLogFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            newLogFile = null;
        }
        if(newLogFile != null){
            addNewFile(newLogFile);
        }
        return newLogFile;
    }

    /**
     * Returns the handle instead of storing it, so that write can close the old file first;
     * returns null when the file cannot be created, written or opened.
     */
    private RandomAccessFile createNewWriteableLogFile(){
        File writeableLogFile = createNewLogFile();
        RandomAccessFile tmpRandomAccessFile = null;
        if(writeableLogFile != null){
            if(writeableLogFile.canWrite()){
                try {
                    tmpRandomAccessFile = new RandomAccessFile(writeableLogFile, "rw");
                    tmpRandomAccessFile.seek(tmpRandomAccessFile.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return tmpRandomAccessFile;
    }

    private void addNewFile(File newLogFile){
        mLogFileList.add(newLogFile);
        AndroidLog.d(TAG, "add new file, " + newLogFile.getName());

        // Trims from the front of the list, which holds the oldest files because new ones are
        // appended with rising numbers; for example, with MAX_FILE_NUM 5, adding a sixth file
        // deletes the first entry.
        while (mLogFileList.size() > LogConsts.MAX_FILE_NUM){
            File oldFile = mLogFileList.remove(0);
            if(oldFile != null){
                AndroidLog.d(TAG, "remove old file, old file = " + oldFile.getName());
                oldFile.delete();
            }
        }
    }

    private boolean isRandomAccessFileFull(RandomAccessFile raf){
        // Defaults to full, so a null handle or a failed length read counts as full and causes a
        // rotation.
        boolean isFull = true;
        if(raf != null){
            try {
                isFull = (raf.length() > LogConsts.getMaxLogFileSize());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isFull;
    }

    private boolean isFileFull(File file){
        // A null file counts as full, and a file must exceed the limit, not merely equal it, to be
        // full.
        return file == null || (file.length() > LogConsts.getMaxLogFileSize());
    }

    /**
     * Returns null rather than a relative path when LOG_ROOT_DIR is empty, and callers check for
     * this.
     */
    private String getLogFileDirPath(){
        String dirPath = LogConsts.LOG_ROOT_DIR;
        if(!TextUtils.isEmpty(dirPath)){
            dirPath += "/logfile/";
        }else{
            dirPath = null;
        }
        return dirPath;
    }

    private String getCompressedLogFileDirPath(){
        String dirPath = LogConsts.LOG_ROOT_DIR;
        if(!TextUtils.isEmpty(dirPath)){
            dirPath += "/zip/";
        }else{
            dirPath = null;
        }
        return dirPath;
    }

    /**
     * 获取压缩后的文件
     */
    public File getCompressedLogFile(){
        // Zips the newest files, at most MAX_FILE_NUM of them, naming each entry zipname/logname;
        // returns the zip file even when writing failed, or null when no unused name was found.
        File compressedLogFile = createNewZipFile();
        if(compressedLogFile != null){
            ZipOutputStream zipOutput = null;
            InputStream inputStream = null;
            try {
                zipOutput = new ZipOutputStream(new FileOutputStream(compressedLogFile));
                zipOutput.setComment(compressedLogFile.getName());
                // Holding lock stops write from appending or rotating while files are copied; the
                // closed writer stays null until the next write reopens it.
                synchronized (lock){
                    if(mLogRandomAccessFile != null){
                        mLogRandomAccessFile.close();
                        mLogRandomAccessFile = null;
                    }
                    // Walks from newest to oldest and stops after MAX_FILE_NUM entries; for
                    // example, with 7 tracked files and a limit of 5, indexes 6 down to 2 are
                    // zipped.
                    for (int i = mLogFileList.size() - 1; i >= 0 && i >= mLogFileList.size() - LogConsts.MAX_FILE_NUM ; i--) {
                        inputStream = new FileInputStream(mLogFileList.get(i));
                        zipOutput.putNextEntry(new ZipEntry(compressedLogFile.getName() + File.separator + mLogFileList.get(i).getName()));
                        int nextByte = 0;
                        while ((nextByte = inputStream.read()) != -1) {
                            zipOutput.write(nextByte);
                        }
                        inputStream.close();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(zipOutput != null){
                    try {
                        zipOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closes a stream left open when copying threw partway through a file.
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return compressedLogFile;
    }

    private File createNewZipFile(){
        File compressedLogFileDir = null;
        String compressedLogFileDirPath = getCompressedLogFileDirPath();
        if(!TextUtils.isEmpty(compressedLogFileDirPath)){
            compressedLogFileDir = new File(compressedLogFileDirPath);
            if(compressedLogFileDir.exists()){
                if(!compressedLogFileDir.isDirectory()){
                    compressedLogFileDir.delete();
                    compressedLogFileDir.mkdirs();
                }
            }else{
                compressedLogFileDir.mkdirs();
            }
        }
        File compressedLogFile = null;
        // Tries up to five names built from the current second plus a random number from 0 to
        // 999+i; returns null if every candidate already exists.
        for (int i = 0; i < 5; i++) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-");
            Date nowTime = new Date(System.currentTimeMillis());
            String zipFileName = dateFormat.format(nowTime) + String.valueOf((int)(Math.random() * 1000 + i)) + ".zip";
            compressedLogFile = new File(compressedLogFileDirPath + "/" + zipFileName);
            if(!compressedLogFile.exists()){
                break;
            }else{
                compressedLogFile = null;
            }
        }
        return compressedLogFile;
    }

}
