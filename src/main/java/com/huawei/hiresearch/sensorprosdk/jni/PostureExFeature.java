/*
 * Holds two float matrices, mat and invmat, keeping the arrays passed to the setters by reference.
 */
package com.huawei.hiresearch.sensorprosdk.jni;

public class PostureExFeature {
    private float[][] mat;
    private float[][] invmat;

    public void setMat(float[][] mat) {
        this.mat = mat;
    }

    public void setInvmat(float[][] invmat) {
        this.invmat = invmat;
    }
}
