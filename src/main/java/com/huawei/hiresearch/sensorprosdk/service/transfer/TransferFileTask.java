/*
 * Reassembles files that arrive in chunks. bulidTaskList splits the expected size of the file at
 * currentFile into a queue of chunk tasks. archiveFrameBytes gathers incoming frames until the
 * chunk at the head of that queue is full, then adds it to the result and reports progress.
 * archiveResult checks the gathered bytes against the expected size, and either stores them in
 * resultBytesMap or asks for a resend. When fileTransferInfo asks for a disk sink, each completed
 * chunk is also appended to a file under its path, through streams cached by name that onFinish
 * closes. The queue, frame buffer, result bytes and currentFile are shared across these calls, so
 * each file needs bulidTaskList, then archiveFrameBytes per frame, then archiveResult.
 */
package com.huawei.hiresearch.sensorprosdk.service.transfer;

import com.huawei.hiresearch.sensorprosdk.service.callback.ITransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TransferFileTask {

    private static final String TAG = "TransferFileTask";

    private FileTransferInfo fileTransferInfo;

    /**
     * Largest chunk that bulidTaskList puts in one task, in bytes; it must be positive or the
     * split loop never advances.
     */
    private int maxApplyDataSize = 732;

    private int transferUnitSize = 244;

    /**
     * Index into transferFileList of the file in progress; archiveResult and nextFile advance it,
     * and writeToFile uses it to pick the sink file rather than the task's own file name.
     */
    private int currentFile = 0;

    /**
     * Expected byte count of the current file, set by bulidTaskList; archiveResult treats fewer
     * gathered bytes as a failed transfer, and it is the total passed to onProgress.
     */
    private int currentFileSize = 0;

    /**
     * Bytes of completed chunks for the current file, reset by bulidTaskList and reported as
     * progress.
     */
    private int currentTransFileSize = 0;

    /**
     * All chunk bytes gathered for the current file; null until the first chunk, and set back to
     * null once archiveResult stores or discards them.
     */
    private byte[] resultBytes;

    private Map<String, byte[]> resultBytesMap = new HashMap<>();

    private List<String> transferFileList = new ArrayList<>();

    /**
     * Pending chunk descriptors in order; the head is the chunk that incoming frames are filling.
     */
    private Queue<FrameByteTask> taskList = new LinkedList<>();

    private ITransferFileCallback callback;

    /**
     * Frames received for the head chunk that do not yet reach its length.
     */
    private byte[] frameBuffer = null;

    /**
     * Compared with getReSendTimes() by archiveResult; only the setter changes it in this class.
     */
    private int reTryTimes = 0;

    /**
     * Open sink streams by file name, kept across chunks until archiveResult or onFinish closes
     * them; null values are cached too.
     */
    private Map<String, BufferedOutputStream> fileMapOutStream = new HashMap<>();

    /**
     * Set when a disk write throws and cleared by bulidTaskList; archiveResult then gives up on
     * the file without a resend.
     */
    private boolean writeFailed = false;

    /**
     * Length of the sink file on disk just before its stream was opened, so discardSinkOutput can
     * cut back to it; only one value is kept, for the most recently opened file.
     */
    private long sinkFileStartLength = 0;

    /**
     * Describes one chunk of a file: its name, its start offset and how many bytes it needs before
     * it counts as complete.
     */
    public class FrameByteTask {
        private String fileName;

        private int offset;

        private int length;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }
    }

    /**
     * Returns true when the buffered bytes were taken into the result, false when the head chunk
     * still needs more or value is null or empty; frameLen is only logged. Example with a 732-byte
     * chunk and 244-byte frames: the first two calls return false with 244 and 488 bytes buffered,
     * and the third reaches 732 and completes the chunk. fileTransferInfo must be set before a
     * chunk can complete.
     */
    public boolean archiveFrameBytes(int frameLen, byte[] value) {

        LogUtils.debug(TAG, "task size = " + taskList.size());

        LogUtils.debug(TAG, "archiveFrameBytes index = " + frameLen);

        if (value != null && value.length > 0) {

            LogUtils.debug(TAG, "archiveFrameBytes value = " + value.length);

            if (frameBuffer == null) {
                frameBuffer = value;
            } else {
                frameBuffer = concat(frameBuffer, value);
            }
    
            FrameByteTask frameByteTask = taskList.peek();
    
            // With no task queued, the frame bytes go straight into the result with no length
            // check, progress or disk write.
            if (frameByteTask == null) {
                resultBytes = concat(resultBytes, frameBuffer);
                frameBuffer = null;
                return true;
            } else {
                // A buffer longer than the task is taken whole, so surplus bytes count towards
                // this chunk rather than the next task.
                if (frameBuffer.length < frameByteTask.getLength()) {
                    return false;
                } else {
                    LogUtils.debug(TAG, "Frame byte is finish.");
                    if (fileTransferInfo.isSinkInFile()) {
                        // A failed write only sets writeFailed; the chunk still counts here and is
                        // rejected later by archiveResult.
                        writeToFile(frameBuffer);
                    }
                    resultBytes = concat(resultBytes, frameBuffer);
                    currentTransFileSize += frameBuffer.length;
                    LogUtils.debug(TAG, "currentTransFileSize value = " + currentTransFileSize);
                    frameBuffer = null;
                    taskList.remove();
                    LogUtils.debug(TAG, "Remain task size = " + taskList.size());
                    // 非睡眠状态补偿数据类型回调进度
                    if (callback != null &&
                            !frameByteTask.getFileName().equalsIgnoreCase("sleep_state.bin")) {
                        callback.onProgress(currentTransFileSize, currentFileSize, fileTransferInfo.getFileType());
                    }
                }
            }

            return true;
        }

        return false;

    }

    /**
     * Appends to the file named by the current list entry, opening and caching one stream per
     * name. An IOException is logged and marks the file as failed for archiveResult. If the
     * stream could not be built, null is cached, so later chunks for that name are not written and
     * the file is not reopened.
     */
    private void writeToFile(byte[] value) {

        String fileName = transferFileList.get(currentFile);
        BufferedOutputStream bufferedOutputStream;

        if (fileMapOutStream.containsKey(fileName)) {

            bufferedOutputStream = fileMapOutStream.get(fileName);
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.write(value);
                    bufferedOutputStream.flush();
                } catch (IOException e) {
                    LogUtils.error(TAG, "writeToFile error.");
                    writeFailed = true;
                }
            }

        } else {

            // Measured before the stream opens; append mode never shrinks the file, so this is the
            // point a resend cuts back to.
            sinkFileStartLength = new File(fileTransferInfo.getFilePath(), fileName).length();
            bufferedOutputStream = buildFileStream(
                    fileTransferInfo.getFilePath(), fileName);
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.write(value);
                    bufferedOutputStream.flush();
                } catch (IOException e) {
                    LogUtils.error(TAG, "writeToFile error.");
                    writeFailed = true;
                }

            }

            fileMapOutStream.put(fileName, bufferedOutputStream);

        }

    }

    /**
     * Opens in append mode, so a reused name extends the existing file. The file goes inside the
     * folder filePath, with or without a trailing separator. Returns null if the directory cannot
     * be created or the file cannot be opened.
     */
    private BufferedOutputStream buildFileStream (String filePath, String fileName) {

        File file = new File(filePath);
        if (!file.exists()) {
            // Creates missing parent folders; if mkdirs fails, the caller caches null and skips
            // writing for this name.
            boolean isCreated = file.mkdirs();
            if (!isCreated) {
                return null;
            }
        }
        BufferedOutputStream bufferedOutputStream;
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(new File(filePath, fileName), true);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        } catch (FileNotFoundException fileNotFoundException) {
            LogUtils.error(TAG, fileNotFoundException.getMessage());
            return null;
        }
        return bufferedOutputStream;
    }

    /**
     * Closes the cached stream for fileName and cuts the file back to its length before this
     * attempt, so a resend starts from the same point.
     */
    private void discardSinkOutput(String fileName) {
        // Removing the entry also makes the next writeToFile for this name reopen it and record a
        // fresh start length.
        BufferedOutputStream bufferedOutputStream = fileMapOutStream.remove(fileName);
        if (bufferedOutputStream == null) {
            return;
        }
        close(bufferedOutputStream);
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(
                new File(fileTransferInfo.getFilePath(), fileName), "rw")) {
            // Example: a file that held 500 bytes before this attempt and had 300 appended is cut
            // back to 500.
            randomAccessFile.setLength(sinkFileStartLength);
        } catch (IOException e) {
            LogUtils.error(TAG, "discard file output failed.");
        }
    }

    /**
     * Drops only a partly gathered chunk; queued tasks, result bytes and progress stay, so the
     * next frames refill the head chunk from zero.
     */
    public void onReset() {

        if (frameBuffer != null) {
            frameBuffer = null;
        }
    }

    /**
     * Returns a new array with src1 followed by src2; if either is null, the other is returned as
     * is, with no copy.
     */
    private byte[] concat(byte[] src1, byte[] src2) {
        if (src1 == null) {
            return src2;
        }
        if (src2 == null) {
            return src1;
        }
        byte[] dst = new byte[src1.length + src2.length];
        System.arraycopy(src1, 0, dst, 0, src1.length);
        System.arraycopy(src2, 0, dst, src1.length, src2.length);
        return dst;
    }

    /**
     * Called when a file ends. A result shorter than currentFileSize, or whose disk write failed,
     * is discarded: returns true to retry, or false once the write failed or reTryTimes reaches
     * getReSendTimes(). reTryTimes is not incremented here. Otherwise the result is stored and
     * currentFile advances, also when nothing was received.
     */
    public boolean archiveResult() {
        // A file with no gathered bytes skips the size check and is simply passed over.
        if (resultBytes != null) {
            LogUtils.debug(TAG, "One file transfer finish.");
            LogUtils.debug(TAG, "One file transfer resultBytes:" + resultBytes.length);
            LogUtils.debug(TAG, "One file transfer currentFileSize:" + currentFileSize);
            // In file-sink mode chunk bytes go to disk as well, and this check counts them too.
            if (resultBytes.length < currentFileSize || writeFailed) {
                // 文件校验失败
                if (writeFailed || reTryTimes >= fileTransferInfo.getReSendTimes()) {
                    // 重传次数用尽
                    resultBytes = null;
                    // currentFile is not advanced, so the caller sees false while the task still
                    // points at the failed file.
                    return false;
                } else {
                    // 重传一次
                    if (fileTransferInfo.isSinkInFile() && currentFile < transferFileList.size()) {
                        // Cuts the sink file back so the resent chunks are not appended after the
                        // rejected ones.
                        discardSinkOutput(transferFileList.get(currentFile));
                    }
                    resultBytes = null;
                    // Example: currentFileSize 1000 with 900 bytes gathered and resends left
                    // returns true with currentFile unchanged, so bulidTaskList can queue the same
                    // file again.
                    return true;
                }
            } else {

                // With currentFile past the list end, nothing is stored and resultBytes is kept,
                // yet currentFile still advances.
                if (currentFile < transferFileList.size() && !transferFileList.isEmpty()) {
                    //若有多文件，需要切到下一个文件继续传
                    if (fileTransferInfo.isSinkInFile()) {
                        // In file mode the map value is the bytes of the file name; the content is
                        // on disk. The closed stream is removed from fileMapOutStream.
                        resultBytesMap.put(transferFileList.get(currentFile),
                                HEXUtils.hexToBytes(HEXUtils.stringToHex(transferFileList.get(currentFile))));
                        BufferedOutputStream bufferedOutputStream =
                                fileMapOutStream.remove(transferFileList.get(currentFile));
                        if (bufferedOutputStream != null) {
                            try {
                                bufferedOutputStream.flush();
                                bufferedOutputStream.close();
                            } catch (IOException e) {
                                LogUtils.error(TAG, "bufferedOutputStream close failed.");
                            }
                        }
                    } else {
                        // Stores the gathered array itself under the file name.
                        resultBytesMap.put(transferFileList.get(currentFile), resultBytes);
                    }
                    resultBytes = null;
                }
            }
        } else {
            LogUtils.debug(TAG, "One file transfer is empty.");
        }
        currentFile++;
        return true;
    }

    /**
     * Moves to the next file without storing or checking anything, leaving resultBytes and the
     * task queue as they are.
     */
    public void nextFile() {
        currentFile++;
    }

    /**
     * currentFile and resultBytesMap survive this and cached streams are closed; reset currentFile
     * separately before reusing the task.
     */
    public void onFinish() {
        transferFileList.clear();
        taskList.clear();
        for (BufferedOutputStream bufferedOutputStream : fileMapOutStream.values()) {
            if (bufferedOutputStream != null) {
                close(bufferedOutputStream);
            }
        }
        fileMapOutStream.clear();
    }

    /**
     * Close errors are logged and swallowed, so cleanup of the other streams goes on.
     */
    private void close(BufferedOutputStream bufferedOutputStream) {
        try {
            bufferedOutputStream.close();
        } catch (IOException e) {
            LogUtils.error(TAG, "bufferedOutputStream close failed.");
        }
    }

    /**
     * Appends one task per chunk of the file at currentFile, without clearing the queue: full
     * chunks of maxApplyDataSize, then a shorter last one. Example with 732: 1500 bytes give
     * lengths 732, 732 and 36, while 1464 bytes give two 732-byte tasks, since the loop ends when
     * the offset reaches the size. A size of zero or less queues nothing yet returns true; the
     * method returns false only when currentFile is past the list end.
     */
    public boolean bulidTaskList(int fileSize) {
        currentTransFileSize = 0;
        // Clearing writeFailed here lets a resent file be checked afresh.
        writeFailed = false;
        if (transferFileList.size() > currentFile) {
            int offsetTemp = 0;
            String fileNameTemp;
            fileNameTemp = transferFileList.get(currentFile);
            currentFileSize = fileSize;
            LogUtils.debug(TAG, "bulidTaskList fileSize size = " + fileSize);
            LogUtils.debug(TAG, "bulidTaskList fileName = " + fileNameTemp);
            while (offsetTemp < fileSize) {
                FrameByteTask frameByteTask = new FrameByteTask();
                frameByteTask.setFileName(fileNameTemp);
                frameByteTask.setOffset(offsetTemp);
                int tempLenght = fileSize - offsetTemp;
                if (tempLenght < maxApplyDataSize) {
                    frameByteTask.setLength(tempLenght);
                    taskList.add(frameByteTask);
                    break;
                } else {
                    frameByteTask.setLength(maxApplyDataSize);
                    taskList.add(frameByteTask);
                    offsetTemp += maxApplyDataSize;
                }
            }
        } else {
            LogUtils.info(TAG, "bulidTaskList error size = " + taskList.size());
            return false;
        }
        LogUtils.debug(TAG, "bulidTaskList size = " + taskList.size());
        return true;
    }

    public List<String> getTransferFileList() {
        return transferFileList;
    }

    /**
     * Keeps the given list itself; currentFile indexes into it.
     */
    public void setTransferFileList(List<String> transferFileList) {
        this.transferFileList = transferFileList;
    }

    /**
     * Returns the live queue, so polling or clearing it changes what archiveFrameBytes waits for.
     */
    public Queue<FrameByteTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(Queue<FrameByteTask> taskList) {
        this.taskList = taskList;
    }

    public ITransferFileCallback getCallback() {
        return callback;
    }

    public void setCallback(ITransferFileCallback callback) {
        this.callback = callback;
    }

    public FileTransferInfo getFileTransferInfo() {
        return fileTransferInfo;
    }

    public void setFileTransferInfo(FileTransferInfo fileTransferInfo) {
        this.fileTransferInfo = fileTransferInfo;
    }

    public int getMaxApplyDataSize() {
        return maxApplyDataSize;
    }

    public void setMaxApplyDataSize(int maxApplyDataSize) {
        this.maxApplyDataSize = maxApplyDataSize;
    }

    public int getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(int currentFile) {
        this.currentFile = currentFile;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public int getCurrentTransFileSize() {
        return currentTransFileSize;
    }

    public void setCurrentTransFileSize(int currentTransFileSize) {
        this.currentTransFileSize = currentTransFileSize;
    }

    public int getTransferUnitSize() {
        return transferUnitSize;
    }

    public void setTransferUnitSize(int transferUnitSize) {
        this.transferUnitSize = transferUnitSize;
    }

    public Map<String, byte[]> getResultBytesMap() {
        return resultBytesMap;
    }

    public void setResultBytesMap(Map<String, byte[]> resultBytesMap) {
        this.resultBytesMap = resultBytesMap;
    }

    public int getReTryTimes() {
        return reTryTimes;
    }

    public void setReTryTimes(int reTryTimes) {
        this.reTryTimes = reTryTimes;
    }
}
