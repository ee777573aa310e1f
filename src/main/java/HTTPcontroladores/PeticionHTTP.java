package HTTPcontroladores;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Envia una peticion al servidor de transacciones: POST application/x-www-form-urlencoded (UTF-8)
 * a URL_SERVIDOR con un campo por elemento de la lista: "op" = elemento 0 (codigo de operacion),
 * "p1".."pN" = elementos 1..N en orden (un null va como valor vacio, asi el numero de campos es
 * siempre el tamano de la lista). La respuesta (texto) se devuelve linea a linea, cada una con "\n".
 */
public class PeticionHTTP {

    private static final String URL_SERVIDOR = "https://api-androidv2.service.example/httport/";
    private static final String TAG = "PeticionHTTP";
    private ArrayList<String> parametros;

    public PeticionHTTP(ArrayList<String> parametros) {
        this.parametros = parametros;
    }

    public PeticionHTTP() {
        this(new ArrayList<String>());
    }

    /**
     * Nunca devuelve null: ante cualquier fallo devuelve un StringBuilder vacio.
     */
    public StringBuilder hacerPeticionHTTP() {
        StringBuilder respuesta = new StringBuilder();
        HttpURLConnection conexion = null;
        try {
            StringBuilder cuerpo = new StringBuilder();
            for (int i = 0; i < parametros.size(); i++) {
                String valor = parametros.get(i) == null ? "" : parametros.get(i);
                if (i > 0) {
                    cuerpo.append('&');
                }
                cuerpo.append(i == 0 ? "op" : "p" + i).append('=').append(URLEncoder.encode(valor, "UTF-8"));
            }
            byte[] datos = cuerpo.toString().getBytes("UTF-8");

            conexion = (HttpURLConnection) new URL(urlServidor(URL_SERVIDOR)).openConnection();
            conexion.setRequestMethod("POST");
            conexion.setConnectTimeout(15000);
            conexion.setReadTimeout(60000);
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conexion.setFixedLengthStreamingMode(datos.length);
            OutputStream salida = conexion.getOutputStream();
            salida.write(datos);
            salida.close();

            BufferedReader lector = new BufferedReader(new InputStreamReader(conexion.getInputStream(), "UTF-8"));
            String linea;
            while ((linea = lector.readLine()) != null) {
                respuesta.append(linea).append("\n");
            }
            lector.close();
        } catch (Exception e) {
            Log.e(TAG, "Error en la peticion: " + e);
            respuesta.setLength(0);
        } finally {
            if (conexion != null) {
                conexion.disconnect();
            }
        }
        return respuesta;
    }

    /**
     * Nombre del ambiente al que van las peticiones (sin red).
     */
    public String getAmbienteActual() {
        String servidor = System.getProperty("zenvador.servidor");
        if (servidor == null || servidor.isEmpty()) {
            return "Produccion";
        }
        return "Pruebas (" + servidor + ")";
    }

    /**
     * Con la propiedad del sistema "zenvador.servidor" (p. ej. http://127.0.0.1:8123) cambia
     * esquema, host y puerto de la URL; sin ella la devuelve igual.
     */
    public static String urlServidor(String url) {
        String servidor = System.getProperty("zenvador.servidor");
        if (servidor == null || servidor.isEmpty() || url == null) {
            return url;
        }
        int inicio = url.indexOf("://");
        if (inicio < 0) {
            return url;
        }
        int fin = url.indexOf('/', inicio + 3);
        if (servidor.endsWith("/")) {
            servidor = servidor.substring(0, servidor.length() - 1);
        }
        return servidor + (fin < 0 ? "" : url.substring(fin));
    }
}
