// Replacement for the ffmpeg wrapper's execute callback.
package com.github.hiteshsondhi88.libffmpeg;

public interface d {

    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
