/*
 * Lets the user pick a paired Bluetooth printer and a printer-type flag, and stores both on the
 * local user row. onCreate fills the spinner from the bonded devices and wires the buttons. It
 * then reads the user cursor to show the current printer from column 13 and set the switch from
 * column 14. Choosing a spinner entry keeps its text in printerName, and the save button writes
 * that name plus "1" or "0" from the switch through actualizarPrinter, then closes the screen.
 */
package com.zenvador.zenvadorV2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import nordemex.DBManagerUsuarios;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class definir_printer extends AppCompatActivity {

    /**
     * Text of the last spinner selection, written only by the spinner listener; null until that
     * listener has fired, and saved as is by guardarImpresora.
     */
    private String printerName;
    private Spinner printers;
    BluetoothAdapter bluetoothAdapter;
    BluetoothDevice bluetoothDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_definir_printer);

        // The spinner gets its adapter here, before setiarBotones looks it up again and attaches
        // the selection listener.
        llenarSpinnerImpresoras();

        setiarBotones();

        Cursor datos;

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);

        datos = dbManagerUsuarios.cargarCursorUsuario();


        // These flags record whether columns 13 and 14 of the first user row are non-null, so
        // those columns are only read later when a value exists; with no cursor or no row both
        // stay false.
        boolean printeractual = false;
        boolean tipoprinter = false;

        if (datos!=null) {

            if (datos.moveToFirst())
            {
                if (datos.getString(13) != null)
                {
                    printeractual = true;
                }
            }

        }

        if (datos!=null) {

            if (datos.moveToFirst())
            {
                if (datos.getString(14) != null)
                {
                    tipoprinter = true;
                }
            }

        }

        if (printeractual)
        {
            TextView printeractualtext = (TextView) findViewById(R.id.printeractual);

            printeractualtext.setText (datos.getString(13).toString());

        }

        // Defaults to "0", so a missing type leaves the switch off; a stored value other than "1"
        // or "0" leaves the switch as the layout set it.
        String tipoprinterstring = "0";

        if (tipoprinter)
        {
            tipoprinterstring =  datos.getString(14).toString();
        }

         Switch tipoprint = (Switch) findViewById(R.id.tipoprinter);

         if (tipoprinterstring.equalsIgnoreCase("1"))
         {

             tipoprint.setChecked(true);

         }
         else
         if (tipoprinterstring.equalsIgnoreCase("0"))
         {

             tipoprint.setChecked(false);
         }

    }


    private void llenarSpinnerImpresoras() {

        // Stays empty when Bluetooth is off or nothing is paired, so the spinner then has no
        // entries at all.
        List<String> bluetoothDeviceList = new ArrayList<>();


        try {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {

                Toast.makeText(this, "No se encontraron BT Disponible", Toast.LENGTH_LONG).show();

            }

            if (bluetoothAdapter.isEnabled()) {

                Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();

                if (bondedDevices.size() > 0) {

                    for (BluetoothDevice bondedDevice : bondedDevices) {

                        bluetoothDeviceList.add(bondedDevice.getName().toString());

                    }

                    // Added after the device names, so it is the last entry, not the first;
                    // picking it stores this text in printerName like any device name.
                    bluetoothDeviceList.add("Elegir Impresora");

                }

            } else {

                // Bluetooth is off, so the user is asked to switch it on.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                // The list is not rebuilt in this method after the user answers, so on this pass
                // the spinner stays empty.
                startActivityForResult(intent, 0);

                Toast.makeText(this, "Bluetooth Desactivado..", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        printers = (Spinner) findViewById(R.id.impresoras);

        // The adapter shows the names in the order the bonded set returned them.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, bluetoothDeviceList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        printers.setAdapter(adapter);

    }

    /**
     * Wires save, back and spinner selection; save goes through guardarImpresora, and back closes
     * the screen without writing anything.
     */
    private void setiarBotones() {

        ImageButton btnguardar = (ImageButton) findViewById(R.id.btnguardar);

        ImageButton btnvolveratras = (ImageButton) findViewById(R.id.btnvolveratras);

        printers = (Spinner) findViewById(R.id.impresoras);

        btnguardar.setOnClickListener
                (
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v)
                            {

                                guardarImpresora();

                            }
                        }
                );

        btnvolveratras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        printers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The displayed text is the only printer identifier kept; nothing else about the
                // device is stored.
                printerName = String.valueOf(printers.getSelectedItem().toString());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Reloads the user row for the write; when no row exists the method neither saves nor closes,
     * so the user stays on this screen.
     */
    private void guardarImpresora() {

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);

        Cursor consultaUsuario = dbManagerUsuarios.cargarCursorUsuario();

        boolean usuarioCorrecto = false;

        String tipoprint;

        if (consultaUsuario!=null) if (consultaUsuario.moveToFirst()) usuarioCorrecto = true;

        Switch Tipoimpresora = (Switch) findViewById(R.id.tipoprinter);

        // Maps the switch to "1" or "0", the same codes onCreate reads back from column 14 to
        // restore it.
        if (Tipoimpresora.isChecked())
        {
            tipoprint = "1";
        }
        else
            tipoprint = "0";

        if (usuarioCorrecto)
        {

            // Column 6 of the user row is passed as the third argument; printerName may still be
            // null if no spinner selection was made.
            dbManagerUsuarios.actualizarPrinter(printerName,tipoprint,consultaUsuario.getString(6));

            finish();
        }


    }

}
