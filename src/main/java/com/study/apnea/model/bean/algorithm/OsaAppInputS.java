/*
 * Bundles three inputs, each held as an array plus a separate int length: dsState (the local
 * DsStateT subclass), spo2Buffer and rriBuffer. The setters store the array reference handed in
 * and never compare a length with its array. Callers therefore keep each array and its length in
 * step, and the lengths start at 0 while the arrays start at null.
 */
package com.study.apnea.model.bean.algorithm;

public class OsaAppInputS {
    private DsStateT[] dsState;
    private int dsStateLen;
    private OsaSpo2DataBufferS[] spo2Buffer;
    private int spo2BufferLen;
    private OsaRriResultS[] rriBuffer;
    private int rriBufferLen;

    public DsStateT[] getDsState() {
        return dsState;
    }

    public void setDsState(DsStateT[] dsState) {
        this.dsState = dsState;
    }

    public int getDsStateLen() {
        return dsStateLen;
    }

    public void setDsStateLen(int dsStateLen) {
        this.dsStateLen = dsStateLen;
    }

    public OsaSpo2DataBufferS[] getSpo2Buffer() {
        return spo2Buffer;
    }

    public void setSpo2Buffer(OsaSpo2DataBufferS[] spo2Buffer) {
        this.spo2Buffer = spo2Buffer;
    }

    public int getSpo2BufferLen() {
        return spo2BufferLen;
    }

    public void setSpo2BufferLen(int spo2BufferLen) {
        this.spo2BufferLen = spo2BufferLen;
    }

    public OsaRriResultS[] getRriBuffer() {
        return rriBuffer;
    }

    public void setRriBuffer(OsaRriResultS[] rriBuffer) {
        this.rriBuffer = rriBuffer;
    }

    public int getRriBufferLen() {
        return rriBufferLen;
    }

    public void setRriBufferLen(int rriBufferLen) {
        this.rriBufferLen = rriBufferLen;
    }
}
