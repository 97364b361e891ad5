/*
 * Tells whether collected data is sunk, and gives the sink path and file name. The three fields
 * are independent: nothing here clears or checks the path or name when isSink is false.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.collectfile;

public class SinkInfo {

    private boolean isSink;
    private String sinkPath;
    private String fileName;

    public boolean isSink() {
        return isSink;
    }

    /**
     * The setter is named setSink, matching the isSink() getter, and it writes the isSink field.
     */
    public void setSink(boolean sink) {
        isSink = sink;
    }

    public String getSinkPath() {
        return sinkPath;
    }

    public void setSinkPath(String sinkPath) {
        this.sinkPath = sinkPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


}
