/*
 * Singleton that binds to the Sunmi printing service and initializes the printer.
 * connectPrinterService starts an asynchronous bind on the application context. The connection
 * callback stores the service interface that initPrinter reads. An initPrinter call made while
 * unbound is recorded in a flag, which the connect callback consumes once.
 */
package com.zenvador.zenvadorV2.printerhelper.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Conexion unica con el servicio de impresion Sunmi. initPrinter antes de conectar se aplaza
 * hasta que el servicio responde.
 */
public class AidlUtil {

    /**
     * Package and action are both set because bindService requires an explicit intent on current
     * Android versions.
     */
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";
    private static final String TAG = "AidlUtil";
    private static final AidlUtil instancia = new AidlUtil();

    private IWoyouService woyouService;
    /**
     * Set only when initPrinter runs without a bound service. It is cleared in the callback, so
     * one early request triggers exactly one init.
     */
    private boolean iniciarAlConectar = false;

    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return instancia;
    }

    private ServiceConnection conexion = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            if (iniciarAlConectar) {
                iniciarAlConectar = false;
                initPrinter();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once nulled, later initPrinter calls go back to waiting on the flag until the
            // service reconnects.
            woyouService = null;
        }
    };

    public void connectPrinterService(Context context) {
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        // Binding through the application context ties the connection to the app rather than to
        // the calling activity.
        context.getApplicationContext().bindService(intent, conexion, Context.BIND_AUTO_CREATE);
    }

    public void initPrinter() {
        if (woyouService == null) {
            iniciarAlConectar = true;
            return;
        }
        try {
            // No callback is passed, so the printer's result is not reported. Only a
            // RemoteException from the binder is logged.
            woyouService.printerInit(null);
        } catch (RemoteException e) {
            Log.e(TAG, "Error al iniciar la impresora: " + e);
        }
    }
}
