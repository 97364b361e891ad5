/*
 * Holds one desaturation count, read and set through its accessors; as an int field it starts at
 * zero.
 */
package com.study.apnea.model.bean.algorithm;

public class OsaAppOutputS {
    private int desaturationCount;

    public int getDesaturationCount() {
        return desaturationCount;
    }

    public void setDesaturationCount(int desaturationCount) {
        this.desaturationCount = desaturationCount;
    }
}
