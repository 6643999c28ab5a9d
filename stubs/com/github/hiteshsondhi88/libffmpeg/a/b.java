// Replacement for the ffmpeg wrapper's "ffmpeg not supported" exception.
package com.github.hiteshsondhi88.libffmpeg.a;

public class b extends Exception {

    public b(String message) {
        super(message);
    }
}
