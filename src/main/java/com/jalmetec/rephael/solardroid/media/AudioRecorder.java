package com.jalmetec.rephael.solardroid.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmetec.rephael.solardroid.R;

import java.io.File;
import java.io.IOException;

/**
 * AudioRecorder
 *
 */
public enum AudioRecorder {
    INSTANCE;

    private MediaRecorder mediaRecorder;
    private Context context;
    private File filePath;

    /**
     * Must run before any other method, because setAudioDirectory's toast and startRecord use the
     * context and recorder set here. MediaRecorder requires this order of source, then format,
     * then encoder; setting the encoder before the format throws IllegalStateException.
     */
    public void init(Context context) {
        this.context = context;
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// format: 3gp
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// Default AMR_NB
    }

    /**
     * set audio file save path for the first time use this method
     *
     * @param directory audio root directory
     */
    public void setAudioDirectory(String directory) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// judge memory status
            if (!TextUtils.isEmpty(directory)) {
                // The directory is appended straight to the storage root, so it should start with
                // "/". For example, "/audio" gives "<root>/audio".
                filePath = new File(Environment.getExternalStorageDirectory()
                        + directory);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
            }
        } else {
            Toast.makeText(context, R.string.sdcard_not_mounted, Toast.LENGTH_SHORT).show();
        }
    }

    public void startRecord(String fileName) {
        // Recording silently does nothing until setAudioDirectory has set a path.
        if (filePath != null) {
            mediaRecorder.setOutputFile(filePath.getAbsolutePath() + "/" + fileName);
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing records: the recorder is released here, so stopRecord has nothing to stop.
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    public void stopRecord() {
        // MediaRecorder.stop() throws IllegalStateException if start() never ran, and a
        // RuntimeException when no audio was captured; the recorder is released all the same.
        // After release the recorder cannot be reused, so init must be called again before the
        // next recording.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
