/*
 * Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming), a camera and
 * live-push device service no registry serves. Camera settings, kept as set.
 */
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {
    private int cameraId;
    private boolean continuousFocus;
    private FaceBeautySetting faceBeautySetting;
    private VIDEO_FILTER_TYPE videoFilter = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;
    private PREVIEW_SIZE_LEVEL sizeLevel = PREVIEW_SIZE_LEVEL.MEDIUM;
    private PREVIEW_SIZE_RATIO sizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;

    public enum VIDEO_FILTER_TYPE {
        VIDEO_FILTER_NONE,
        VIDEO_FILTER_BEAUTY
    }

    public enum PREVIEW_SIZE_LEVEL {
        SMALL,
        MEDIUM,
        LARGE
    }

    public enum PREVIEW_SIZE_RATIO {
        RATIO_4_3,
        RATIO_16_9
    }

    public static class FaceBeautySetting {
        private final float beautyLevel;
        private final float whiten;
        private final float redden;

        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
            this.beautyLevel = beautyLevel;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    public CameraStreamingSetting setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }


    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        this.continuousFocus = enabled;
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        this.faceBeautySetting = setting;
        return this;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE filter) {
        this.videoFilter = filter;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        this.sizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        this.sizeRatio = ratio;
        return this;
    }
}
