package com.bellaza.lib.comm.qrcode.fragment;

/**
 * Outcome of a QR scan in QRCodeFragment. Success may be reported from the decode thread.
 */
public interface ScanResultListener {

    void onScanQRCodeSuccess(String result);

    void onScanQRodeOpenCameraError(String msg);

    void onScanQRCodeFailed(String msg);
}
