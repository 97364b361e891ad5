/*
 * Defines the callback for an OTA firmware upgrade. onError reports an error code, and onProgress
 * reports a ReceivePackageInfo snapshot of bytes received against the package's valid size.
 * onSuccess marks the end of the whole flow; per the existing notes, progress covers only the
 * transfer, and success comes after the final startUpdate step.
 */
package com.huawei.hiresearch.sensorprosdk.provider.callback;

public interface SensorProOtaCallback {

    /**
     * 发送失败回调
     * @param errorCode
     */
    public void onError(int errorCode);


    /**
     * 升级成功 回调 ,  说明 最后一步 , 已经全部传完 ,  升级流程结束 !!
     */
    public void onSuccess();

    /**
     * 进度 ,  说明 只是传输进度 ,  还需要最后发送 startUpdate 指令 才全部结束   !!
     * @param receivePackageInfo
     */
    public void onProgress(ReceivePackageInfo receivePackageInfo);


    /**
     * Plain mutable holder whose two sizes are longs set by the constructor; the setters let one
     * instance be updated between progress reports.
     */
    public static class ReceivePackageInfo {
        /**
         * 升级包有效数据总长度
         */
        private long  packageValidSize;
        /**
         * 已接收文件长度
         */
        private long receivedFileSize;

        public ReceivePackageInfo(long packageValidSize, long receivedFileSize) {
            this.packageValidSize = packageValidSize;
            this.receivedFileSize = receivedFileSize;
        }

        public long getPackageValidSize() {
            return packageValidSize;
        }

        public void setPackageValidSize(long packageValidSize) {
            this.packageValidSize = packageValidSize;
        }

        public long getReceivedFileSize() {
            return receivedFileSize;
        }

        public void setReceivedFileSize(long receivedFileSize) {
            this.receivedFileSize = receivedFileSize;
        }
    }
}
