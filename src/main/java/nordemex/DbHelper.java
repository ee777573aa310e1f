/*
 * Opens or creates PagosMuliples.sqlite at schema version 5 through SQLiteOpenHelper. A fresh
 * install builds every table in onCreate, three of them from DBManagerUsuarios' CREATE strings,
 * while an existing database below version 5 is migrated step by step in onUpgrade.
 */
package nordemex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "PagosMuliples.sqlite";
    private final static String SQL_DELETE = "DROP TABLE IF EXISTS " + DB_NAME;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; new installs only
     * run onCreate with the full current schema.
     */
    private final static int DB_SCHEME_VERSION = 5;
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_SCHEME_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBManagerUsuarios.CREATE_TABLE_USUARIOS);
        db.execSQL(DBManagerUsuarios.CREATE_TABLE_GANANCIAS);
        db.execSQL(DBManagerUsuarios.CREATE_TABLE_COD_INSTALL);
        db.execSQL("create table recargas_ventas (_id integer primary key autoincrement, telefono text,monto text,producto_id text,fecha_hora text,venta_id text,id_cajero text,estado_id text);");
        db.execSQL("create table productos (id_producto text,id_tipo text,estado text);");
        db.execSQL("create table productos_config (id_producto text,id_tipo text,id_categoria_producto text,estado text,monto_paquetico text,producto_desc text);");
        db.execSQL("create table respuesta_cliente (id integer primary key autoincrement, texto text,codigo text,tipo_respuesta text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // apply each schema step between the installed and the current version
        for(int version=oldVersion+1;version<=newVersion;version++){

            // Only step 5 changes the schema; other steps fall through with no case. Example:
            // upgrading from 3 runs versions 4 and 5, adding the two columns once.
            switch (version){

                case 5:

                    db.execSQL("ALTER TABLE productos_config ADD COLUMN monto_paquetico string;");
                    db.execSQL("ALTER TABLE productos_config ADD COLUMN producto_desc string;");
                    break;
            }



        }

    }
}
