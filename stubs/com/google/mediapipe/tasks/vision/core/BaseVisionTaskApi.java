// Stand-in for MediaPipe's com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi (not served).
package com.google.mediapipe.tasks.vision.core;

public class BaseVisionTaskApi implements AutoCloseable {
    protected boolean closed;

    @Override
    public void close() {
        closed = true;
    }
}
