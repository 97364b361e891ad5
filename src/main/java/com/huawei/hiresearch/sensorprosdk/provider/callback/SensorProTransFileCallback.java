/*
 * Extends SensorProCallback with progress and breakpoint notifications for file transfers in
 * either direction. onProgress receives a Progress carrying bytes done, total bytes and a numeric
 * file type. onBreak carries a BreakPointInfo and defaults to doing nothing, so implementers
 * override it only when they need breakpoint data.
 */
package com.huawei.hiresearch.sensorprosdk.provider.callback;

import com.huawei.hiresearch.sensorprosdk.datatype.BreakPointInfo;

/**
 * 文件传输接口的回调 ,  收文件和发文件 !
 */
public interface SensorProTransFileCallback<T> extends SensorProCallback<T> {
    public void onProgress(Progress progress);

    /**
     * The empty default body means implementations that ignore breakpoints need not declare this
     * method.
     */
    default public void onBreak(BreakPointInfo breakPointInfo){

    }


    /**
     * Sizes here are int, so values above Integer.MAX_VALUE bytes cannot be held, unlike the long
     * sizes in the OTA callback's ReceivePackageInfo.
     */
    public static class Progress {
        /**
         * 当前已完成文件总字节长度
         */
        private int doneTotalSize;
        /**
         * 文件总字节长度
         */
        private int fileTotalSize;


        private int fileType; // 文件类型


        public Progress(int doneTotalSize, int fileTotalSize, int fileType) {
            this.doneTotalSize = doneTotalSize;
            this.fileTotalSize = fileTotalSize;
            this.fileType = fileType;
        }

        public int getDoneTotalSize() {
            return doneTotalSize;
        }

        public void setDoneTotalSize(int doneTotalSize) {
            this.doneTotalSize = doneTotalSize;
        }

        public int getFileTotalSize() {
            return fileTotalSize;
        }

        public void setFileTotalSize(int fileTotalSize) {
            this.fileTotalSize = fileTotalSize;
        }


        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        @Override
        public String toString() {
            return "Progress{" +
                    "doneTotalSize=" + doneTotalSize +
                    ", fileTotalSize=" + fileTotalSize +
                    ", fileType=" + fileType +
                    '}';
        }
    }


}
