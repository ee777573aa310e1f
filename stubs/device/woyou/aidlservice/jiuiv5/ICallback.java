// Stand-in for the Sunmi printer service callback AIDL interface (in-process binder only).
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    abstract class Stub extends Binder implements ICallback {
        public static ICallback asInterface(IBinder obj) {
            // Null for a binder from another process, where a generated AIDL stub returns a proxy.
            return obj instanceof ICallback ? (ICallback) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;
}
