package com.lanteria.yz.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message to a file; getTimeInterval is its length in whole seconds.
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";
    private final String filePath;
    private MediaRecorder recorder;
    private long startTime;
    private long timeInterval;
    private boolean isRecording;

    public RecorderUtil() {
        filePath = new File(Environment.getExternalStorageDirectory(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
    }

    public void startRecording() {
        if (isRecording) {
            return;
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            startTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecording: " + e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    public void stopRecording() {
        if (!isRecording) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecording: " + e);
        }
        recorder.release();
        recorder = null;
        isRecording = false;
        timeInterval = System.currentTimeMillis() - startTime;
    }

    /** Length of the last recording, in seconds. */
    public long getTimeInterval() {
        return timeInterval / 1000;
    }

    public String getFilePath() {
        return filePath;
    }
}
