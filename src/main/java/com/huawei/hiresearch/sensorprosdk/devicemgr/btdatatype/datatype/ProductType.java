/*
 * Holds fixed integer codes for device product types and a set of string constants. DeviceInfo
 * starts its productType field at HUAWEI_UNKNOWN, so a device whose type is never set reports -1.
 * The product codes are not in declaration order, and each one must stay unique so that two
 * products cannot share a code. Most string constants hold their own name as their text; the
 * exceptions are noted where they occur.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype;

/**
 * Device product type
 */
public class ProductType {

    /**
     * Huawei band B0
     */
    public static final int HUAWEI_TALK_BAND_B0 = 5;

    /**
     * Huawei band N1
     */
    public static final int HUAWEI_TALK_BAND_N1 = 4;

    /**
     * Huawei band Metis
     */
    public static final int HUAWEI_TALK_BAND_METIS = 8;

    /**
     * Huawei smart watch W1
     */
    public static final int HUAWEI_SMART_WATCH_W1 = 3;
    /**
     * Huawei Band B1
     */
    public static final int HUAWEI_TALK_BAND_B1 = 0;

    /**
     * Huawei band b2
     */
    public static final int HUAWEI_TALK_BAND_B2 = 1;

    /**
     * Huawei band b3
     */
    public static final int HUAWEI_TALK_BAND_B3 = 7;


    /**
     * Huawei kid watch k1
     */
    public static final int HUAWEI_KID_WATCH_K1 = 2;

    /**
     * Huawei smart watch leo
     */
    public static final int HUAWEI_SMART_WATCH_LEO = 10;

    /**
     * Product codes skip values such as 6, 9, 11, 14, 16 and 17. Check a new code against every
     * existing one rather than taking the next number in sequence.
     */
    public static final int HUAWEI_TALK_BAND_NYX = 13;

    /**
     * Huawei band Eris
     */
    public static final int HUAWEI_TALK_BAND_ERIS = 15;

    /**
     * Huawei band A1
     */
    public static final int HUAWEI_TALK_BAND_A1 = 12;

    /**
     * Huawei band Fortuna
     */
    public static final int HUAWEI_TALK_BAND_FORTUNA = 21;

    /**
     * Huawei band Crius
     */
    public static final int HUAWEI_TALK_BAND_CRIUS = 18;
    /**
     * Huawei band Terra
     */
    public static final int HUAWEI_TALK_BAND_TERRA = 19;

    /**
     * Huawei band Talos
     */
    public static final int HUAWEI_TALK_BAND_TALOS = 20;


    /**
     * unknown
     */
    public static final int HUAWEI_UNKNOWN = -1;

    /**
     * Negative like HUAWEI_UNKNOWN but a separate value. A test that compares only against -1 will
     * not match this code.
     */
    public static final int HUAWEI_AF500 = -2;

    /**
     * From here on the constants are plain strings that are compared by their text. Changing a
     * value changes what matches it, while renaming the constant does not.
     */
    public static final String device_UDID = "device_UDID";

    public static final String device_UDID_parameter = "device_UDID_parameter";

    public static final String market_device_name = "market_device_name";

    public static final String cert_model = "cert_model";

    public static final String device_id_to_server_type = "device_id_to_server_type";

    /**
     * SN of the device
     */
    public static final String device_sn_master = "device_sn_master";

    public static final String multi_link_ble_mac = "multi_link_ble_mac";
    /**
     * A static String constant in this class. DeviceInfo has an instance field with the same name,
     * and DeviceInfo's own code reads its field, not this constant.
     */
    public static final String UUID = "UUID";
    /**
     * The text is all lower case ("bt_version"), so it does not match the constant's mixed-case
     * name.
     */
    public static final String BT_version = "bt_version";
    public static final String device_name = "device_name";
    public static final String device_bt_mac = "device_bt_mac";
    public static final String DEVICE_MODEL = "device_model";
    public static final String TYPE = "type";
    /**
     * The text drops the "device_" prefix and is just "soft_version".
     */
    public static final String DEVICE_SOFT_VERSION = "soft_version";
    /**
     * Holds the same text as device_phone_number. Anything that compares strings cannot tell these
     * two constants apart.
     */
    public static final String device_subModelId = "device_phone_number";
    public static final String device_country_code = "device_country_code";
    public static final String DEVICE_VERSION = "device_version";
    public static final String device_version_type = "device_version_type";
    public static final String device_enterprise_version = "device_enterprise_version";
    public static final String device_opensource_version = "device_opensource_version";

    public static final String device_emui_version = "device_emui_version";

    /**
     * Sports health version
     */
    public static final String sport_version = "sport_version";

    /**
     * Smart measuring rod version
     */
    public static final String smart_meter_version = "smart_meter_version";

    /**
     * Device OS version
     */
    public static final String device_os_version = "device_os_version";

    public static final String device_splicing_product_version = "device_splicing_product_version";

    public static final String device_imei = "device_imei";

    public static final String device_phone_number = "device_phone_number";

    public static final String device_bt_model = "device_bt_model";
    public static final String device_emmc_id = "device_emmc_id";
    public static final String device_ota_packagename = "device_ota_packagename";
    public static final String device_ota_area_type = "device_ota_area_type";

    /**
     * Current power saving mode of the device
     */
    public static final String power_save_model = "power_save_model";
    /**
     * Current power mode MAC
     */
    public static final String power_save_model_mac = "power_save_model_mac";

    /**
     * Factory reset
     */
    public static final String device_factory_reset = "device_factory_reset";

    /**
     * Follows the same pattern as the keys above, with its value equal to its own name.
     */
    public static final String extend_info = "extend_info";

    public static final String phone_mac_address = "phone_mac_address";

    /**
     * Device Hilink ID
     */
    public static final String hilink_device_id = "hilink_device_id";

    /**
     * Support KIT
     */
    public static final String device_support_healthapp = "device_support_healthapp";
}
