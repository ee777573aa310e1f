// Stand-in for the iPos printer service callback AIDL interface (in-process binder only).
package com.iposprinter.iposprinterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosPrinterCallback extends IInterface {

    abstract class Stub extends Binder implements IPosPrinterCallback {
        public static IPosPrinterCallback asInterface(IBinder obj) {
            // Null for a binder from another process, where a generated AIDL stub returns a proxy.
            return obj instanceof IPosPrinterCallback ? (IPosPrinterCallback) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;
}
