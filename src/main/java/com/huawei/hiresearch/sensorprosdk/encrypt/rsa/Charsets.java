/*
 * Exposes the JDK's UTF-8 charset under this package's Charsets name.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.rsa;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
