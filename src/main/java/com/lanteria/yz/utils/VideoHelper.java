/*
 * Moves a cut time, in seconds, onto the start time of a sync sample (keyframe) of an mp4parser
 * Track. It first works out each sync sample's start time by summing the sample durations divided
 * by the track timescale, then scans those times in order against cutHere.
 */
package com.lanteria.yz.utils;

import com.googlecode.mp4parser.authoring.Track;

import java.util.Arrays;

/**
 主要实现视频无法截取到精确位置(只能取到最近的关键帧时间点,有时是视频最后一个关键帧的时间点)问题。
 */
public class VideoHelper {

    public static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                // samples always start with 1 but we start with zero therefore +1
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            // With sync times 0, 2 and 4 and cutHere 3, the first time above 3 is 4, so next
            // returns 4 and otherwise the previous time, 2; if the first sync time is already
            // above cutHere, the non-next result is 0.
            if (timeOfSyncSample > cutHere) {
                if (next) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            }
            previous = timeOfSyncSample;
        }
        // Reached when no sync time is greater than cutHere, so the last keyframe time is
        // returned.
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

}
