/*
 * Writes text to a caller-supplied stream as UTF-8, appending "\n" when asked and flushing after
 * each write; the stream is left open.
 */
package com.huawei.hiresearch.sensorprosdk.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StreamWriterImpl implements StreamWriter {
    @Override
    public boolean write(OutputStream out, String text, boolean newLine) {
        try {
            out.write((newLine ? text + "\n" : text).getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            // An IOException from either write or flush turns into false, with nothing rethrown.
            return false;
        }
    }
}
