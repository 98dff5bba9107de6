package com.bratador.astifleetmanagement.view.activities;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Scanner screen that the QR code buttons hand to ScanOptions.setCaptureActivity. The camera
 * preview, the decoding and the return of the scanned text to the ScanContract caller are
 * zxing-android-embedded's CaptureActivity; the result's contents are the code's text.
 */
public class CaptureQRCodeActivity extends CaptureActivity {
}
