// Stand-in for the iPos printer service: its binder "prints" the receipt as text lines on standard
// output.
package com.iposprinter.iposprinterservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

public class IPosPrinterServiceStandIn extends Service {

    private final IPosPrinterService.Stub binder = new IPosPrinterService.Stub() {
        @Override
        public int getPrinterStatus() {
            return 0;
        }

        @Override
        public void printerInit(IPosPrinterCallback callback) {
        }

        @Override
        public void setPrinterPrintAlignment(int alignment, IPosPrinterCallback callback) {
        }

        @Override
        public synchronized void printBlankLines(int lines, int height, IPosPrinterCallback callback) {
            for (int i = 0; i < lines; i++) {
                System.out.println();
            }
        }

        @Override
        public synchronized void PrintSpecFormatText(String text, String typeface, int fontsize, int alignment, IPosPrinterCallback callback) {
            // Typeface, size and alignment are ignored; the text only goes to standard output.
            String s = text == null ? "" : text.replace("\r", "");
            System.out.println(s.endsWith("\n") ? s.substring(0, s.length() - 1) : s);
        }

        @Override
        public synchronized void printBitmap(int alignment, int bitmapSize, Bitmap mBitmap, IPosPrinterCallback callback) {
            // A placeholder line with the bitmap size stands for the image, and a QR code likewise
            // prints only its data.
            System.out.println(mBitmap == null ? "[imagen 0x0]" : "[imagen " + mBitmap.getWidth() + "x" + mBitmap.getHeight() + "]");
        }

        @Override
        public synchronized void printQRCode(String data, int modulesize, int mErrorCorrectionLevel, IPosPrinterCallback callback) {
            System.out.println("[QR " + data + "]");
        }

        @Override
        public void printerPerformPrint(int feedlines, IPosPrinterCallback callback) {
            System.out.flush();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
