/*
 * Pairs a PostureFeature with a PostureExFeature as one result value. Both fields can be given
 * through the two-argument constructor or set later, while the no-argument constructor leaves both
 * null until the setters are called.
 */
package com.huawei.hiresearch.sensorprosdk.jni;

public class PostureResult {
    private PostureFeature  nativeFeature;
    private PostureExFeature postureExFeature;

    public PostureResult() {
    }

    public PostureResult(PostureFeature nativeFeature, PostureExFeature postureExFeature) {
        this.nativeFeature = nativeFeature;
        this.postureExFeature = postureExFeature;
    }

    public PostureFeature getNativeFeature() {
        return nativeFeature;
    }

    public void setNativeFeature(PostureFeature nativeFeature) {
        this.nativeFeature = nativeFeature;
    }

    public PostureExFeature getPostureExFeature() {
        return postureExFeature;
    }

    public void setPostureExFeature(PostureExFeature postureExFeature) {
        this.postureExFeature = postureExFeature;
    }
}
