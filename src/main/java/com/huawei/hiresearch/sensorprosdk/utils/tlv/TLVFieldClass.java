/*
 * Describes one field for TLV mapping: its name, an int type and a custom-method flag, all final.
 */
package com.huawei.hiresearch.sensorprosdk.utils.tlv;

public class TLVFieldClass {
    private final String fieldName;

    private final int type;

    private final boolean customMethod;

    public TLVFieldClass(String fieldName, int type, boolean customMethod) {
        this.fieldName = fieldName;
        this.type = type;
        this.customMethod = customMethod;
    }

    /** The setter of the field: "set" and the capitalised field name. */
    public String getMethodName() {
        // For "heartRate" this gives "setHeartRate"; an empty fieldName throws from charAt(0).
        return "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
    }

    public int getType() {
        return type;
    }

    public boolean isCustomMethod() {
        return customMethod;
    }
}
