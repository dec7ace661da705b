/*
 * Records microphone audio into an AAC file at a path fixed by initvoiceRecord, with at most one
 * MediaRecorder per instance. Public methods are synchronized on the instance. The recorder,
 * recording and paused fields are set together only after start succeeds, and releaseRecorder
 * clears them together. Stop, end and re-init all go through releaseRecorder while the path is
 * kept, so stopRecordingAndConvertFile can still check the file after the recorder is gone.
 */
package com.mellania.ejianli.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音 (MediaRecorder, AAC).
 * <p>
 * 用法: initvoiceRecord(文件名) -> startRecord -> pauseRecord / continueRecord ... ->
 * stopRecordingAndConvertFile (成功时文件在 getSaveAbsolutePath). endRecord 丢开当前的录音器
 * (对话框关掉时调用), 已写下的内容仍留在文件里.
 */
public class VoiceRecordUtils {

    private static final String TAG = "VoiceRecordUtils";

    /** 录音文件所在的文件夹 */
    public static final String VOICE_PARENT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ejianli" + File.separator + "voice";

    private MediaRecorder recorder;
    private String saveAbsolutePath;
    private boolean recording;
    private boolean paused;

    /**
     * 准备一次新的录音, 文件为 VOICE_PARENT_PATH/fileName. 上一次没结束的录音先结束.
     */
    public synchronized void initvoiceRecord(String fileName) {
        // Releasing first stops and closes a recording that is still running before the path is
        // replaced.
        releaseRecorder();
        File dir = new File(VOICE_PARENT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // An old file with the same name is removed so that the size check after stopping reflects
        // only the new take.
        if (file.exists()) {
            file.delete();
        }
        saveAbsolutePath = file.getAbsolutePath();
    }

    /** 开始录音 */
    public synchronized void startRecord() {
        // Without a path there is nowhere to write, and a non-null recorder means one is already
        // running or paused, so a second start is ignored.
        if (saveAbsolutePath == null || recorder != null) {
            return;
        }
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setAudioSamplingRate(16000);
            r.setAudioEncodingBitRate(64000);
            r.setOutputFile(saveAbsolutePath);
            r.prepare();
            r.start();
            // The field is assigned only after start returns; on any exception the local recorder
            // is released and the instance stays idle.
            recorder = r;
            recording = true;
            paused = false;
        } catch (IOException e) {
            Log.e(TAG, "录音启动失败", e);
            r.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "录音启动失败", e);
            r.release();
        }
    }

    /** 暂停录音 */
    public synchronized void pauseRecord() {
        if (recorder != null && recording && !paused) {
            try {
                recorder.pause();
                paused = true;
            } catch (RuntimeException e) {
                Log.e(TAG, "暂停失败", e);
            }
        }
    }

    /** 继续录音 (暂停后) */
    public synchronized void continueRecord() {
        if (recorder != null && recording && paused) {
            try {
                recorder.resume();
                paused = false;
            } catch (RuntimeException e) {
                Log.e(TAG, "继续失败", e);
            }
        } else if (recorder == null) {
            startRecord();
        }
    }

    /** 结束当前录音器 (不删文件) */
    public synchronized void endRecord() {
        releaseRecorder();
    }

    /**
     * 停止录音, 写完文件. 文件存在且有内容时返回 true.
     */
    public synchronized boolean stopRecordingAndConvertFile() {
        // The recorder is stopped and released before the file is examined, so its length is read
        // after writing has ended.
        releaseRecorder();
        if (saveAbsolutePath == null) {
            return false;
        }
        File file = new File(saveAbsolutePath);
        // False covers both a file that was never created and one left empty.
        return file.isFile() && file.length() > 0;
    }

    /** 录音文件的完整路径 */
    public synchronized String getSaveAbsolutePath() {
        return saveAbsolutePath;
    }

    private void releaseRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            // stop is called only after a successful start. The finally block clears all state
            // even if stop throws, so a stale recorder cannot block the next startRecord.
            if (recording) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            // 录得太短时 stop 会失败, 这样的文件没有内容
            Log.e(TAG, "停止失败", e);
        } finally {
            recorder.release();
            recorder = null;
            recording = false;
            paused = false;
        }
    }
}
