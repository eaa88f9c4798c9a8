// Stands in for MediaPipe's generated ClassifierOptionsProto (not served): the classifier options
// builder setters that are called.
package com.google.mediapipe.tasks.components.processors.proto;

public final class ClassifierOptionsProto {
    private ClassifierOptionsProto() {
    }

    public static final class ClassifierOptions {
        private ClassifierOptions() {
        }

        /**
         * Unlike the generated builder, its fields are public and it has no build() method.
         */
        public static final class Builder {
            public String displayNamesLocale;
            public int maxResults;
            public float scoreThreshold;

            public Builder setDisplayNamesLocale(String value) {
                this.displayNamesLocale = value;
                return this;
            }

            public Builder setMaxResults(int value) {
                this.maxResults = value;
                return this;
            }

            public Builder setScoreThreshold(float value) {
                this.scoreThreshold = value;
                return this;
            }
        }
    }
}
