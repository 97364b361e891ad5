/*
 * Pairs an errorCode with a filter result; the two are stored independently, with no check between
 * them.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class OutPutRstFilterBean {
    private int errorCode;
    /**
     * Holds an EcgFilterResBuffer, not an EcgAlgRst, under this name and its getter and setter.
     */
    private EcgFilterResBuffer ecgAlgRst;

    public OutPutRstFilterBean() {
    }

    public OutPutRstFilterBean(int errorCode, EcgFilterResBuffer ecgAlgRst) {
        this.errorCode = errorCode;
        this.ecgAlgRst = ecgAlgRst;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public EcgFilterResBuffer getEcgAlgRst() {
        return ecgAlgRst;
    }

    public void setEcgAlgRst(EcgFilterResBuffer ecgAlgRst) {
        this.ecgAlgRst = ecgAlgRst;
    }
}
