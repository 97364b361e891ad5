/*
 * Declares four builders of command strings; only generateClearFlashCommand takes an argument.
 */
package com.huawei.hiresearch.sensorprosdk.service.custom;

public interface CommandGenerator {
    String generateUniteCommand();

    String generateStopCommand();

    String generateClearFlashCommand(int type);

    String generateConfigReadCommand();
}
