// Stand-in for the HiChain platform service's callback (ohos.security.deviceauth).
package ohos.security.deviceauth.sdk;

public interface DeviceAuthCallback {
    boolean onTransmit(long requestId, byte[] data);

    void onSessionKeyReturned(long requestId, byte[] sessionKey);

    void onFinish(long requestId, int operationCode, String returnData);

    void onError(long requestId, int operationCode, int errorCode, String errorReturn);

    String onRequest(long requestId, int operationCode, String reqParams);
}
