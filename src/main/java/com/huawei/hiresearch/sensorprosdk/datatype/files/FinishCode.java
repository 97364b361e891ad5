/*
 * Carries the outcome of one file operation (its file id, operation code, name and error code)
 * together with progress as a current index out of a total count.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.files;

/**
 * Progress and error code of a file operation.
 */
public class FinishCode {
    private int fileId;
    private int errorCode;
    private int operation;
    private String fileName;
    /**
     * totalFileNumber and currentNumber are independent ints with no check between them. Both
     * start at 0, as do fileId, errorCode and operation, while fileName starts null.
     */
    private int totalFileNumber;
    private int currentNumber;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getTotalFileNumber() {
        return totalFileNumber;
    }

    public void setTotalFileNumber(int totalFileNumber) {
        this.totalFileNumber = totalFileNumber;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }
}
