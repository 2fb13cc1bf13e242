/*
 * Adds barcode scanning to an activity. onCreate creates a SelderixScan whose listener forwards
 * each result to onScaned, and registers its receiver with this activity. The receiver is
 * registered again on every resume and unregistered in onDestroy. Subclasses override onScaned and
 * call super to keep the scan sound.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;

import com.selderix.pos.utils.MySound;
import com.selderix.pos.utils.SelderixScan;

public class BaseScanActivity extends BaseActivity {
    public SelderixScan selderixScan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selderixScan = new SelderixScan(new SelderixScan.ScanListener() {
            @Override
            public void onScan(String scanResult) {
                // Every scan result goes through onScaned, so subclasses can react to scans
                // without touching SelderixScan.
                onScaned(scanResult);
            }
        });
        selderixScan.registerScanReceiver(this);
    }


    @Override
    public void setListener() {
        super.setListener();
    }

    public void onScaned(String barcontent) {
        MySound.getMySound(BaseScanActivity.this).scanSound();
    }


    @Override
    public void onResume() {
        super.onResume();
        selderixScan.registerScanReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, while the activity is still fully in
        // place.
        selderixScan.unregisterScanReceiver(this);
        super.onDestroy();
    }

}
