package com.zenvador.zenvadorV2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zenvador.zenvadorV2.printerhelper.BaseApp;

/**
 * Requires the manifest application to be a BaseApp; otherwise the cast in onCreate throws
 * ClassCastException.
 */
public abstract class BaseActivity extends AppCompatActivity {

    BaseApp baseApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hold a reference to our BaseApp so you don't have to cast every time.
        baseApp = (BaseApp) getApplication();
    }
}
