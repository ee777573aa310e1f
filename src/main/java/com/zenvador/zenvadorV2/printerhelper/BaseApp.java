package com.zenvador.zenvadorV2.printerhelper;

import android.app.Application;

/**
 * Aplicacion de la app; BaseActivity la toma de getApplication().
 */
public class BaseApp extends Application {
}
