package helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Dialogo de progreso unico, guardado de forma estatica para poder ocultarlo sin contexto.
 */
public class CustomProgressbar {

    private static Dialog dialogo;

    public static void showProgressBar(Context context, boolean cancelable) {
        hideProgressBar();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialogo = new Dialog(context);
            dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogo.setContentView(new ProgressBar(context));
            if (dialogo.getWindow() != null) {
                dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialogo.setCancelable(cancelable);
            dialogo.show();
        } catch (Exception e) {
            // Un contexto sin ventana (p. ej. de aplicacion) no puede mostrar el dialogo.
            dialogo = null;
        }
    }

    public static void hideProgressBar() {
        try {
            if (dialogo != null && dialogo.isShowing()) {
                dialogo.dismiss();
            }
        } catch (Exception e) {
            // La actividad ya termino y su ventana no existe.
        }
        dialogo = null;
    }
}
