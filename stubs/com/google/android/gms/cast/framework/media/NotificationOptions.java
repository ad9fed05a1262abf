// Stand-in for the Google Cast framework (see ../CastContext): what the cast notification shows.
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {
    private final List<String> actions;
    private final long skipStepMs;
    private final String targetActivityClassName;

    private NotificationOptions(Builder builder) {
        actions = builder.actions;
        skipStepMs = builder.skipStepMs;
        targetActivityClassName = builder.targetActivityClassName;
    }

    public List<String> getActions() {
        return actions;
    }

    public long getSkipStepMs() {
        return skipStepMs;
    }

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public static class Builder {
        private List<String> actions = new ArrayList<>();
        private long skipStepMs;
        private String targetActivityClassName;
        private int pauseDrawable, playDrawable, forwardDrawable, smallIconDrawable;

        public Builder setActions(List<String> actions, int[] compactViewActionIndices) {
            this.actions = actions;
            return this;
        }

        public Builder setSkipStepMs(long skipStepMs) {
            this.skipStepMs = skipStepMs;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public Builder setPauseDrawableResId(int resId) {
            pauseDrawable = resId;
            return this;
        }

        public Builder setPlayDrawableResId(int resId) {
            playDrawable = resId;
            return this;
        }

        public Builder setForwardDrawableResId(int resId) {
            forwardDrawable = resId;
            return this;
        }

        public Builder setSmallIconDrawableResId(int resId) {
            smallIconDrawable = resId;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
