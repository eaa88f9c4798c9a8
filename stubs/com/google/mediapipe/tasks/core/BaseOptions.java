// Stand-in for MediaPipe's com.google.mediapipe.tasks.core.BaseOptions (not served): where the
// model comes from (asset path or buffer) and the delegate.
package com.google.mediapipe.tasks.core;

import java.nio.ByteBuffer;

public final class BaseOptions {
    /**
     * These are public fields here, whereas the library's BaseOptions exposes them through
     * accessor methods that return Optional.
     */
    public final String modelAssetPath;
    public final ByteBuffer modelAssetBuffer;
    public final Delegate delegate;

    private BaseOptions(Builder builder) {
        this.modelAssetPath = builder.modelAssetPath;
        this.modelAssetBuffer = builder.modelAssetBuffer;
        this.delegate = builder.delegate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String modelAssetPath;
        private ByteBuffer modelAssetBuffer;
        private Delegate delegate = Delegate.CPU;

        public Builder setModelAssetPath(String path) {
            this.modelAssetPath = path;
            return this;
        }

        public Builder setModelAssetBuffer(ByteBuffer buffer) {
            this.modelAssetBuffer = buffer;
            return this;
        }

        public Builder setDelegate(Delegate delegate) {
            this.delegate = delegate;
            return this;
        }

        public BaseOptions build() {
            if (modelAssetPath == null && modelAssetBuffer == null) {
                throw new IllegalArgumentException("Please specify either model asset path or model asset buffer.");
            }
            return new BaseOptions(this);
        }
    }
}
