/*
 * Full-screen camera scanner meant to be started for a result. The camera runs only between
 * onResume and onPause. The first decoded code ends the activity with RESULT_OK and the decoded
 * text. Leaving without a scan returns RESULT_CANCELED with no data.
 */
package com.zenvador.zenvadorV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Lee el codigo QR del ticket (el id de la venta) y lo devuelve en el extra "idventa".
 */
public class ScanCodeActivity extends Activity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered before startCamera so a decode can be delivered to
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the camera on pause releases it while the activity is not in front.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent data = new Intent();
        // The decoded text is returned unchanged, with no check of its format.
        data.putExtra("idventa", rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
