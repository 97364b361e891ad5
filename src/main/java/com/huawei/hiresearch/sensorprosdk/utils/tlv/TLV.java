/*
 * Holds one parsed tag-length-value entry: a string tag, an integer length, a string value and an
 * optional list of nested TLV children, so entries can form a tree. Every getter and setter passes
 * its value through ResultUtils.commonFunc instead of reading or writing the field directly. The
 * constructors assign the fields as given, without that call.
 */
package com.huawei.hiresearch.sensorprosdk.utils.tlv;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

import java.util.List;

/**
 * 获取解析后的TLV基本信息
 */
public class TLV {
    private String tag;

    private int length;

    private String value;

    /**
     * Nested entries. This stays null when the three-argument or no-argument constructor is used,
     * so callers must check it before iterating.
     */
    private List<TLV> child;

    public TLV(String tag, int length, String value, List<TLV> child) {
        this.tag = tag;
        this.length = length;
        this.value = value;
        this.child = child;
    }

    public TLV(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    /**
     * Leaves tag and value null and length 0 until the setters are called.
     */
    public TLV() {
    }

    /**
     * getTag
     *
     * @return tag
     */
    public String getTag() {
        return ResultUtils.commonFunc(tag);
    }

    /**
     * setTag
     *
     * @param tag tag
     */
    public void setTag(String tag) {
        this.tag = ResultUtils.commonFunc(tag);
    }

    /**
     * getLength
     *
     * @return length
     */
    public int getLength() {
        return ResultUtils.commonFunc(length);
    }

    /**
     * setLength
     *
     * @param length length
     */
    public void setLength(int length) {
        this.length = ResultUtils.commonFunc(length);
    }

    /**
     * getValue
     *
     * @return value
     */
    public String getValue() {
        return ResultUtils.commonFunc(value);
    }

    /**
     * setValue
     *
     * @param value value
     */
    public void setValue(String value) {
        this.value = ResultUtils.commonFunc(value);
    }

    /**
     * getChild
     *
     * @return child
     */
    public List<TLV> getChild() {
        return ResultUtils.commonFunc(child);
    }

    /**
     * setChild
     *
     * @param child child
     */
    public void setChild(List<TLV> child) {
        this.child = ResultUtils.commonFunc(child);
    }
}
