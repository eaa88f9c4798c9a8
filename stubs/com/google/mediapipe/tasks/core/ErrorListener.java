// Stand-in for MediaPipe's com.google.mediapipe.tasks.core.ErrorListener (not served).
package com.google.mediapipe.tasks.core;

public interface ErrorListener {
    void onError(RuntimeException e);
}
