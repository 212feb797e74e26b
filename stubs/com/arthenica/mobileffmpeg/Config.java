/**
 * Stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg, an Android-native library
 * not available here): runs Debian's ffmpeg program instead of the bundled native one.
 * The program is the system property mobileffmpeg.binary, else the environment variable
 * MOBILEFFMPEG_BINARY, else ffmpeg on the PATH.
 */
package com.arthenica.mobileffmpeg;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Config {

    /** Returned when nativeFFmpegCancel stopped the run. */
    private static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;

    /** Running processes by execution id, and those stopped by a cancel; guarded by RUNNING. */
    private static final Map<Long, Process> RUNNING = new HashMap<>();
    private static final Set<Process> CANCELLED = new HashSet<>();

    /** Sets the callback that receives every output line of the following runs. */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /**
     * Runs ffmpeg with exactly these arguments, standard input from /dev/null and standard error
     * merged into standard output, and blocks until it ends. Each output line, split at \r or \n,
     * goes to the log callback on this thread. Returns ffmpeg's exit code, or 255 when
     * nativeFFmpegCancel(executionId) stopped it.
     */
    public static int ffmpegExecute(long executionId, String[] args) {
        List<String> command = new ArrayList<>();
        command.add(binary());
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command)
                .redirectErrorStream(true)
                .redirectInput(new File("/dev/null"));
        Process process;
        synchronized (RUNNING) {
            try {
                process = builder.start();
            } catch (IOException e) {
                log(String.valueOf(e.getMessage()));
                return 1;
            }
            RUNNING.put(executionId, process);
        }
        int returnCode;
        try {
            readLines(process.getInputStream());
        } catch (IOException e) {
            log(String.valueOf(e.getMessage()));
        }
        try {
            returnCode = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            returnCode = RETURN_CODE_CANCEL;
        }
        synchronized (RUNNING) {
            RUNNING.remove(executionId, process);
            if (CANCELLED.remove(process)) {
                return RETURN_CODE_CANCEL;
            }
        }
        return returnCode;
    }

    /** Stops the run started under this execution id, if one is running. */
    public static void nativeFFmpegCancel(long executionId) {
        synchronized (RUNNING) {
            Process process = RUNNING.get(executionId);
            if (process != null) {
                CANCELLED.add(process);
                process.destroy();
            }
        }
    }

    private static String binary() {
        String binary = System.getProperty("mobileffmpeg.binary");
        if (binary == null || binary.isEmpty()) {
            binary = System.getenv("MOBILEFFMPEG_BINARY");
        }
        return binary == null || binary.isEmpty() ? "ffmpeg" : binary;
    }

    /** Hands each non-empty line, ended by \r, \n or the end of the stream, to the callback. */
    private static void readLines(InputStream stream) throws IOException {
        InputStream in = new BufferedInputStream(stream);
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\r' || b == '\n') {
                flush(line);
            } else {
                line.write(b);
            }
        }
        flush(line);
    }

    private static void flush(ByteArrayOutputStream line) {
        if (line.size() > 0) {
            log(new String(line.toByteArray(), StandardCharsets.UTF_8));
            line.reset();
        }
    }

    private static void log(String text) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(text));
        }
    }
}
