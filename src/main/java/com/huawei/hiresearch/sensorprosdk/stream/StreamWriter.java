package com.huawei.hiresearch.sensorprosdk.stream;

import java.io.OutputStream;

public interface StreamWriter {
    /** Writes text (and a line break when newLine is set); false when the write fails. */
    boolean write(OutputStream out, String text, boolean newLine);
}
