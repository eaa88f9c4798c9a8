// Stand-in for MediaPipe's com.google.mediapipe.tasks.vision.core.RunningMode (not served).
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE,
    VIDEO,
    LIVE_STREAM
}
