/*
 * Exposes collected-data download operations through one lazily created instance, whose every
 * method forwards directly to the CollectFileService singleton. The operations read the
 * collected-file list, download a file by number with an optional local path and cache path,
 * resume a download from break-point info, and stop one or all syncs. Two queries report whether
 * the service has a current task or a stopped one.
 */
package com.huawei.hiresearch.sensorprosdk.provider;

import com.huawei.hiresearch.sensorprosdk.datatype.BreakPointInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.files.FinishCode;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.provider.interfaces.IDownloadProvider;
import com.huawei.hiresearch.sensorprosdk.service.sink.CollectFileService;

import java.util.List;

/**
 * 数据下载实现类
 */

public class DownloadProvider implements IDownloadProvider {
    /**
     * Private so that the only instance is the one held by SingletonInnerHolder.
     */
    private DownloadProvider() {

    }

    /**
     * The first call initializes the holder class, which creates the instance once; later calls
     * return that same object.
     */
    public static DownloadProvider getInstance() {
        return SingletonInnerHolder.INSTANCE;
    }

    @Override
    public void readCollectFileInfo(SensorProTransFileCallback<List<CollectDataInfo>> collectFileCallback) {
        CollectFileService.getInstance().getCollectFileInfo(collectFileCallback);
    }

    @Override
    public void downloadDataFileByNumber(int fileNumber, SensorProTransFileCallback<FinishCode> collectFileCallback) {
        // Same as the three-argument overload but passes null as the local path.
        CollectFileService.getInstance().getCollectFileByFileNumber(fileNumber, null, collectFileCallback);
    }

    @Override
    public void downloadDataFileByNumber(int fileNumber, String localFilePath, SensorProTransFileCallback<FinishCode> collectFileCallback) {
        CollectFileService.getInstance().getCollectFileByFileNumber(fileNumber, localFilePath, collectFileCallback);
    }

    @Override
    public void downloadDataFileByNumber(int fileNumber, String localFilePath, String cachePath, SensorProTransFileCallback<FinishCode> collectFileCallback) {
        CollectFileService.getInstance().getCollectFileByFileNumber(fileNumber, localFilePath, cachePath, collectFileCallback);
    }

    @Override
    public void resumeCollectFileByFileNumber(BreakPointInfo breakPointInfo, SensorProTransFileCallback<FinishCode> collectFileCallback) {
        // Resumes from saved break-point info rather than from a file number.
        CollectFileService.getInstance().resumeCollectFileByFileNumber(breakPointInfo, collectFileCallback);
    }

    public void stopFileSyncingByFileName(String localFilePath) {
        // Stops the sync identified by its local file path.
        CollectFileService.getInstance().stopCollectFileByFileName(localFilePath);
    }

    public void stopAllFileSyncing() {
        CollectFileService.getInstance().stopAllCollectFile();
    }

    public boolean hasCurrentTask() {
        return CollectFileService.getInstance().hasCurrentTask();
    }

    public boolean isTaskStop() {
        return CollectFileService.getInstance().isTaskStop();
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates INSTANCE, only when getInstance
     * first reads it.
     */
    private static class SingletonInnerHolder {
        private static final DownloadProvider INSTANCE = new DownloadProvider();
    }

}
