package com.huawei.hiresearch.sensorprosdk.utils.tlv;

import java.util.ArrayList;
import java.util.List;

/** One tag of a payload with its byte position; tlvtransfers lists them in payload order. */
public class TLVTransfer {
    public List<TLVTransfer> tlvtransfers = new ArrayList<>();

    private int position;

    private String tag;

    private String name;

    public TLVTransfer(int position, String tag, String name) {
        this.position = position;
        this.tag = tag;
        this.name = name;
    }
}
