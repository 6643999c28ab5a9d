// Replacement for the ffmpeg wrapper's FFmpeg: runs the host's ffmpeg (on PATH) on the calling thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class e {

    private static final File NO_INPUT = new File("/dev/null");
    private static e instance;

    private boolean running;

    private e() {
    }

    /**
     * The context is ignored here, while the library keeps it to locate its installed binary.
     */
    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /**
     * The library installs its bundled binary at this step; this stub only checks that the host's
     * ffmpeg -version starts and exits with 0.
     */
    public void a(k handler) throws com.github.hiteshsondhi88.libffmpeg.a.b {
        Process process;
        try {
            process = new ProcessBuilder("ffmpeg", "-version")
                    .redirectInput(ProcessBuilder.Redirect.from(NO_INPUT))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectErrorStream(true)
                    .start();
        } catch (IOException ex) {
            throw new com.github.hiteshsondhi88.libffmpeg.a.b(ex.getMessage());
        }
        handler.onStart();
        if (waitFor(process) == 0) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    public void a(String[] args, d handler) throws com.github.hiteshsondhi88.libffmpeg.a.a {
        synchronized (this) {
            if (running) {
                throw new com.github.hiteshsondhi88.libffmpeg.a.a("FFmpeg command is already running");
            }
            running = true;
        }
        List<String> lines = new ArrayList<>();
        int exitCode;
        try {
            handler.onStart();
            exitCode = execute(args, handler, lines);
        } finally {
            synchronized (this) {
                running = false;
            }
        }
        String output = String.join("\n", lines);
        if (exitCode == 0) {
            handler.onSuccess(output);
        } else {
            handler.onFailure(output);
        }
        handler.onFinish();
    }

    private int execute(String[] args, d handler, List<String> lines) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(NO_INPUT))
                    .redirectErrorStream(true)
                    .start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                    handler.onProgress(line);
                }
            }
            return waitFor(process);
        } catch (IOException ex) {
            lines.add(String.valueOf(ex.getMessage()));
            return -1;
        }
    }

    private static int waitFor(Process process) {
        try {
            return process.waitFor();
        } catch (InterruptedException ex) {
            process.destroy();
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
