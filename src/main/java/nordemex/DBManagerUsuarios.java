/*
 * Defines the SQL for three tables (user accounts, earnings records and an install code) and wraps
 * inserts, updates, queries and deletes on them over one writable SQLiteDatabase opened in the
 * constructor. DbHelper runs the CREATE strings when it first builds the database file, so the
 * columns named here must match what that helper creates. Query methods return raw Cursors
 * positioned before the first row, and whoever receives a Cursor is responsible for closing it.
 * getGananciasList is the only method that turns a cursor into objects. Every column except _id is
 * text, so numbers, PINs and flags are stored and compared as strings.
 */
package nordemex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvador.zenvadorV2.datosGanancias;

import java.util.ArrayList;
import java.util.List;

public class DBManagerUsuarios {
        // Database table
        public static final String TABLE_NAME = "usuarios";
        /**
         * _id is the only integer column and is autoincremented, so it is the one value SQLite
         * assigns; every other user column below is declared text.
         */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_USUARIO = "usuario";
        public static final String COLUMN_CONTRASENIA = "contrasenia";
        public static final String COLUMN_NOMBRECAJERO = "nombre_cajero";
        public static final String COLUMN_PINVENTA = "pin_venta";

        public static final String COLUMN_NOMBRE_COMERCIAL = "nombre_comercial";
        public static final String COLUMN_PUNTO_VENTA_ID = "punto_venta_id";
        public static final String COLUMN_APELLIDOS = "apellidos";
        public static final String COLUMN_TELEFONO = "telefono";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_DIRECCION = "direccion";
        public static final String COLUMN_TOKEN = "token";
        public static final String COLUMN_TIPOUSUARIO = "tipo_usuario"; // 1 para cajero
        public static final String COLUMN_IMPRESORA = "impresora_asignada";
        public static final String COLUMN_TIPO_PRINTER = "tipo_printer";
        public static final String COLUMN_ID_DISTRIBUIDOR = "id_distribuidor";


        //ganancias
        public static final String TABLE_GANANCIAS = "ganancias";
        /**
         * The earnings table has no primary key or unique constraint, so the same id or fecha can
         * appear in several rows, and updates keyed on id touch all of them.
         */
        public static final String COLUMN_ID_GANANCIA = "id";
        public static final String COLUMN_FECHA = "fecha";
        public static final String COLUMN_MONTO = "monto";
        public static final String COLUMN_ID_PUNTOVENTA = "id_puntoventa";
        public static final String COLUMN_MES_CONSULTA = "mes_consulta";
        public static final String COLUMN_ESTADO = "estado";

        //codigo de instalacion
        public static final String TABLE_COD_INSTALL = "codigo_instalacion";
        /**
         * Single text column with no key: each insertarCodigoInstall call adds another row rather
         * than replacing the previous one.
         */
        public static final String COLUMN_ID_INSTALL = "id";

        /**
         * Column order here does not set cursor indexes; those come from the projection array each
         * query passes.
         */
        public static final String CREATE_TABLE_USUARIOS = "create table " + TABLE_NAME
                + " (" +
                COLUMN_ID +" integer primary key autoincrement, "+
                COLUMN_USUARIO + " text," +
                COLUMN_CONTRASENIA + " text," +
                COLUMN_NOMBRECAJERO + " text," +
                COLUMN_PINVENTA + " text," +
                COLUMN_NOMBRE_COMERCIAL+" text,"+
                COLUMN_PUNTO_VENTA_ID+" text,"+
                COLUMN_APELLIDOS+" text,"+
                COLUMN_TELEFONO+" text,"+
                COLUMN_EMAIL+" text,"+
                COLUMN_DIRECCION+" text,"+
                COLUMN_TOKEN+" text,"+
                COLUMN_TIPOUSUARIO+" text,"+
                COLUMN_IMPRESORA+" text,"+
                COLUMN_TIPO_PRINTER+" text,"+
                COLUMN_ID_DISTRIBUIDOR+" text"+
                ")";

        public static final String CREATE_TABLE_GANANCIAS = "create table " + TABLE_GANANCIAS
                + " (" +
                COLUMN_ID_GANANCIA + " text," +
                COLUMN_FECHA + " text," +
                COLUMN_MONTO + " text," +
                COLUMN_ID_PUNTOVENTA + " text," +
                COLUMN_MES_CONSULTA + " text,"+
                COLUMN_ESTADO + " text" +
                ")";

        public static final String CREATE_TABLE_COD_INSTALL = "create table " + TABLE_COD_INSTALL
                + " (" +
                COLUMN_ID_INSTALL + " text" +
                ")";

        /**
         * The one handle shared by every method of the instance; it is opened in the constructor
         * and never closed in this class.
         */
        private final SQLiteDatabase db;

        /**
         * getWritableDatabase makes DbHelper create the tables (onCreate) or migrate them
         * (onUpgrade) before returning, so the schema is in place before any other method runs.
         */
        public DBManagerUsuarios(Context context) {
            DbHelper dbHelper = new DbHelper(context);
            db = dbHelper.getWritableDatabase();
        }

        /**
         * _id is left out of the values so SQLite assigns the next autoincrement id; the insert
         * result (new row id, or -1 on failure) is discarded, so the caller cannot tell whether
         * the row was written.
         */
        public void insertar(String usuario, String contrasenia, String nombreCajero,String pinVenta,
                String nombreComercial, String punto_venta_id, String apellidos, String telefono,
                String email, String direccion, String token,String tipo_usuario,String impresora_asigna,String tipo_printer,String id_distribuidor) {
            db.insert(TABLE_NAME, null, getContenedorValores(usuario, contrasenia,
                    nombreCajero,pinVenta, nombreComercial, punto_venta_id, apellidos, telefono, email, direccion,
                    token,tipo_usuario,impresora_asigna,tipo_printer,id_distribuidor));

        }

        /**
         * Maps each argument to the column of the same meaning; a null argument is stored as SQL
         * NULL.
         */
        private ContentValues getContenedorValores(String usuario, String contrasenia, String nombreCajero,String pinVenta,
                String nombreComercial, String punto_venta_id, String apellidos, String telefono,
                String email, String direccion, String token, String tipo_usuario,String impresora_asigna,String tipo_printer,String id_distribuidor) {
            ContentValues valores = new ContentValues();
            valores.put(COLUMN_USUARIO, usuario);
            valores.put(COLUMN_CONTRASENIA, contrasenia);
            valores.put(COLUMN_NOMBRECAJERO, nombreCajero);
            valores.put(COLUMN_PINVENTA, pinVenta);
            valores.put(COLUMN_NOMBRE_COMERCIAL,nombreComercial);
            valores.put(COLUMN_PUNTO_VENTA_ID,punto_venta_id);
            valores.put(COLUMN_APELLIDOS,apellidos);
            valores.put(COLUMN_TELEFONO,telefono);
            valores.put(COLUMN_EMAIL,email);
            valores.put(COLUMN_DIRECCION,direccion);
            valores.put(COLUMN_TOKEN,token);
            valores.put(COLUMN_TIPOUSUARIO,tipo_usuario);
            valores.put(COLUMN_IMPRESORA,impresora_asigna);
            valores.put(COLUMN_TIPO_PRINTER,tipo_printer);
            valores.put(COLUMN_ID_DISTRIBUIDOR,id_distribuidor);

            return valores;
        }

    private ContentValues getContenedorValoresGanancias(String id, String fecha, String monto, String puntoVenta, String mesConsulta, String estado) {
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_ID_GANANCIA, id);
        valores.put(COLUMN_FECHA, fecha);
        valores.put(COLUMN_MONTO, monto);
        valores.put(COLUMN_ID_PUNTOVENTA, puntoVenta);
        valores.put(COLUMN_MES_CONSULTA, mesConsulta);
        valores.put(COLUMN_ESTADO, estado);

        return valores;
    }

    /**
     * No duplicate check is made; calling this twice with the same data stores two rows, so
     * verificarGananciaExiste can be queried by fecha beforehand.
     */
    public void insertarGanancia(String id, String fecha, String monto, String puntoVenta, String mesConsulta, String estado) {
        db.insert(TABLE_GANANCIAS, null, getContenedorValoresGanancias(id, fecha, monto, puntoVenta, mesConsulta, estado));

    }

        private ContentValues getContenedorValoresInstall(String id) {
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_ID_INSTALL, id);
        return valores;
    }

    public void insertarCodigoInstall(String id){
            db.insert(TABLE_COD_INSTALL, null, getContenedorValoresInstall(id));
    }



        /**
         * Only these four columns change; the rest of the row keeps its values, and an id that
         * matches no row changes nothing without any error.
         */
        public void actulizarCuentaUsuario(String id, String usuario, String contrasenia,String nombre_comercial, String punto_venta_id) {
            ContentValues valores = new ContentValues();
            valores.put(COLUMN_USUARIO,usuario);
            valores.put(COLUMN_CONTRASENIA, contrasenia);
            valores.put(COLUMN_NOMBRE_COMERCIAL, nombre_comercial);
            valores.put(COLUMN_PUNTO_VENTA_ID, punto_venta_id);
            String where = COLUMN_ID + "=?";
            String[] whereArgs = {id};

            db.update(TABLE_NAME,valores, where, whereArgs);
        }

    /**
     * Changes only nombre_cajero of the row whose _id equals id; note the argument order is name
     * first, then id.
     */
    public void actulizarNombreCajero(String nombre_cajero, String id) {
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_NOMBRECAJERO, nombre_cajero);
        String where = COLUMN_ID + "=?";
        String[] whereArgs = {id};

        db.update(TABLE_NAME,valores, where, whereArgs);


    }

    /**
     * Matches on _id, so id_cajero must be the row's _id, not its usuario.
     */
    public void actulizarPinVenta(String pin_venta, String id_cajero) {
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_PINVENTA, pin_venta);
        String where = COLUMN_ID + "=?";
        String[] whereArgs = {id_cajero};

        db.update(TABLE_NAME,valores, where, whereArgs);
    }

    /**
     * Overwrites the stored token for that _id; cargarCursorCajerosPorToken later finds the row by
     * this value.
     */
    public void actulizarToken(String token, String id_cajero) {
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_TOKEN, token);
        String where = COLUMN_ID + "=?";
        String[] whereArgs = {id_cajero};

        db.update(TABLE_NAME,valores, where, whereArgs);
    }

        /**
         * No selection, so every user row is returned; the order "1" sorts by the first projected
         * column, _id, so the oldest row comes first.
         */
        public Cursor cargarCursorUsuario() {
            String[] columnas = new String[] { COLUMN_ID, COLUMN_USUARIO,
                    COLUMN_CONTRASENIA, COLUMN_NOMBRECAJERO, COLUMN_PINVENTA,
                    COLUMN_NOMBRE_COMERCIAL,COLUMN_PUNTO_VENTA_ID,
                    COLUMN_APELLIDOS,COLUMN_TELEFONO,COLUMN_EMAIL,
                    COLUMN_DIRECCION,COLUMN_TOKEN,COLUMN_TIPOUSUARIO,COLUMN_IMPRESORA,
                    COLUMN_TIPO_PRINTER ,COLUMN_ID_DISTRIBUIDOR
            };
            return db.query(TABLE_NAME, columnas, null, null, null, null, "1");
        }

    /**
     * Returns every stored install code with no ordering.
     */
    public Cursor cargarIdCodigoInstall() {
        String[] columnas = new String[] { COLUMN_ID_INSTALL };
        return db.query(TABLE_COD_INSTALL, columnas, null, null, null, null, null);
    }

        /**
         * Unlike cargarCursorUsuario, this projection stops at tipo_printer (index 14) and omits
         * id_distribuidor; since _id is unique the cursor holds at most one row.
         */
        public Cursor cargarCursorUsuarioPorID(String codigo) {
            String[] columnas = new String[] { COLUMN_ID, COLUMN_USUARIO,
                    COLUMN_CONTRASENIA, COLUMN_NOMBRECAJERO, COLUMN_PINVENTA,
                    COLUMN_NOMBRE_COMERCIAL,COLUMN_PUNTO_VENTA_ID,
                    COLUMN_APELLIDOS,COLUMN_TELEFONO,COLUMN_EMAIL,
                    COLUMN_DIRECCION,COLUMN_TOKEN,COLUMN_TIPOUSUARIO,
                    COLUMN_IMPRESORA,COLUMN_TIPO_PRINTER
            };
            return db.query(TABLE_NAME, columnas, ""+ COLUMN_ID + "=?",
                    new String[] { String.valueOf(codigo) }, null, null, "1");
        }

    /**
     * The literal 1 is compared with a text column, so SQLite applies text affinity to it and rows
     * storing "1" match; results come in ascending _id order with only two columns (index 0 _id,
     * index 1 usuario).
     */
    public Cursor cargarCursorCajeros() {
        String[] columnas = new String[] { COLUMN_ID, COLUMN_USUARIO};

        return db.query(TABLE_NAME, columnas, ""+ COLUMN_TIPOUSUARIO + "=1",
                null, null, null, "_id ASC");
    }

        /**
         * PINs are not unique in the schema, so several rows can match; ascending _id order puts
         * the lowest id first.
         */
        public Cursor cargarCursorCajerosPorPin(String pin_venta) {
            String[] columnas = new String[] { COLUMN_ID, COLUMN_USUARIO,
                    COLUMN_CONTRASENIA, COLUMN_NOMBRECAJERO, COLUMN_PINVENTA,
                    COLUMN_NOMBRE_COMERCIAL,COLUMN_PUNTO_VENTA_ID,
                    COLUMN_APELLIDOS,COLUMN_TELEFONO,COLUMN_EMAIL,
                    COLUMN_DIRECCION,COLUMN_TOKEN,COLUMN_TIPOUSUARIO,
                    COLUMN_IMPRESORA,COLUMN_TIPO_PRINTER
            };
            return db.query(TABLE_NAME, columnas, ""+ COLUMN_PINVENTA + "= ?",
                    new String[] { String.valueOf(pin_venta) }, null, null, "_id ASC");
        }

    /**
     * Same projection and ordering as the PIN lookup, matched on the exact token string.
     */
    public Cursor cargarCursorCajerosPorToken(String token) {
        String[] columnas = new String[] { COLUMN_ID, COLUMN_USUARIO,
                COLUMN_CONTRASENIA, COLUMN_NOMBRECAJERO, COLUMN_PINVENTA,
                COLUMN_NOMBRE_COMERCIAL,COLUMN_PUNTO_VENTA_ID,
                COLUMN_APELLIDOS,COLUMN_TELEFONO,COLUMN_EMAIL,
                COLUMN_DIRECCION,COLUMN_TOKEN,COLUMN_TIPOUSUARIO,
                COLUMN_IMPRESORA,COLUMN_TIPO_PRINTER
        };
        return db.query(TABLE_NAME, columnas, ""+ COLUMN_TOKEN + "= ?",
                new String[] { String.valueOf(token) }, null, null, "_id ASC");
    }


    /**
     * Returns only four columns, indexed 0 usuario, 1 contrasenia, 2 nombre_cajero, 3 token, for
     * every user row ordered by usuario.
     */
    public Cursor getUsuarioContrasenia(){
            String[] columnas = new String[] { COLUMN_USUARIO,
                    COLUMN_CONTRASENIA, COLUMN_NOMBRECAJERO,COLUMN_TOKEN};
            return db.query(TABLE_NAME, columnas, null, null, null, null, "1");
        }

    /**
     * mesConsulta is placed into the SQL text rather than bound as an argument, so it is read as
     * an SQL expression: passing "3" yields the condition mes_consulta=3.
     */
    public Cursor getGananciasMesActual(String mesConsulta){
        String[] columnas = new String[] { COLUMN_ID_GANANCIA, COLUMN_FECHA,
                COLUMN_MONTO, COLUMN_ID_PUNTOVENTA,COLUMN_MES_CONSULTA,COLUMN_ESTADO};
        return db.query(TABLE_GANANCIAS, columnas, ""+ COLUMN_MES_CONSULTA + "="+mesConsulta, null, null, null, "1");
    }

    /**
     * Order "1" sorts by the text id column, so ids compare as strings, e.g. "10" comes before
     * "9".
     */
    public Cursor getGanancias(){
        String[] columnas = new String[] { COLUMN_ID_GANANCIA, COLUMN_FECHA,
                COLUMN_MONTO, COLUMN_ID_PUNTOVENTA,COLUMN_MES_CONSULTA,COLUMN_ESTADO};

        return db.query(TABLE_GANANCIAS, columnas, null, null, null, null, "1");
    }

    /**
     * The indexes 0 to 5 follow the projection order in getGanancias; reordering that array would
     * feed values into the wrong setters. An empty table gives an empty list.
     */
    public List<datosGanancias> getGananciasList(){
        List<datosGanancias> listaGanancias = new ArrayList<datosGanancias>();
        Cursor cursor = getGanancias();

        while (cursor.moveToNext()){
            datosGanancias ganancias = new datosGanancias();
            ganancias.setIdGanancia(cursor.getString(0));
            ganancias.setFechaGanancia(cursor.getString(1));
            ganancias.setMontoGanancia(cursor.getString(2));
            ganancias.setIdPuntoventa(cursor.getString(3));
            ganancias.setMesGanancia(cursor.getString(4));
            ganancias.setEstado(cursor.getString(5));
            listaGanancias.add(ganancias);
        }
        return listaGanancias;
    }

    /**
     * Exact string match on fecha; an empty cursor means no earnings row has that date.
     */
    public Cursor verificarGananciaExiste(String fecha){
        String[] columnas = new String[] { COLUMN_ID_GANANCIA, COLUMN_FECHA,
                COLUMN_MONTO, COLUMN_ID_PUNTOVENTA,COLUMN_MES_CONSULTA, COLUMN_ESTADO};
        return db.query(TABLE_GANANCIAS, columnas, COLUMN_FECHA+"=?", new String[] { fecha }, null, null, "1");
    }

        /**
         * Deletes by _id only; an id with no matching row removes nothing.
         */
        public void deleteUsuario(String id) {
            String where = COLUMN_ID + "=?";
            db.delete(TABLE_NAME, where, new String[] { String.valueOf(id) });
        }

    /**
     * Sets estado to 1, stored as text because of the column type, on every row sharing this id.
     */
    public void actualizarEstadoGanancia(String id) {
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_ESTADO, 1);
        String where = COLUMN_ID_GANANCIA + "=?";
        String[] whereArgs = {id};
        db.update(TABLE_GANANCIAS,valores, where, whereArgs);
    }


    /**
     * Passing a null where clause deletes every earnings row; the table itself stays.
     */
    public void borrarDatosGanancias(){
        db.delete(TABLE_GANANCIAS,null,null);
    }

    /**
     * Matched by punto_venta_id rather than _id, so every user row of that point of sale receives
     * the same printer and printer type.
     */
    public void actualizarPrinter(String impresora, String tipoPrinter, String puntoVenta) {
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_IMPRESORA, impresora);
        valores.put(COLUMN_TIPO_PRINTER, tipoPrinter);

        String where = COLUMN_PUNTO_VENTA_ID + "=?";
        String[] whereArgs = {puntoVenta};

        db.update(TABLE_NAME,valores, where, whereArgs);
    }





}
