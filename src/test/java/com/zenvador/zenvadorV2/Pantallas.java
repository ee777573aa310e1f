package com.zenvador.zenvadorV2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.iposprinter.iposprinterservice.IPosPrinterServiceStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import nordemex.DBManagerUsuarios;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorStandIn;
import woyou.aidlservice.jiuiv5.WoyouServiceStandIn;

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

    /** Follows the next screen of this app that it starts; returns it, or null when none is started in time. */
    public static Activity seguir(long ms) {
        Intent i;
        do {
            i = siguienteIntent(ms);
        } while (i != null && i.getComponent() == null); // other apps' screens (camera, permissions) are not followed
        return i == null ? null : abrir(i);
    }

    /** The manifest's launcher activity, as Android starts it. */
    public static Intent lanzador() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the server, grants the permissions and opens the launcher activity, as a fresh start does. */
    public static Activity inicio() {
        servidor();
        concederPermisos();
        return abrir(lanzador());
    }

    /** Waits until the start screen shows its token form. */
    public static boolean formulario(Activity inicio) {
        return esperar(() -> inicio.findViewById(R.id.acceder).getVisibility() == View.VISIBLE, 10000);
    }

    /** Follows PeticionProcesar and returns the screen that it leads to. */
    public static Activity procesar() {
        seguir(5000);
        return seguir(15000);
    }

    /** Logs in with the token through the token form, as a user does; returns the menu with the products stored. */
    public static Activity iniciarSesion(String token) {
        final Activity inicio = inicio();
        formulario(inicio);
        escribir(inicio, R.id.token, token);
        inicio.findViewById(R.id.acceder).performClick();
        procesar();
        return procesar();
    }

    /** The logged user's row. */
    public static Cursor usuario() {
        Cursor c = new DBManagerUsuarios(RuntimeEnvironment.getApplication()).cargarCursorUsuario();
        assertTrue(c.moveToFirst());
        return c;
    }

    /** Sets the sale PIN on the logged user's row, as the PIN settings screen does. */
    public static void ponerPin(String pin) {
        new DBManagerUsuarios(RuntimeEnvironment.getApplication()).actulizarPinVenta(pin, usuario().getString(0));
    }

    /** Chooses the printer (null for the built-in one) on the user row of the point of sale, non-Bluetooth type. */
    public static void ponerImpresora(String nombre, String pv) {
        new DBManagerUsuarios(RuntimeEnvironment.getApplication()).actualizarPrinter(nombre, "1", pv);
    }

    /** Binds the stand-in printer service; the other printer service is absent, as on a device without it. */
    public static void enlazar(String paquete, String accion, Class<? extends Service> clase, String ausente) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable(ausente);
        Intent i = new Intent().setPackage(paquete).setAction(accion);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i,
                new ComponentName(paquete, clase.getName()), Robolectric.setupService(clase).onBind(null));
    }

    /** Binds the iPos stand-in; the Sunmi service is absent. */
    public static void enlazarIPos() {
        enlazar("com.iposprinter.iposprinterservice", "com.iposprinter.iposprinterservice.IPosPrintService",
                IPosPrinterServiceStandIn.class, "woyou.aidlservice.jiuiv5.IWoyouService");
    }

    /** Binds the Sunmi stand-in; the iPos service is absent. */
    public static void enlazarSunmi() {
        enlazar("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService", WoyouServiceStandIn.class,
                "com.iposprinter.iposprinterservice.IPosPrintService");
    }

    /** Points System.out, where the printer stand-ins print, at the paper; returns the stream it replaced. */
    public static PrintStream capturar(ByteArrayOutputStream papel) {
        PrintStream antes = System.out;
        System.setOut(new PrintStream(papel, true));
        return antes;
    }

    /** Waits until the paper holds every one of the texts. */
    public static boolean impreso(ByteArrayOutputStream papel, long ms, String... textos) {
        return esperar(() -> {
            for (String t : textos) {
                if (!papel.toString().contains(t)) {
                    return false;
                }
            }
            return true;
        }, ms);
    }

    /** Taps the grid tile of the given product key and opens the screen it starts. */
    public static Activity tocar(Activity a, String clave) {
        GridView g = a.findViewById(R.id.menugrid);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((ImageItem) g.getAdapter().getItem(i)).getProducto().equals(clave)) {
                g.performItemClick(null, i, i);
                return seguir(5000);
            }
        }
        fail(clave + " no esta en " + a.getClass().getSimpleName());
        return null;
    }

    /** Sets the text of the field. */
    public static void escribir(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    /** The text of the view. */
    public static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen (or its dialog) shows the text. */
    public static boolean espera(Activity a, String texto) {
        return esperar(() -> textos(a).contains(texto), 15000);
    }

    /** Lays the list out 480 wide and the given height, so that its rows exist. */
    public static <T extends View> T medir(T v, int alto) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, alto);
        return v;
    }

    /** The txtMensaje text of the latest AlertDialog, which must be showing. */
    public static String mensaje() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.txtMensaje)).getText().toString();
    }

    /** Clicks the button of the latest AlertDialog and lets the main looper run. */
    public static void boton(int cual) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(cual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the positive button of the latest AlertDialog and lets the main looper run. */
    public static void aceptar() {
        boton(AlertDialog.BUTTON_POSITIVE);
    }

    /** Texts of every dialog shown so far. */
    public static String dialogos() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            sb.append(textoDialogo(d));
        }
        return sb.toString();
    }

    /** The texts of all the dialog's TextViews, shown or not. */
    public static String textoDialogo(Dialog d) {
        StringBuilder sb = new StringBuilder();
        juntar(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void juntar(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                juntar(((ViewGroup) v).getChildAt(i), sb);
            }
        }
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
