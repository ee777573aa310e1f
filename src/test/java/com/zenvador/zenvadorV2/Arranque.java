package com.zenvador.zenvadorV2;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches the manifest's launcher activity against the stand-in server,
 * follows each screen that the app starts, prints the texts of each and leaves a PNG of the last
 * in target/pantalla.png. Run: mvn -B test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Activity pantalla = Pantallas.inicio();
        while (true) {
            Pantallas.esperar(() -> false, 2000);
            System.out.println("== " + pantalla.getClass().getSimpleName() + "\n" + Pantallas.textos(pantalla));
            Intent siguiente = Pantallas.siguienteIntent(5000);
            if (siguiente == null) {
                break;
            }
            pantalla = Pantallas.abrir(siguiente);
        }
        File png = new File(System.getProperty("pantalla", "target/pantalla.png"));
        Pantallas.png(pantalla, png);
        System.out.println("Pantalla: " + png.getAbsolutePath());
    }
}
