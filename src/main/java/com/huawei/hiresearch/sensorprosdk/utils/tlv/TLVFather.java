/*
 * Holds a list of TLV entries together with a list of further TLVFather groups, which gives a
 * container that can nest to any depth.
 */
package com.huawei.hiresearch.sensorprosdk.utils.tlv;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 以list的形式保存TLV
 */
public class TLVFather {

    /**
     * Public, so code can read and write it directly and skip the commonFunc call that the
     * accessors apply.
     */
    public List<TLV> tlvs;

    public List<TLVFather> tlvfathers;

    public List<TLV> getTlvs() {
        return ResultUtils.commonFunc(tlvs);
    }

    public void setTlvs(List<TLV> tlvs) {
        this.tlvs = ResultUtils.commonFunc(tlvs);
    }

    public List<TLVFather> getTlvfathers() {
        return ResultUtils.commonFunc(tlvfathers);
    }

    public void setTlvfathers(List<TLVFather> tlvfathers) {
        this.tlvfathers = ResultUtils.commonFunc(tlvfathers);
    }

    /**
     * Stores the given lists as they are, including null, without passing them through commonFunc.
     */
    public TLVFather(List<TLV> tlvs, List<TLVFather> tlvfathers) {
        this.tlvs = tlvs;
        this.tlvfathers = tlvfathers;
    }

    /**
     * Starts both lists empty, so callers can add to them at once without a null check.
     */
    public TLVFather() {
        tlvs = new ArrayList<>();
        tlvfathers = new ArrayList<>();
    }
}
