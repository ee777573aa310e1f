package com.zenvador.zenvadorV2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorStandIn;

/** What the tests and the start share: the stand-in server, permissions, following screens, reading them. */
public final class Pantallas {
    private static ServidorStandIn servidor;

    private Pantallas() {
    }

    /** Starts the stand-in server once per JVM and points the app at it. */
    public static ServidorStandIn servidor() {
        if (servidor == null) {
            servidor = ServidorStandIn.iniciar(0);
            System.setProperty("zenvador.servidor", "http://127.0.0.1:" + servidor.puerto());
        }
        return servidor;
    }

    /** The runtime permissions, granted as a user would grant them. */
    public static void concederPermisos() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
    }

    /** Runs the main looper until the condition holds, letting worker threads and the server answer. */
    public static boolean esperar(Callable<Boolean> condicion, long ms) {
        long fin = System.currentTimeMillis() + ms;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condicion.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > fin) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The next screen that the app starts within the given time, or null. */
    public static Intent siguienteIntent(long ms) {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
        return siguiente[0];
    }

    /** Starts the activity that the intent names, as Android would. */
    public static Activity abrir(Intent intent) {
        Class<? extends Activity> clase;
        try {
            clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        Activity a = Robolectric.buildActivity(clase, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Follows the screens that the app starts; returns the last one, or null when none is started in time. */
    public static Activity seguir(long ms) {
        Intent i = siguienteIntent(ms);
        return i == null ? null : abrir(i);
    }

    /** The manifest's launcher activity, as Android starts it. */
    public static Intent lanzador() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Logs in with the token through the token form, as a user does; returns the menu with the products stored. */
    public static Activity iniciarSesion(String token) {
        servidor();
        concederPermisos();
        final Activity inicio = abrir(lanzador());
        esperar(() -> inicio.findViewById(R.id.acceder).getVisibility() == View.VISIBLE, 10000);
        ((TextView) inicio.findViewById(R.id.token)).setText(token);
        inicio.findViewById(R.id.acceder).performClick();
        seguir(5000);
        seguir(15000);
        seguir(5000);
        return seguir(15000);
    }

    /** The texts shown on the screen, and on the dialog on top of it. */
    public static String textos(Activity a) {
        StringBuilder sb = new StringBuilder();
        juntarTextos(a.getWindow().getDecorView(), sb);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            juntarTextos(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void juntarTextos(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                juntarTextos(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void png(Activity a, File archivo) throws IOException {
        View raiz = a.getWindow().getDecorView();
        int w = raiz.getWidth() > 0 ? raiz.getWidth() : 480;
        int h = raiz.getHeight() > 0 ? raiz.getHeight() : 800;
        raiz.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
