// Stand-in for MediaPipe's com.google.mediapipe.tasks.core.OutputHandler (not served): only the
// result listener type.
package com.google.mediapipe.tasks.core;

public class OutputHandler {
    public interface ResultListener<OutputT, InputT> {
        void run(OutputT result, InputT input);
    }
}
