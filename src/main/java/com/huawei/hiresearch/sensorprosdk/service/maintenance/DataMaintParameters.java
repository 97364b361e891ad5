/*
 * Holds two transfer limits as ints. MainCommandUnpackage.unGetMaintParameters fills them from
 * tags 01 and 02, and leaves 0 when a tag is absent.
 */
package com.huawei.hiresearch.sensorprosdk.service.maintenance;

public class DataMaintParameters {
    private int transfer_unit_size;
    private int max_apply_data_size;

    public int getTransfer_unit_size() {
        return transfer_unit_size;
    }

    public void setTransfer_unit_size(int transfer_unit_size) {
        this.transfer_unit_size = transfer_unit_size;
    }

    public int getMax_apply_data_size() {
        return max_apply_data_size;
    }

    public void setMax_apply_data_size(int max_apply_data_size) {
        this.max_apply_data_size = max_apply_data_size;
    }
}
