/*
 * Builds hex-string commands that start or stop ECG collection. Both share a header of type 0x01
 * and length 0x02 and differ only in the value: the stored scene string for start and a fixed
 * "0000" for stop. setScene changes the start value and must be called before
 * generateUniteCommand.
 */
package com.huawei.hiresearch.sensorprosdk.service.custom.generators;

import com.huawei.hiresearch.sensorprosdk.service.custom.CommandGenerator;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;

public class ECGCommandGenerator implements CommandGenerator {
    private static final int UNITE_COLLECT_COMMAND_TYPE = 0x01;
    private static final int UNITE_COLLECT_COMMAND_LENGTH = 0x02;

    private String mScene = "4000";

    private static final String UNITE_COLLECT_COMMAND_VALUE_STOP = "0000";

    @Override
    public String generateUniteCommand(){
        return HEXUtils.intToHex(UNITE_COLLECT_COMMAND_TYPE) + HEXUtils.intToHex(UNITE_COLLECT_COMMAND_LENGTH) + mScene ;
    }


    @Override
    public String generateStopCommand(){
        return HEXUtils.intToHex(UNITE_COLLECT_COMMAND_TYPE) + HEXUtils.intToHex(UNITE_COLLECT_COMMAND_LENGTH) + UNITE_COLLECT_COMMAND_VALUE_STOP ;
    }

    @Override
    public String generateClearFlashCommand(int type) {
        return null;
    }

    @Override
    public String generateConfigReadCommand() {
        return null;
    }

    /**
     * The scene is appended as raw hex text while the declared length stays 2, so it should encode
     * exactly two bytes, such as the default "4000".
     */
    public ECGCommandGenerator setScene(String scene){
        mScene = scene;

        return  this;
    }
}
