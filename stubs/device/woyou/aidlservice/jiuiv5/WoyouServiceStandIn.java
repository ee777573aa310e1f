// Stand-in for the Sunmi printer service: its binder "prints" the receipt as text lines on
// standard output (ESC/POS raw data decoded to its printable text).
package woyou.aidlservice.jiuiv5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class WoyouServiceStandIn extends Service {

    private final IWoyouService.Stub binder = new IWoyouService.Stub() {
        private final StringBuilder linea = new StringBuilder();

        private void terminarLinea() {
            System.out.println(linea);
            linea.setLength(0);
        }

        private void texto(String s) {
            for (char c : s.toCharArray()) {
                if (c == '\n') {
                    terminarLinea();
                } else if (c != '\r') {
                    linea.append(c);
                }
            }
        }

        @Override
        public synchronized void printerInit(ICallback callback) {
            linea.setLength(0);
        }

        @Override
        public void setAlignment(int alignment, ICallback callback) {
        }

        @Override
        public synchronized void printTextWithFont(String text, String typeface, float fontsize, ICallback callback) {
            // Typeface and size are ignored; text is only split into lines on standard output.
            texto(text == null ? "" : text);
        }

        @Override
        public synchronized void lineWrap(int n, ICallback callback) {
            for (int i = 0; i < n; i++) {
                terminarLinea();
            }
        }

        @Override
        public synchronized void printQRCode(String data, int modulesize, int errorlevel, ICallback callback) {
            if (linea.length() > 0) {
                terminarLinea();
            }
            // The QR code is not drawn; only its data appears, in brackets.
            System.out.println("[QR " + data + "]");
        }

        @Override
        public synchronized void sendRAWData(byte[] data, ICallback callback) {
            ByteArrayOutputStream txt = new ByteArrayOutputStream();
            int i = 0;
            while (data != null && i < data.length) {
                int b = data[i] & 0xff;
                // ESC and GS commands are skipped rather than applied, so styles they set have no
                // effect and images print as a size placeholder line.
                if (b == 0x1B || b == 0x1D) {
                    texto(new String(txt.toByteArray(), Charset.forName("UTF-8")));
                    txt.reset();
                    i = comando(data, i);
                } else {
                    // Other control bytes are dropped rather than acted on.
                    if (b == 0x0A || b == 0x09 || b >= 0x20) {
                        txt.write(b);
                    }
                    i++;
                }
            }
            texto(new String(txt.toByteArray(), Charset.forName("UTF-8")));
        }

        // Salta un comando ESC/GS y devuelve la posicion siguiente; una imagen se imprime como linea.
        private int comando(byte[] d, int i) {
            int c = i + 1 < d.length ? d[i + 1] & 0xff : 0;
            if (d[i] == 0x1B) {
                if (c == '@' || c == '2') {
                    return i + 2;
                }
                if (c == '*' && i + 4 < d.length) {
                    int ancho = (d[i + 3] & 0xff) + (d[i + 4] & 0xff) * 256;
                    int alto = (d[i + 2] & 0xff) > 1 ? 24 : 8;
                    imagen(ancho, alto);
                    return i + 5 + ancho * alto / 8;
                }
                if (c == 'd' && i + 2 < d.length) {
                    lineWrap(d[i + 2] & 0xff, null);
                }
                return i + 3;
            }
            if (c == 'v' && i + 7 < d.length) {
                int bytesAncho = (d[i + 4] & 0xff) + (d[i + 5] & 0xff) * 256;
                int alto = (d[i + 6] & 0xff) + (d[i + 7] & 0xff) * 256;
                imagen(bytesAncho * 8, alto);
                return i + 8 + bytesAncho * alto;
            }
            if (c == '(' && i + 4 < d.length) {
                return i + 5 + (d[i + 3] & 0xff) + (d[i + 4] & 0xff) * 256;
            }
            if (c == 'V' && i + 2 < d.length && (d[i + 2] & 0xff) >= 65) {
                return i + 4;
            }
            if (c == 'L' || c == 'W') {
                return i + 4;
            }
            return i + 3;
        }

        private void imagen(int ancho, int alto) {
            if (linea.length() > 0) {
                terminarLinea();
            }
            System.out.println("[imagen " + ancho + "x" + alto + "]");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
