// Stand-in for the iPos printer service AIDL interface (in-process binder only).
package com.iposprinter.iposprinterservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosPrinterService extends IInterface {

    abstract class Stub extends Binder implements IPosPrinterService {
        public static IPosPrinterService asInterface(IBinder obj) {
            // Null for any binder not living in this process, unlike a generated AIDL stub, which
            // wraps a remote binder in a proxy.
            return obj instanceof IPosPrinterService ? (IPosPrinterService) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    int getPrinterStatus() throws RemoteException;

    void printerInit(IPosPrinterCallback callback) throws RemoteException;

    void setPrinterPrintAlignment(int alignment, IPosPrinterCallback callback) throws RemoteException;

    void printBlankLines(int lines, int height, IPosPrinterCallback callback) throws RemoteException;

    void PrintSpecFormatText(String text, String typeface, int fontsize, int alignment, IPosPrinterCallback callback) throws RemoteException;

    void printBitmap(int alignment, int bitmapSize, Bitmap mBitmap, IPosPrinterCallback callback) throws RemoteException;

    void printQRCode(String data, int modulesize, int mErrorCorrectionLevel, IPosPrinterCallback callback) throws RemoteException;

    void printerPerformPrint(int feedlines, IPosPrinterCallback callback) throws RemoteException;
}
