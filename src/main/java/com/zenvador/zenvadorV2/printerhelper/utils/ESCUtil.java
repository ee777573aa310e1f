package com.zenvador.zenvadorV2.printerhelper.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Comandos ESC/POS en bytes.
 */
public class ESCUtil {

    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;

    /**
     * Imagen raster (GS v 0 m): un bit por punto, negro si el pixel es opaco y oscuro. El modo m
     * es 0 normal, 1 doble ancho, 2 doble alto, 3 cuadruple.
     */
    public static byte[] printBitmap(Bitmap bitmap, int mode) {
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        int bytesFila = (ancho + 7) / 8;
        byte[] datos = new byte[8 + bytesFila * alto];
        datos[0] = GS;
        datos[1] = 0x76;
        datos[2] = 0x30;
        datos[3] = (byte) mode;
        datos[4] = (byte) (bytesFila & 0xFF);
        datos[5] = (byte) ((bytesFila >> 8) & 0xFF);
        datos[6] = (byte) (alto & 0xFF);
        datos[7] = (byte) ((alto >> 8) & 0xFF);
        int[] pixeles = new int[ancho * alto];
        bitmap.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                int p = pixeles[y * ancho + x];
                int gris = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) > 127 && gris < 128) {
                    datos[8 + y * bytesFila + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return datos;
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 0x45, 0x01};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 0x45, 0x00};
    }
}
