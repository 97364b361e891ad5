package com.huawei.hiresearch.sensorprosdk.service.commonfile;

/**
 * 通用文件常量
 *
 */
public class CommonFileTransConstant {

    /**
     * 获取通用传输公参
     */
    public final static int COMMAND_TRANSFER_PATAMETERS = 0x03;

    /**
     * 请求信息（请求数据的状态参数）
     */
    public final static int COMMAND_APPLY_DATA = 0x04;

    /**
     * 上报文件信息（文件信息列表）
     */
    public final static int COMMAND_REPORT_DATA = 0x05;

    /**
     * 校验数据
     */
    public final static int COMMAND_VERIFY_DATA = 0x06;

    /**
     * 获取文件信息
     */
    public final static int COMMAND_GET_FILE_INFOMATION = 0x01;

    /**
     * 获取通用传输的公参参数—文件id
     */
    public final static int PARAM_FILEID_TYPE = 0x01;

    /**
     * 获取通用传输的公参参数—通用数据最大等待时间
     */
    public final static int PARAM_WAITTIME_TYPE = 0x02;

    /**
     * 获取通用传输的公参参数—传输单元大小
     */
    public final static int PARAM_TRANFER_UNIT_TYPE = 0x03;

    /**
     * 获取通用传输的公参参数—请求数据的最大数量
     */
    public final static int PARAM_MAX_APPLAY_DATA_SIZE_TYPE = 0x04;

    /**
     * 获取通用传输的公参参数—通用文件传输加解密标识
     */
    public final static int PARAM_TRANFER_ENCRYPT_TYPE = 0x05;

    /**
     * 手表回复自定义文件获取传输文件文件名称
     */
    public final static int FILENAME_TYPE = 0x01;

    /**
     * 手表回复自定义文件 传输文件类型（FileType）
     */
    public final static int FILE_TYPE = 0x02;

    /**
     * 手表回复自定义文件 传输文件id（FileID）
     */
    public final static int FILEID_TYPE = 0x03;

    /**
     * 手表回复自定义文件 传输文件大小（FileSize）
     */
    public final static int FILESIZE_TYPE = 0x04;

    /**
     * 文件传输起始时间（StartTime）
     */
    public final static int STARTTIME_TYPE = 0x05;

    /**
     * 文件传输结束时间（EndTime）
     */
    public final static int ENDTIME_TYPE = 0x06;

    /**
     * 自定义文件 手表回复文件id
     */
    public final static int FILEDETAIL_FILEID_TYPE = 0x01;

    /**
     * 自定义文件 文件内容分片在整个文件中起始地址
     */
    public final static int FILEDETAIL_OFFSET_TYPE = 0x02;

    /**
     * 自定义文件 文件内容分片的大小
     */
    public final static int FILEDETAIL_FILELENGTH_TYPE = 0x03;

    /**
     * 自定义文件 文件内容分片位图
     */
    public final static int FILEDETAIL_FILEBITMAP_TYPE = 0x04;

    /**
     * 手表侧自定义文件起始文件编号
     */
    public final static int CUSTOM_INFO_START_INDEX = 0x63;

    /**
     * 手表侧自定义文件最大数量
     */
    public final static int CUSTOM_FILE_NUMBERS = 0x32;
}
