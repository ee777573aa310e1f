/*
 * Compares the installed version code with the one the server reports and, when asked, downloads
 * the update APK and hands it to the system installer. The constructor reads the installed name
 * and code from the package manager. DownloadData fills the latest fields on a worker thread and
 * then runs the caller's callback on the UI thread, so isNewVersionAvailable and the latest
 * getters are meaningful only from that callback on. InstallNewVersion downloads on its own
 * thread, then switches to the UI thread to launch the install intent or show a failure toast.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import HTTPcontroladores.PeticionHTTP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Consulta la ultima version en el servidor: GET URL_VERSION responde "<versionCode>,<versionName>".
 * InstallNewVersion descarga el APK (GET URL_APK) a la cache externa y lo entrega al instalador.
 */
public class VersionChecker {

    private static final String URL_VERSION = "https://api-androidv2.service.example/httport/version";
    private static final String URL_APK = "https://api-androidv2.service.example/httport/apk";
    private static final String TAG = "VersionChecker";

    private Activity actividad;
    private String currentVersionName = "";
    /**
     * Stays 0 when the package info can't be read, so any positive latest code then counts as
     * newer.
     */
    private int currentVersionCode;
    private String latestVersionName = "";
    /**
     * It is 0 before DownloadData finishes and after a failed check; because the comparison is
     * strict, a failed check cannot report an update for a non-negative installed code.
     */
    private int latestVersionCode;

    public VersionChecker(Activity actividad) {
        this.actividad = actividad;
        try {
            PackageInfo info = actividad.getPackageManager().getPackageInfo(actividad.getPackageName(), 0);
            currentVersionName = info.versionName;
            currentVersionCode = info.versionCode;
        } catch (Exception e) {
            Log.e(TAG, "No se pudo leer la version actual: " + e);
        }
    }

    /**
     * Consulta en segundo plano y luego corre "alTerminar" en el hilo de la UI, tambien si fallo.
     */
    public void DownloadData(final Runnable alTerminar) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conexion = (HttpURLConnection) new URL(PeticionHTTP.urlServidor(URL_VERSION)).openConnection();
                    conexion.setConnectTimeout(15000);
                    conexion.setReadTimeout(30000);
                    BufferedReader lector = new BufferedReader(new InputStreamReader(conexion.getInputStream(), "UTF-8"));
                    String linea = lector.readLine();
                    lector.close();
                    conexion.disconnect();
                    // Splits on the first comma only, so a version name that contains commas stays
                    // whole. For example, "42, 2.3.1" gives code 42 and name "2.3.1", and "42"
                    // alone gives code 42 with an empty name. An empty body (null line) or a
                    // non-numeric code throws here and falls into the catch.
                    String[] partes = linea.trim().split(",", 2);
                    latestVersionCode = Integer.parseInt(partes[0].trim());
                    latestVersionName = partes.length > 1 ? partes[1].trim() : "";
                } catch (Exception e) {
                    Log.e(TAG, "No se pudo consultar la ultima version: " + e);
                    // Both fields are reset so a failed check never leaves values from an earlier
                    // successful call.
                    latestVersionCode = 0;
                    latestVersionName = "";
                }
                // Sits outside the try so the callback fires on success and on failure alike.
                actividad.runOnUiThread(alTerminar);
            }
        }).start();
    }

    public boolean isNewVersionAvailable() {
        return latestVersionCode > currentVersionCode;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    /**
     * Descarga el APK (de urlApk, o de URL_APK si es null) y abre el instalador.
     */
    public void InstallNewVersion(final String urlApk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fixed file name makes each download overwrite the previous one in the
                // external cache directory.
                final File archivo = new File(actividad.getExternalCacheDir(), "zenvador.apk");
                boolean descargado = false;
                try {
                    HttpURLConnection conexion = (HttpURLConnection) new URL(PeticionHTTP.urlServidor(urlApk != null ? urlApk : URL_APK)).openConnection();
                    conexion.setConnectTimeout(15000);
                    conexion.setReadTimeout(60000);
                    InputStream entrada = conexion.getInputStream();
                    OutputStream salida = new FileOutputStream(archivo);
                    byte[] buffer = new byte[8192];
                    int leidos;
                    while ((leidos = entrada.read(buffer)) != -1) {
                        salida.write(buffer, 0, leidos);
                    }
                    salida.close();
                    entrada.close();
                    conexion.disconnect();
                    // A zero-length file counts as a failed download, the same as an exception.
                    descargado = archivo.length() > 0;
                } catch (Exception e) {
                    Log.e(TAG, "No se pudo descargar la nueva version: " + e);
                }
                // Copied into a final local so the anonymous UI-thread Runnable can read it.
                final boolean listo = descargado;
                actividad.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Throwing sends a failed download to the same log entry and toast as
                            // an install error.
                            if (!listo) {
                                throw new Exception("descarga fallida");
                            }
                            instalar(archivo);
                        } catch (Exception e) {
                            Log.e(TAG, "No se pudo instalar la nueva version: " + e);
                            Toast.makeText(actividad, "No se pudo instalar la actualizacion.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void instalar(File archivo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(actividad, actividad.getPackageName() + ".fileprovider", archivo);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(archivo);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        actividad.startActivity(intent);
    }
}
