/*
 * Runs the GATT link to one Bluetooth LE device and carries SDK commands over it. connect() opens
 * the link, and the GATT callback then discovers services, finds the write and notify
 * characteristics, turns on notifications and reports success. After that, sendBTDeviceData splits
 * each command into frames, and writeNext writes them one at a time, each write completion
 * starting the next. Incoming notifications go through onFrame, which joins sliced frames into
 * whole payloads for the state callback. Each state change goes out as a fresh DeviceInfo copy,
 * and the frame queue, write flag and slice buffer are cleared whenever the link ends.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Parcel;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceCommand;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceSliceResponse;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.btlinklayerwrap.BTDeviceV0ProtocolDataWrap;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * One GATT link to one device: frames each command with the V0 link layer, writes the frames to
 * the write characteristic one after another, and reassembles the frames that the notify
 * characteristic brings into [service][command][TLV] payloads.
 */
public class BTDeviceSendCommandUtil {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fe86-0000-1000-8000-00805f9b34fb");

    public static final UUID WRITE_UUID = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");

    public static final UUID NOTIFY_UUID = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");

    /**
     * The standard BLE Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the device to send notifications.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Frame size of the link layer: the 20 bytes of a default BLE MTU. */
    public static final int MAX_FRAME_SIZE = 20;

    private static final String TAG = "BTDeviceSendCommandUtil";

    private final Context mContext;

    private final BluetoothDevice mDevice;

    /**
     * Live description of this device. State reports carry copies of it, while received data
     * carries this object itself.
     */
    private final DeviceInfo mDeviceInfo = new DeviceInfo();

    private final IBTDeviceStateCallback mStateCallback;

    private final BTDeviceV0ProtocolDataWrap mDataWrap;

    /**
     * Frames waiting to be written, oldest first. This list is also the lock that guards mWriting,
     * the slice reset and the read of mGatt in writeNext.
     */
    private final LinkedList<byte[]> mFrames = new LinkedList<>();

    /**
     * Collects the data of sliced frames until the last slice arrives.
     */
    private final ByteArrayOutputStream mSlices = new ByteArrayOutputStream();

    private BluetoothGatt mGatt;

    /**
     * Null until service discovery finds the write characteristic; commands sent before then are
     * dropped.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * True while one characteristic write is in flight. GATT takes one operation at a time, so the
     * next frame waits for onCharacteristicWrite.
     */
    private boolean mWriting = false;

    public BTDeviceSendCommandUtil(Context context, int btType, BluetoothDevice device, IBTDeviceStateCallback callback) {
        mContext = context;
        mDevice = device;
        mStateCallback = callback;
        mDataWrap = new BTDeviceV0ProtocolDataWrap(context, MAX_FRAME_SIZE);
        // BTSDKApi keys its links by this same address, and commands name their link by it.
        mDeviceInfo.setDeviceIdentify(device.getAddress());
        mDeviceInfo.setDeviceName(device.getName() == null ? "" : device.getName());
        mDeviceInfo.setDeviceBTType(btType);
        mDeviceInfo.setDeviceProtocol(2);
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void connect() {
        // State 1 is reported before the GATT connection is requested; autoConnect false asks for
        // a direct connection.
        reportState(1);
        mGatt = mDevice.connectGatt(mContext, false, mGattCallback);
    }

    public void disconnect() {
        // mGatt is cleared before closing, so a STATE_DISCONNECTED callback that follows finds no
        // link and does not report state 3 a second time.
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        dropPendingFrames();
        // State 3 is reported only when a link was open, so a second disconnect() stays silent.
        if (gatt != null) {
            reportState(3);
        }
    }

    /** A link that ends takes its unsent frames and half-received slices with it. */
    private void dropPendingFrames() {
        synchronized (mFrames) {
            mFrames.clear();
            mSlices.reset();
            mWriting = false;
        }
    }

    public void deviceConnectedSuccess(DeviceInfo deviceInfo) {
        reportState(2);
    }

    public void deviceConnectFail(DeviceInfo deviceInfo, int errorCode) {
        LogUtils.warn(TAG, "connect fail, code=" + errorCode);
        // The error code reaches the failure report because reportState copies the return code
        // onto each report.
        mDeviceInfo.setReturnCode(errorCode);
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        dropPendingFrames();
        // Unlike disconnect(), state 4 is reported even when no link was open.
        reportState(4);
    }

    /** The stored link key is no longer valid: the link is dropped as a failed connection. */
    public void dealKeyLost(DeviceInfo deviceInfo) {
        deviceConnectFail(deviceInfo, 2010009);
    }

    /** Frames the command's content and queues the frames for writing. */
    public void sendBTDeviceData(BTDeviceCommand command) {
        byte[] data = command.getDataContent();
        // A null content and a null result from the wrapper both end in the drop below.
        List<byte[]> frames = data == null ? null : mDataWrap.wrapCommandPackets(data.length, data);
        if (frames == null || mGatt == null || mWriteCharacteristic == null) {
            LogUtils.warn(TAG, "device not ready, command dropped");
            return;
        }
        // All frames of one command are appended under one lock, so frames of commands sent from
        // different threads never interleave.
        synchronized (mFrames) {
            mFrames.addAll(frames);
        }
        writeNext();
    }

    private void writeNext() {
        byte[] frame;
        BluetoothGatt gatt;
        // Takes the frame and the link under the lock but makes the GATT call outside it, so a
        // slow Bluetooth call does not hold up senders or callbacks.
        synchronized (mFrames) {
            gatt = mGatt;
            if (mWriting || mFrames.isEmpty() || gatt == null) {
                return;
            }
            frame = mFrames.poll();
            mWriting = true;
        }
        mWriteCharacteristic.setValue(frame);
        // writeCharacteristic returns false when the stack refuses the write, for example while
        // the notification descriptor write is still pending. The frame then goes back to the head
        // of the queue and waits for the next writeNext, from a new send or a write callback.
        if (!gatt.writeCharacteristic(mWriteCharacteristic)) {
            LogUtils.warn(TAG, "write failed: " + HEXUtils.byteToHex(frame));
            synchronized (mFrames) {
                // The frame is put back only if the link is still the one it was taken for; after
                // a disconnect the queue was cleared and stays empty.
                if (mGatt == gatt) {
                    mFrames.addFirst(frame);
                }
                mWriting = false;
            }
        }
    }

    /** Joins sliced frames; a complete payload goes to the state callback. */
    void onFrame(byte[] frame) {
        // The wrapper returns null for a frame it cannot parse; one frame can yield several
        // slices.
        List<BTDeviceSliceResponse> slices = mDataWrap.parseResponsePacket(frame.length, frame);
        if (slices == null) {
            LogUtils.warn(TAG, "bad frame: " + HEXUtils.byteToHex(frame));
            return;
        }
        for (BTDeviceSliceResponse slice : slices) {
            byte[] payload = slice.data;
            // Example: slices of 16, 16 and 10 bytes pile up to 42 bytes. With totalLength 40 the
            // payload is the first 40 bytes; with totalLength 50 it stays 42, since the copy never
            // exceeds what arrived.
            if (slice.sliced) {
                mSlices.write(slice.data, 0, slice.data.length);
                if (!slice.receivedAll) {
                    continue;
                }
                byte[] all = mSlices.toByteArray();
                // Reset at once so the next sliced message starts from an empty buffer.
                mSlices.reset();
                payload = new byte[Math.min(slice.totalLength, all.length)];
                System.arraycopy(all, 0, payload, 0, payload.length);
            }
            // Unsliced data is passed on as it is; the second argument is always 1 for payloads
            // from this link.
            mStateCallback.onDataReceived(mDeviceInfo, 1, payload);
        }
    }

    /** Each state goes up in its own copy: HWDeviceMgr queues the object it is given, and a queued state keeps its value. */
    private void reportState(int state) {
        Parcel parcel = Parcel.obtain();
        mDeviceInfo.writeToParcel(parcel, 0);
        // The parcel is rewound before reading so the copy is built from the start, and it is
        // recycled once the copy exists.
        parcel.setDataPosition(0);
        DeviceInfo report = DeviceInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The return code is set on the copy explicitly, so the report carries the current code
        // whatever the parcel form holds.
        report.setReturnCode(mDeviceInfo.getReturnCode());
        report.setDeviceConnectState(state);
        mStateCallback.onDeviceConnectionStateChanged(report, state);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && mGatt != null) {
                mGatt.close();
                mGatt = null;
                dropPendingFrames();
                reportState(3);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            mWriteCharacteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
            // A device without the service or either characteristic fails the connection with code
            // 120003.
            if (notify == null || mWriteCharacteristic == null) {
                deviceConnectFail(mDeviceInfo, 120003);
                return;
            }
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            // setCharacteristicNotification only enables delivery on the phone; the descriptor
            // write asks the device to send notifications.
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(cccd);
            }
            // Success is reported right after the descriptor write is issued, not when it
            // completes.
            deviceConnectedSuccess(mDeviceInfo);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The descriptor write occupied the GATT queue, so frames refused during it are
            // retried here.
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The flag is cleared whatever the status, so a failed write does not stall the queue;
            // the frame itself is not retried.
            synchronized (mFrames) {
                mWriting = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Older Android releases call this two-argument form, which reads the value from the
            // characteristic.
            if (NOTIFY_UUID.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
                onFrame(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Newer Android releases pass the notified value directly through this overload.
            if (NOTIFY_UUID.equals(characteristic.getUuid())) {
                onFrame(value);
            }
        }
    };
}
