/*
 * Barcode capture screen that inherits all scanning behaviour from CaptureActivity unchanged.
 */
package com.mellavo.healthpassplus.ui;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanActivity extends CaptureActivity{
}
