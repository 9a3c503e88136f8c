/*
 * Works through one shared instance that holds the application context, a single worker thread and
 * a main-thread Handler. startCompress captures the current listener and calls onCompressStart on
 * the calling thread. It then queues a job that turns the Uri into a path, runs compressFile and
 * posts the result back through the Handler. Because the executor has one thread, jobs run one at
 * a time, in call order.
 */
package com.lanteria.yz.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses a picture before upload: scales it to fit maxWidth x maxHeight, then lowers the JPEG
 * quality until the file is at most maxSize KB, and writes it into the app's cache folder.
 * The work runs off the main thread; the listener hears onCompressStart before and
 * onCompressEnd after, on the main thread. A result's status is 0 on success, 1 on failure.
 */
public class LGImgCompressor {

    private static final String TAG = "LGImgCompressor";
    /**
     * Created on first use and kept for the life of the process.
     */
    private static LGImgCompressor instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * There is one listener for the whole instance; the last one set applies to later calls.
     */
    private CompressListener compressListener;

    private LGImgCompressor(Context context) {
        // The application context is kept so that the long-lived instance does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LGImgCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new LGImgCompressor(context);
        }
        return instance;
    }

    public static LGImgCompressor get(Context context) {
        return getInstance(context);
    }

    public LGImgCompressor withListener(CompressListener compressListener) {
        this.compressListener = compressListener;
        return this;
    }

    public LGImgCompressor setCompressListener(CompressListener compressListener) {
        return withListener(compressListener);
    }

    /**
     * @param imageUri  the picture, as a file Uri string (file:///...) or a plain path
     * @param maxWidth  largest width in pixels
     * @param maxHeight largest height in pixels
     * @param maxSize   largest file size in KB
     */
    public void startCompress(final String imageUri, final int maxWidth, final int maxHeight, final int maxSize) {
        // Captured now, so a later withListener call does not redirect this job's result.
        final CompressListener listener = compressListener;
        if (listener != null) {
            listener.onCompressStart();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final CompressResult result = new CompressResult();
                try {
                    result.outPath = compressFile(toPath(imageUri), maxWidth, maxHeight, maxSize);
                    result.status = CompressResult.RESULT_OK;
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                    result.status = CompressResult.RESULT_ERROR;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCompressEnd(result);
                        }
                    }
                });
            }
        });
    }

    public void compress(String imageUri, int maxWidth, int maxHeight, int maxSize) {
        startCompress(imageUri, maxWidth, maxHeight, maxSize);
    }

    private static String toPath(String imageUri) {
        Uri uri = Uri.parse(imageUri);
        return uri.getScheme() == null ? imageUri : uri.getPath();
    }

    private String compressFile(String srcPath, int maxWidth, int maxHeight, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The loop doubles the sample while the halved image still reaches a limit. For 4000x3000
        // with limits of 1000x1000, 2000 and then 1000 still reach 1000, so the sample becomes 4;
        // 500 stops the loop, and the picture decodes at about 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        // The second pass fits the picture exactly and keeps its aspect ratio. For a decoded
        // 1500x1000 with limits of 1000x1000, scale = min(0.667, 1.0), which gives 1000x666.
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
            float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
            // Math.max keeps each side at least 1 pixel for very thin pictures.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, so the original is recycled only when
            // a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // With maxSize 200 the target is 204800 bytes. Quality steps down through 90, 80 and so on
        // to 10, and the loop stops at 10 even if the file is still larger.
        while (bytes.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        // Each call makes a new, uniquely named file, so the files build up in the cache folder.
        File out = File.createTempFile("compress_", ".jpg", context.getCacheDir());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
        } finally {
            fos.close();
        }
        return out.getAbsolutePath();
    }

    public interface CompressListener {
        void onCompressStart();

        void onCompressEnd(CompressResult compressResult);
    }

    /** Outcome of one compression: status 0 (RESULT_OK) or 1 (RESULT_ERROR) and the new file. */
    public static class CompressResult {
        public static final int RESULT_OK = 0;
        public static final int RESULT_ERROR = 1;

        private int status = RESULT_OK;
        private String outPath;

        public int getStatus() {
            return status;
        }

        /** The compressed file. */
        public String getOutPath() {
            return outPath;
        }

        /**
         * Returns the same value as getOutPath.
         */
        public String getOutputPath() {
            return outPath;
        }

        /**
         * Returns the same value as getOutPath.
         */
        public String getPath() {
            return outPath;
        }
    }
}
