/**
 * Stand-in for mobile-ffmpeg's LogCallback (com.arthenica:mobile-ffmpeg, an Android-native
 * library not available here): receives each line of ffmpeg's output, on the thread running
 * Config.ffmpegExecute.
 */
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage logMessage);
}
