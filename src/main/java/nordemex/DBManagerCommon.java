/*
 * Stores and reads customer answer rows in the respuesta_cliente table through one writable
 * SQLiteDatabase opened in the constructor. insertar builds the row with getContentValues,
 * getRespuestaCliente selects rows by codigo, and deleteRespuesta empties the table.
 */
package nordemex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerCommon {

	private final SQLiteDatabase db;

	public DBManagerCommon(Context ctx) {
		DbHelper helper = new DbHelper(ctx);
		// Every method uses this handle, so the database is opened once per manager instance.
		db = helper.getWritableDatabase();
	}
	
	/**************************************************************
	 * Table Respuesta cliente
	 **************************************************************/
	public static final String table_respuesta_cliente = "respuesta_cliente";
	public static final String column_id = "id";
	public static final String column_texto = "texto";
	public static final String column_codigo = "codigo";
	public static final String column_tipo_respuesta = "tipo_respuesta";
	
	public static final String create_table_respuesta_cliente = "create table "
			+ table_respuesta_cliente + " (" 
			+ column_id + " integer primary key autoincrement, " 
			+ column_texto + " text," 
			+ column_codigo + " text," 
			+ column_tipo_respuesta + " text" + ")";
	
	/**
	 * Inserta respuesta del cliente
	 * @param id Id
	 * @param texto Valor
	 * @param codigo Codigo
	 * @param tiporespuesta Tipo de respuesta
	 */
	public void insertar(String id, String texto, String codigo, String tiporespuesta) {

		// The id is put into the row explicitly, so a caller-supplied id takes the place of the
		// autoincrement key; a duplicate id makes SQLiteDatabase.insert return -1 instead of
		// throwing.
		db.insert(table_respuesta_cliente, null, getContentValues(id, texto, 
				codigo, tiporespuesta));
	}
	
	/**
	 * Recuperar respuesta del cliente
	 */
	public Cursor getRespuestaCliente(String codigo) {

		String[] columns = new String[] { column_codigo, column_texto };
		String selection = column_codigo + "= ?";

		// Returns only codigo and texto, as columns 0 and 1, for rows whose codigo equals the
		// bound argument; the caller owns the cursor and must close it.
		return db.query(table_respuesta_cliente, columns, selection, new String[] { codigo }, null, null, null);
	}
	
	/**
	 * Contenedor de valores, tabla respuesta_cliente
	 */
	private ContentValues getContentValues(String id, String texto,
			String codigo, String tiporespuesta) {

		ContentValues values = new ContentValues();

		values.put(column_id, id);
		values.put(column_texto, texto);
		values.put(column_codigo, codigo);
		values.put(column_tipo_respuesta, tiporespuesta);

		return values;
	}

	/**
	 * Elimina todo el contenido de la tabla respuesta_cliente
	 */
	public void deleteRespuesta() {

		// A null where clause deletes every row.
		db.delete(table_respuesta_cliente, null, null);
	}

}
