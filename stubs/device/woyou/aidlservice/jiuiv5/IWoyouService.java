// Stand-in for the Sunmi printer service AIDL interface (in-process binder only).
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

    abstract class Stub extends Binder implements IWoyouService {
        public static IWoyouService asInterface(IBinder obj) {
            // Null for a binder from another process, unlike a generated AIDL stub, which wraps it
            // in a proxy.
            return obj instanceof IWoyouService ? (IWoyouService) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void printerInit(ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontsize, ICallback callback) throws RemoteException;

    void lineWrap(int n, ICallback callback) throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    void printQRCode(String data, int modulesize, int errorlevel, ICallback callback) throws RemoteException;
}
