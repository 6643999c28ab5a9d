// Replacement for the ffmpeg wrapper's load-binary callback.
package com.github.hiteshsondhi88.libffmpeg;

public interface k {

    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();
}
