/*
 * Prints receipt text on a paired Bluetooth serial printer. Calls must run in this order: findBT,
 * openBT, then any mix of setAlign, setBold and sendData, then closeBT. findBT stores the device.
 * openBT opens the socket and the output stream that all the writers share. The writers use that
 * stream directly, so calling them before openBT succeeds throws NullPointerException.
 */
package Impresion;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;

import com.zenvador.zenvadorV2.printerhelper.utils.ESCUtil;

import nordemex.DBManagerUsuarios;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Impresora de recibos por Bluetooth (puerto serie RFCOMM), la emparejada cuyo nombre guarda la
 * columna 13 (impresora_asignada) del primer usuario. Alineacion: 100 centro, 102 izquierda.
 */
public class ImpresionBT {

    /**
     * The well-known Serial Port Profile UUID used for RFCOMM serial connections.
     */
    private static final UUID UUID_SERIE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Must match the code table openBT selects, so accented characters map to the bytes the
     * printer expects.
     */
    private static final String CODIFICACION = "windows-1252";

    private Context context;
    private BluetoothDevice dispositivo;
    private BluetoothSocket socket;
    private OutputStream salida;

    public ImpresionBT(Context context) {
        this.context = context;
    }

    public void findBT() throws IOException {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        if (adaptador == null || !adaptador.isEnabled()) {
            throw new IOException("Bluetooth no disponible");
        }
        String nombre = null;
        // The printer name comes from column 13 of the first user row. With no row, nombre stays
        // null and the loop below matches nothing, which ends in the not-found exception.
        Cursor cursor = new DBManagerUsuarios(context).cargarCursorUsuario();
        if (cursor != null && cursor.moveToFirst()) {
            nombre = cursor.getString(13);
        }
        // Only already-paired devices are checked. The first one whose name is exactly equal
        // (case-sensitive) is used.
        for (BluetoothDevice device : adaptador.getBondedDevices()) {
            if (device.getName() != null && device.getName().equals(nombre)) {
                dispositivo = device;
                return;
            }
        }
        throw new IOException("Impresora no encontrada: " + nombre);
    }

    public void openBT() throws IOException {
        if (dispositivo == null) {
            throw new IOException("Impresora no encontrada");
        }
        // An ongoing discovery scan slows RFCOMM connections, so it is stopped before connecting.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        socket = dispositivo.createRfcommSocketToServiceRecord(UUID_SERIE);
        // Blocks until the link is up, or throws IOException.
        socket.connect();
        salida = socket.getOutputStream();
        // ESC @ reinicia; ESC t 16 elige la tabla WPC1252
        salida.write(new byte[]{0x1B, 0x40, 0x1B, 0x74, 16});
    }

    public void sendData(String texto) throws IOException {
        // Each call appends a newline, so one call prints one line. flush sends it at once.
        salida.write((texto + "\n").getBytes(CODIFICACION));
        salida.flush();
    }

    public void setBold(boolean negrita) throws IOException {
        salida.write(negrita ? ESCUtil.boldOn() : ESCUtil.boldOff());
    }

    public void setAlign(int alineacion) throws IOException {
        // Sends ESC a n. Only 100 gives n=1 (center). Every other value, including 102, gives n=0
        // (left).
        salida.write(new byte[]{0x1B, 0x61, (byte) (alineacion == 100 ? 1 : 0)});
    }

    /**
     * Null fields are skipped, so this can run after a partial openBT. The fields are not reset
     * afterwards.
     */
    public void closeBT() throws IOException {
        if (salida != null) {
            salida.flush();
            salida.close();
        }
        if (socket != null) {
            socket.close();
        }
    }
}
