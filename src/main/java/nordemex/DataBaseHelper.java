package nordemex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt database shipped in the app's assets, copying it into DB_PATH on first use
 * instead of creating tables with SQL.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "/data/data/com.zenvador.zenvador/databases/";
    private static String DB_NAME = "PagosMuliples.sqlite";
    //Instance of SQLiteDatabase
    private SQLiteDatabase myDataBase;
    //Instance of Context
    private final Context myContext;
    /**
     * Contructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context){
        // Version 1 with empty onCreate and onUpgrade: the schema comes entirely from the copied
        // asset file.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        // The copy happens in the constructor, so the file is in place before any open call.
        createDataBase();
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() {
        try {
            boolean dbExist = checkDataBase();
            if (!dbExist) {
                //By calling this method and empty database will be created into the default system path
                //of your application so we are going to be able to overwrite that database with our database.
                this.getReadableDatabase();
                copyDataBase();
            }
        } catch (Exception e) {
            throw new RuntimeException("No se pudo copiar la base de datos " + DB_NAME, e);
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // Opening read-only serves only as an existence test. A failure here is read as "not
            // copied yet".
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database does't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }


    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() {
        try {
            //Open your local db as the input stream
            InputStream myInput = myContext.getAssets().open(DB_NAME);
            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}

    public SQLiteDatabase openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        return myDataBase;
    }

    @Override
    public synchronized void close() {
        // myDataBase is set only by openDataBase, so it may still be null here.
        if(myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }




}
