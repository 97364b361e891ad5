/*
 * Declares how collected data files are listed and fetched. Files are listed first, then
 * downloaded by number, with overloads that add a local file path and then a cache path, or
 * resumed from a BreakPointInfo. Every method returns void and answers through
 * SensorProTransFileCallback.
 */
package com.huawei.hiresearch.sensorprosdk.provider.interfaces;

import com.huawei.hiresearch.sensorprosdk.datatype.BreakPointInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.files.FinishCode;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import java.util.List;

public interface IDownloadProvider {
    void readCollectFileInfo(SensorProTransFileCallback<List<CollectDataInfo>> collectFileCallback);

    void downloadDataFileByNumber(int fileNumber, SensorProTransFileCallback<FinishCode> collectFileCallback);

    void downloadDataFileByNumber(int fileNumber, String localFilePath, SensorProTransFileCallback<FinishCode> collectFileCallback);

    void downloadDataFileByNumber(int fileNumber, String localFilePath, String cachePath, SensorProTransFileCallback<FinishCode> collectFileCallback);

    /**
     * Resuming takes a BreakPointInfo instead of a file number and path.
     */
    void resumeCollectFileByFileNumber(BreakPointInfo breakPointInfo, SensorProTransFileCallback<FinishCode> collectFileCallback);
}
