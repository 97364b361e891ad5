/*
 * Pairs an errorCode with an EcgAlgRst result; nothing here links the two, so the caller decides
 * whether the result is valid for a given code.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class OutPutRstAlgBean {
    private int errorCode;
    private EcgAlgRst ecgAlgRst;

    /**
     * Empty form: errorCode 0 and a null result.
     */
    public OutPutRstAlgBean() {
    }

    public OutPutRstAlgBean(int errorCode, EcgAlgRst ecgAlgRst) {
        this.errorCode = errorCode;
        this.ecgAlgRst = ecgAlgRst;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public EcgAlgRst getEcgAlgRst() {
        return ecgAlgRst;
    }

    public void setEcgAlgRst(EcgAlgRst ecgAlgRst) {
        this.ecgAlgRst = ecgAlgRst;
    }
}
