package nordemex;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Lookup tables for vehicle types, brands, models and cities.
 */
public class DBManagerSeguros {

	private final SQLiteDatabase db;

	public DBManagerSeguros(Context ctx) {
		DbHelper helper = new DbHelper(ctx);
		db = helper.getWritableDatabase();
	}
	
	// ---- Tabalas seguros
	public static final String tbl_ciudades = "ciudades";
	public static final String tbl_veh_tipos = "tipos";
	public static final String tbl_veh_marcas = "marcas";
	public static final String tbl_veh_modelos = "modelos";

	public static final String col_id = "id";
	public static final String col_nombre = "nombre";
	public static final String col_marca_id = "marca_id";

	// ---- CRAR TABLAS
	public static final String CREATE_TABLE_TIPOS = "create table tipos (" + col_id + " text," + col_nombre + " text)";
	public static final String CREATE_TABLE_MARCAS = "create table marcas (" + col_id + " text," + col_nombre + " text)";
	/**
	 * marca_id points at an id in marcas. The schema declares no foreign key, so nothing checks
	 * that the brand exists.
	 */
	public static final String CREATE_TABLE_MODELOS = "create table modelos (" + col_id
			+ " text," + col_nombre + " text," + col_marca_id + " text)";
	public static final String CREATE_TABLE_CIUDADES = "create table ciudades (" + col_id
			+ " text," + col_nombre + " text)";
	
	/**
	 * Contenedor de valores
	 * 
	 * @param id
	 * @param nombre
	 * @return
	 */
	private ContentValues getValores(String id, String nombre) {

		ContentValues values = new ContentValues();

		values.put(col_id, id);
		values.put(col_nombre, nombre);

		return values;
	}

	/**
	 * Contenedor de valores de modelos
	 * 
	 * @param id
	 * @param nombre
	 * @param marcaid
	 * @return
	 */
	private ContentValues getValoresModelos(String id, String nombre, String marcaid) {

		ContentValues values = new ContentValues();

		values.put(col_id, id);
		values.put(col_nombre, nombre);
		values.put(col_marca_id, marcaid);

		return values;
	}

	

	/**
	 * Inserta valores Tab. "tipos"
	 * 
	 * @param id
	 * @param descripcion
	 */
	public void insertarTipos(String id, String descripcion) {

		db.insert(tbl_veh_tipos, null, getValores(id, descripcion));
	}

	/**
	 * Inserta valores Tab. "marcas"
	 * 
	 * @param id
	 * @param descripcion
	 */
	public void insertarMarcas(String id, String descripcion) {

		db.insert(tbl_veh_marcas, null, getValores(id, descripcion));
	}

	/**
	 * Inserta valores Tab. "modelos"
	 * 
	 * @param id
	 * @param nombre
	 * @param marcaid
	 */
	public void insertarModelos(String id, String nombre, String marcaid) {

		// Only modelos takes three columns. The other tables use getValores.
		db.insert(tbl_veh_modelos, null, getValoresModelos(id, nombre, marcaid));
	}

	/**
	 * Inserta valores Tab. "ciudades"
	 * 
	 * @param id
	 * @param nombre
	 */
	public void insertarCiudades(String id, String nombre) {

		db.insert(tbl_ciudades, null, getValores(id, nombre));
	}

}
