/*
 * Keeps local SQLite records of sales in recargas_ventas and product lists in productos and
 * productos_config, all through one writable database opened in the constructor. Sales are written
 * by insertar or guardarNuevaVenta, changed by actulizarEstadoVenta, and read back as cursors or
 * as datosTransVentas lists. getRecargasList totals the estado 0 sales in a date range, and
 * getRecargasListAnulables keeps the sales still inside a per-product time window measured with
 * minutosTranscurridos. Product rows are inserted one at a time and cleared table by table with
 * the delete methods.
 */
package nordemex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvador.zenvadorV2.datosTransVentas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DBManagerRecargasAnular {

	private final SQLiteDatabase db;

	public DBManagerRecargasAnular(Context ctx) {
		DbHelper helper = new DbHelper(ctx);
		db = helper.getWritableDatabase();
	}

	/**************************************************************
	 * Table Recargas Ventas
	 **************************************************************/
	public static final String TABLE_NAME = "recargas_ventas";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TELEFONO = "telefono";
	public static final String COLUMN_MONTO = "monto";
	public static final String COLUMN_PRODUCTO_ID = "producto_id";
	public static final String COLUMN_FECHA_HORA = "fecha_hora";
	public static final String COLUMN_VENTA_ID = "venta_id";
	public static final String COLUMN_ID_CAJERO = "id_cajero";
	public static final String COLUMN_ESTADO = "estado_id";

	/**
	 * Column order here fixes the indices that later code reads by position: 0 _id, 1 telefono, 2
	 * monto, 3 producto_id, 4 fecha_hora, 5 venta_id, 6 id_cajero, 7 estado_id.
	 */
	public static final String CREATE_TABLE_VENTAS = "create table "
			+ TABLE_NAME + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_TELEFONO
			+ " text," + COLUMN_MONTO + " text," + COLUMN_PRODUCTO_ID
			+ " text," + COLUMN_FECHA_HORA + " text," + COLUMN_VENTA_ID
			+ " text," + COLUMN_ID_CAJERO + " text," + COLUMN_ESTADO + " text"
			+ ");";
	
	
	
	/**************************************************************
	 * Table productos_config
	 **************************************************************/	
	public static final String productos_config = "productos_config";
	public static final String COLUMN_ID_PRODUCTO_CONFIG = "id_producto";
	public static final String COLUMN_ID_TIPO_CONFIG = "id_tipo";
	public static final String COLUMN_ESTADO_PRODUCTO_CONFIG = "estado";
	public static final String COLUMN_ID_CATEGORIA_PRODUCTO = "id_categoria_producto";
	public static final String COLUMN_MONTO_PAQUETICO = "monto_paquetico";
	public static final String COLUMN_PRODUCTO_DESC = "producto_desc";

	
	/**
	 * productos_config shares the column names id_producto, id_tipo and estado with productos, so
	 * the productos constants also work on this table.
	 */
	public static final String CREATE_TABLE_PRODUCTOS_CONFIG = "create table "
			+ productos_config + " (" + COLUMN_ID_PRODUCTO_CONFIG
			+ " text," + COLUMN_ID_TIPO_CONFIG + " text,"
			+ COLUMN_ID_CATEGORIA_PRODUCTO + " text,"
			+ COLUMN_ESTADO_PRODUCTO_CONFIG + " text,"
			+ COLUMN_MONTO_PAQUETICO + " text," 
			+ COLUMN_PRODUCTO_DESC + " text);";
	
	
	/**************************************************************
	 * Table productos
	 **************************************************************/
	public static final String productos = "productos";
	public static final String COLUMN_ID_PRODUCTO = "id_producto";
	public static final String COLUMN_ID_TIPO = "id_tipo";
	public static final String COLUMN_ESTADO_PRODUCTO = "estado";

	public static final String CREATE_TABLE_PRODUCTOS = "create table "
			+ productos + " (" + COLUMN_ID_PRODUCTO
			+ " text," + COLUMN_ID_TIPO + " text,"
			+ COLUMN_ESTADO_PRODUCTO + " text);";

	/**
	 * Inserta registro en la base de datos
	 */
	public void insertar(String telefono, String monto, String productoId,
			String fechaHora, String ventaId, String id_cajero, String estado) {

		// All values are stored as text; _id is left out, so SQLite assigns the next autoincrement
		// key.
		db.insert(TABLE_NAME, null, getContenedorValores(telefono, monto,
				productoId, fechaHora, ventaId, id_cajero, estado));
	}

	
	public void insertarProducto(String id_producto,String id_tipo, String estado){
		db.insert(productos, null, getContenedorProductos(id_producto, id_tipo, estado));
	}
	
	public void insertarProductoConfig(String id_producto,String id_tipo, String estado, String id_categoria_producto, String monto_paquetico,String producto_desc){
		db.insert(productos_config, null, getContenedorProductosConfig(id_producto, id_tipo, estado, id_categoria_producto, monto_paquetico, producto_desc));
	}
	

	/**
	 * Contenedor de valores
	 */
	private ContentValues getContenedorValores(String telefono, String monto,
			String productoId, String fechaHora, String ventaId,
			String id_cajero, String estado) {

		ContentValues values = new ContentValues();

		values.put(COLUMN_TELEFONO, telefono);
		values.put(COLUMN_MONTO, monto);
		values.put(COLUMN_PRODUCTO_ID, productoId);
		values.put(COLUMN_FECHA_HORA, fechaHora);
		values.put(COLUMN_VENTA_ID, ventaId);
		values.put(COLUMN_ID_CAJERO, id_cajero);
		values.put(COLUMN_ESTADO, estado);

		return values;
	}
	
	private ContentValues getContenedorProductos(String id_producto, String id_tipo, String estado){
		ContentValues values = new ContentValues();

		values.put(COLUMN_ID_PRODUCTO, id_producto);
		values.put(COLUMN_ID_TIPO, id_tipo);
		values.put(COLUMN_ESTADO_PRODUCTO, estado);
		
		return values;
	}
	
	/**
	 * Uses the productos constants for the first three keys; their strings match the
	 * productos_config columns, so the values land in the right columns.
	 */
	private ContentValues getContenedorProductosConfig(String id_producto, String id_tipo, String estado, String id_categoria_producto,String monto_paquetico, String producto_desc){
		ContentValues values = new ContentValues();

		values.put(COLUMN_ID_PRODUCTO, id_producto);
		values.put(COLUMN_ID_TIPO, id_tipo);
		values.put(COLUMN_ESTADO_PRODUCTO, estado);
		values.put(COLUMN_ID_CATEGORIA_PRODUCTO, id_categoria_producto);
		values.put(COLUMN_MONTO_PAQUETICO, monto_paquetico);
		values.put(COLUMN_PRODUCTO_DESC, producto_desc);
		
		return values;
	}

	/**
	 * Insertar 5 registros vacios para reset
	 * 
	 */
	public void insertarInicioAnularVenta() {

		// Each placeholder row has empty text in every field and estado "2". Both getRecargasList
		// totals and the cancellable list need estado 0, so these rows are never counted or
		// listed.
		for (int i = 0; i < 5; i++) {
			insertar("", "", "", "", "", "", "2");
		}
	}
	
	
	
	public Cursor cargarListaProductos(String id_tipos){
		String columns[] = new String[] { COLUMN_ID_PRODUCTO_CONFIG,
				COLUMN_ID_TIPO_CONFIG, COLUMN_ESTADO_PRODUCTO_CONFIG,COLUMN_MONTO_PAQUETICO, COLUMN_PRODUCTO_DESC };
		// id_tipos is pasted into the IN list as written, so it must already be a comma-separated
		// list; for example "1,4" gives "estado = 1 and id_tipo in (1,4)".
		String selection =  COLUMN_ESTADO_PRODUCTO_CONFIG + " = 1 and "+COLUMN_ID_TIPO+" in ("+id_tipos+")";
			
			return db.query(productos_config, columns, selection, null, null, null, COLUMN_ID_PRODUCTO + " ASC");
	}

	public Cursor cargarListaProductoConfig(){
		String columns[] = new String[] { COLUMN_ID_PRODUCTO_CONFIG, COLUMN_ID_TIPO_CONFIG, COLUMN_ESTADO_PRODUCTO_CONFIG };
		
		// Returns all rows, active or not, with only their id, type and state.
		return db.query(productos_config, columns, null, null, null, null, COLUMN_ID_PRODUCTO + " ASC");
	}
	
	public Cursor cargarListaCategoriaProducto(){
		String columns[] = new String[] { COLUMN_ID_CATEGORIA_PRODUCTO };
		String selection =  COLUMN_ESTADO_PRODUCTO_CONFIG + " = 1 ";
		
		// distinct together with grouping by id_categoria_producto returns one row for each
		// category that has at least one active product.
		return db.query(true, productos_config, columns, selection, null, COLUMN_ID_CATEGORIA_PRODUCTO, null, COLUMN_ID_PRODUCTO + " ASC", null);
	}
	
	public Cursor cargarListaCategoriaPagosFacil(){
		String columns[] = new String[] { COLUMN_ID_TIPO };
		String selection =  COLUMN_ESTADO_PRODUCTO_CONFIG + " = 1 and "+COLUMN_ID_CATEGORIA_PRODUCTO+" = 8";
		
		// Same pattern for id_tipo, limited to active rows whose category value is 8.
		return db.query(true, productos_config, columns, selection, null, COLUMN_ID_TIPO, null, COLUMN_ID_PRODUCTO + " ASC", null);
	}
	
	public Cursor cargarListaProductos(){
		
		String columns[] = new String[] { COLUMN_ID_PRODUCTO, COLUMN_ID_TIPO, COLUMN_ESTADO_PRODUCTO };
		
		return db.query(productos, columns, null, null, null, null, COLUMN_ID_PRODUCTO + " ASC");
	}
	
	public Cursor cargarListaProductosDisponibles(){
		String columns[] = new String[] { COLUMN_ID_PRODUCTO, COLUMN_ID_TIPO, COLUMN_ESTADO_PRODUCTO };
		
		// Lists active products whose id has no active row in productos_config; a product whose
		// config row has another estado still appears. Each row carries every productos column
		// because of SELECT *.
		String query = "SELECT * from "+productos+" where "+COLUMN_ESTADO_PRODUCTO+" = 1 and "+COLUMN_ID_PRODUCTO+" not in (select "+COLUMN_ID_PRODUCTO+" from "+ productos_config+" where "+COLUMN_ESTADO_PRODUCTO_CONFIG+" = 1)";
		
		return db.rawQuery(query, null);
	}
	
	
	
	
	/**
	 * Obtiene todas los registros de la tabla recargas_ventas
	 * @return Cursor
	 */
	public Cursor cursorListaVentas() {

		String[] columns = new String[] { COLUMN_ID, COLUMN_TELEFONO, COLUMN_MONTO,
				COLUMN_PRODUCTO_ID, COLUMN_FECHA_HORA, COLUMN_VENTA_ID,
				COLUMN_ID_CAJERO, COLUMN_ESTADO };

		// Rows come back in key order, the order in which insertar created them.
		return db.query(TABLE_NAME, columns, null, null, null, null,COLUMN_ID + " ASC");
	}
	
	/**
	 * Obtiene todas los registros de la tabla recargas_ventas entre fechas por unicamente dia
	 * @return Cursor
	 */
	public Cursor cursorListaVentasPorFechas(String fecha1, String fecha2) {

		String[] columns = new String[] { COLUMN_ID, COLUMN_TELEFONO, COLUMN_MONTO,
				COLUMN_PRODUCTO_ID, COLUMN_FECHA_HORA, COLUMN_VENTA_ID,
				COLUMN_ID_CAJERO, COLUMN_ESTADO };
		
		// Only the day part of each side is compared and BETWEEN is inclusive, so a sale late on
		// the fecha2 day still matches. fecha_hora must be in a format strftime can read, such as
		// "yyyy-MM-dd HH:mm:ss"; rows with an empty fecha_hora give NULL and are left out.
		String query = "SELECT * from "+TABLE_NAME+" where strftime('%Y-%m-%d', "+COLUMN_FECHA_HORA+") BETWEEN strftime('%Y-%m-%d',?) and strftime('%Y-%m-%d',?)";
		
		// Both dates are bound as arguments, lower bound first; if fecha1 falls after fecha2, no
		// row matches.
		return db.rawQuery(query, new String[] { fecha1, fecha2 });
	}

	/**
	 * Filtra registro por VentaID como parametro
	 * 
	 * @return Cursor
	 */
	public Cursor cursorListaVentasPorVentaID(String ventaID) {

		String[] columns = new String[] { COLUMN_ID, COLUMN_TELEFONO, COLUMN_MONTO,
				COLUMN_PRODUCTO_ID, COLUMN_FECHA_HORA, COLUMN_VENTA_ID,
				COLUMN_ID_CAJERO, COLUMN_ESTADO };

		String selection = COLUMN_VENTA_ID + "= ?";

		// Several rows may share a venta_id; all of them are returned in key order.
		return db.query(TABLE_NAME, columns, selection, new String[] { ventaID }, null, null,
				COLUMN_ID + " ASC");
	}

	/**
	 * Lista de ventas realizadas en determinado rango de fechas
	 * @return List<datosTransVentas>
	 */
	public List<datosTransVentas> getRecargasList(String fechaIni, String fechaFin) {

		List<datosTransVentas> list = new ArrayList<datosTransVentas>();
		Cursor cursor = cursorListaVentasPorFechas(fechaIni, fechaFin);
		
		// Running totals over estado 0 rows only. Each item gets the totals so far, so the last
		// item holds the totals for the whole range.
		double sumatrans = 0;
		int contadortrans = 0;
		while (cursor.moveToNext()) {

			datosTransVentas trans = new datosTransVentas();
			
			int estado = cursor.getInt(7);
		
			if(estado == 0){
				// monto is parsed as a double, so a non-numeric amount on an estado 0 row throws
				// NumberFormatException. Example: amounts 10 (estado 0), 5 (estado 1), 20 (estado
				// 0) give items carrying count/sum 1/10, 1/10, 2/30.
				sumatrans = sumatrans + Double.valueOf(cursor.getString(2));	
				contadortrans++;
			}
		
			trans.setIdtrans(cursor.getString(5));
			
			trans.setNotel(cursor.getString(1));
			trans.setFecha(cursor.getString(4));
			trans.setMonto(cursor.getString(2));
			// producto_id is stored as text but is read here as an int.
			trans.setIdproducto(cursor.getInt(3));
		
			trans.setEstado(cursor.getInt(7));
			
			trans.setContadorTrans(contadortrans);
			trans.setSumaTrans(sumatrans);
			
			list.add(trans);

		}// while
		return list;
	}

	/**
	 * Lista de ventas realizadas para anular
	 * @return List<datosTransVentas>
	 */
	public List<datosTransVentas> getRecargasListAnulables() {

		List<datosTransVentas> list = new ArrayList<datosTransVentas>();
		long minutos = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time is formatted and then parsed with the same pattern, so both ends lose
		// their milliseconds and are compared at second precision.
		String fecha = dateFormat.format(new Date());
		Date timeFinal = null;
		Date timeInicial = null;
		
		Cursor cursor = cursorListaVentas();
		while (cursor.moveToNext()) {

			datosTransVentas trans = new datosTransVentas();
			trans.setIdtrans(cursor.getString(5));
			trans.setNotel(cursor.getString(1));
			trans.setFecha(cursor.getString(4));
			trans.setMonto(cursor.getString(2));
			trans.setIdproducto(cursor.getInt(3));
		
			int estado = cursor.getInt(7);
			
			try {
				// A fecha_hora in any other format also throws ParseException, and that row is
				// skipped.
				timeInicial = dateFormat.parse(cursor.getString(4));
				timeFinal = dateFormat.parse(fecha);
			} catch (ParseException e) {
				e.printStackTrace();
				// Sin fecha valida (p. ej. las filas vacias de reinicio) no se puede medir el plazo
				continue;
			}

			// Gives whole minutes, truncated: 7 min 59 s gives 7, so a product 100 sale is still
			// listed, and at 8 min it is dropped.
			minutos = minutosTranscurridos(timeInicial, timeFinal);

			// Cada producto tiene su propio limite de minutos para anular
			if (minutos <= 15 && cursor.getInt(3)== 103 &&  estado == 0) {

				// Only estado 0 rows with producto_id 100, 101, 102 or 103 can reach any add; rows
				// with other products never match a branch.
				list.add(trans);

			}else if(minutos <= 7 && cursor.getInt(3)== 100 &&  estado == 0){
					
					list.add(trans);
				
			}else if(minutos <= 10 && cursor.getInt(3)== 101 &&  estado == 0){
				
				list.add(trans);
			
			}else if(minutos <= 10 && cursor.getInt(3)== 102 &&  estado == 0){
				
				list.add(trans);
				
			}

		}// while


	return list;
}

	/**
	 * Actualiza registro da tabla recargas_ventas parametro "id"
	 */
	private void actulizarRegistro(String id, String telefono, String monto,
			String productoId, String fechaHora, String ventaId,
			String id_cajero, String estado) {

		// Overwrites every column of the row with that _id; a null argument puts NULL into its
		// column.
		db.update(TABLE_NAME, // table name
				getContenedorValores(telefono, monto, productoId, fechaHora,
						ventaId, id_cajero, estado), // contenedor de datos
				COLUMN_ID + "=?", new String[] { id });
	}

	/**
	 * Guarda una nueva venta, incrementando el registro en la tabala
	 * recargas_ventas
	 */
	public void guardarNuevaVenta(String telefono, String monto,
			String productoId, String fechaHora, String ventaId,
			String id_cajero, String estado) {

		// Same as insertar; the new row gets the next _id.
		insertar(telefono, monto, productoId, fechaHora, ventaId, id_cajero,estado);
		
	}

	/**
	 * Actualiza estado de venta realizada
	 * 
	 * @param ventaId
	 * @param estado
	 */
	public void actulizarEstadoVenta(String ventaId, String estado) {

		// New value for one column
		ContentValues values = new ContentValues();
		values.put(COLUMN_ESTADO, estado);

		// Which row to update, based on the venta_id
		String selection = COLUMN_VENTA_ID + "=?";
		String[] selectionArgs = { ventaId };

		// Updates every row with this venta_id, so rows sharing a venta_id all change together; an
		// unknown id changes nothing.
		db.update(TABLE_NAME, values, selection, selectionArgs);
	}
	
	


	/**
	 * Calcula los minutos transcurridos de una compra anulable
	 * 
	 * @param inicio
	 * @param fin
	 * @return long
	 */
	public long minutosTranscurridos(Date inicio, Date fin) {

		long milisegundos = 0, minutos = 0;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		milisegundos = fin.getTime() - inicio.getTime();

		milisegundos = milisegundos / 1000;
		minutos = (milisegundos / 60);
		
		c1.setTime(inicio);
		c2.setTime(fin);
		
		long tiempo1 = c1.getTimeInMillis();
		long tiempo2 = c2.getTimeInMillis();

		// Same millisecond difference as above. Integer division truncates toward zero, so 150 s
		// gives 2, and a fin 90 s before inicio gives -1, which passes every <= test in
		// getRecargasListAnulables.
		minutos = ((tiempo2 - tiempo1) / 1000) / 60;

		return minutos;
	}
	
	public void deleteProducto(){
		// A null where clause removes every row of productos.
		db.delete(productos, null, null);
	}
	
	public void deleteProductoConfig(){
		// Once productos_config is empty, cargarListaProductosDisponibles lists every active
		// product.
		db.delete(productos_config, null, null);
	}
}
