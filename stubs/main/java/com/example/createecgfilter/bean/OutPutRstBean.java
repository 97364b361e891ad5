// Stand-in for the vendor ECG filter library's result.
package com.example.createecgfilter.bean;

public class OutPutRstBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
