/**
 * Stand-in for mobile-ffmpeg's LogMessage (com.arthenica:mobile-ffmpeg, an Android-native
 * library not available here): one line of ffmpeg's output, as handed to the LogCallback.
 */
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
