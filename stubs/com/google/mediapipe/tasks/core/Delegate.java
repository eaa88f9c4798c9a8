// Stand-in for MediaPipe's com.google.mediapipe.tasks.core.Delegate (not served).
package com.google.mediapipe.tasks.core;

public enum Delegate {
    CPU,
    GPU
}
