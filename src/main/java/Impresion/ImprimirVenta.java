/*
 * Prints sale receipts, prepaid tickets and two kinds of sales report on whichever printer the
 * stored user record selects. Each public print method opens the user cursor and reads the printer
 * type from column 14 and the assigned printer from column 13. A type of "0" sends the output
 * through ImpresionBT over Bluetooth. Otherwise an assigned printer leads to a ThreadPoolManager
 * task that drives either the iWoyouService binder or the IPosPrinterService binder, chosen by
 * GlobalsVar.isSunmiV1s. With no assigned printer, a text dump goes through Cprinter. The binders
 * and callbacks are copied from GlobalsVar at construction, the widened logo is cached in a field,
 * and the lookup helpers turn numeric codes into printed text.
 */
package Impresion;

import Impresion.JicaiQ2.ThreadPoolManager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.RemoteException;
import android.pt.Cprinter;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;
import com.zenvador.zenvadorV2.BaseActivity;
import com.zenvador.zenvadorV2.R;
import com.zenvador.zenvadorV2.datosResumenVentas;
import com.zenvador.zenvadorV2.datosVentasCajeros;
import com.zenvador.zenvadorV2.printerhelper.utils.ESCUtil;

import nordemex.DBManagerUsuarios;

import helpers.GlobalsVar;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Although it extends BaseActivity, the class is built with new and a Context. Every print method
 * needs that Context for the DBManagerUsuarios helper, the logo resource and ImpresionBT.
 */
public class ImprimirVenta extends BaseActivity {
    /**
     * Set once by the constructor and used for the user database, resource decoding and Bluetooth
     * printing. IPos tasks call context.getResources() inside run, so it must still be usable when
     * a queued task finally runs.
     */
    private Context context;
    /**
     * Fixed list of 21 character-set names at indexes 0 to 20. Inserting or reordering an entry
     * changes which name every later index refers to.
     */
    private String[] mStrings    = {"CP437", "CP850", "CP860", "CP863", "CP865", "CP857",
            "CP737", "CP928", "Windows-1252", "CP866", "CP852", "CP858",
            "CP874", "Windows-775", "CP855", "CP862", "CP864", "GB18030",
            "BIG5", "KSC5601", "utf-8"};

    /**
     * Product ids that ImprimirBT prints with the FACTURA title, the Contrato label and a client
     * line. The ids are one pipe-joined string tested with String.contains, so the match is on
     * substrings, not on whole ids. For example "700" is found, "100" is not, and a shorter text
     * such as "70" is found inside "700".
     */
    private String ListaProductosServicios =  "206|204|203|202|700|701|702|703|704|705|706|300|301|302|303|304|305|306|307|308|500|501|502|503";
    /**
     * IPos printer binder copied from GlobalsVar by the constructor. Only the pool tasks use it,
     * on the route taken when isSunmiV1s is false and a printer is assigned.
     */
    private IPosPrinterService mIPosPrinterService;
    /**
     * iWoyouService binder copied from GlobalsVar by the constructor. It is used inside pool tasks
     * when GlobalsVar.isSunmiV1s is true and a printer is assigned.
     */
    private IWoyouService iWoyouService;
    /**
     * Logo for the iWoyouService route. The first such call on this instance decodes and widens
     * it, and later calls reuse it. The IPos route decodes a fresh copy inside each task instead.
     */
    Bitmap logo;
    private int record;
    /**
     * Remaining balance that ImprimirBT prints under the paid amount only for product id "206".
     * Because the field is public and read during the call, the caller must set it first. At 0.00
     * it prints as ".00" with the "#,###.00" pattern, and a null value makes the unboxing in
     * Double.valueOf throw NullPointerException.
     */
    public Double montoRestante = 0.00;



    /**
     * Callback passed with every IPos service call, taken from GlobalsVar.callbackF when the
     * object is built.
     */
    private IPosPrinterCallback callback = null;
    /**
     * Callback passed with every iWoyouService call, taken from GlobalsVar.iCallback when the
     * object is built.
     */
    private ICallback iCallback = null;

    /**
     * Title for ImprimirBT receipts. Each call resets it to RECARGA and may switch it to FACTURA,
     * so the value stays in the field after the call. The service tasks print final local copies
     * instead of reading the field later.
     */
    private String tituloRecibo="RECARGA";

    /**
     * Label printed before noTelefono. Every ImprimirBT call sets it to Contrato, Poliza or
     * Telefono before any route reads it.
     */
    private String tipoRecibo="";


    /**
     * Copies the four binder and callback references that GlobalsVar holds at this moment. If
     * GlobalsVar is reassigned later, this instance does not see the new values, so an object
     * created before the services are set keeps whatever was there then.
     */
    public ImprimirVenta(Context pContext) {
        context = pContext;
        mIPosPrinterService = GlobalsVar.iPosPrinterService;
        callback = GlobalsVar.callbackF;
        iWoyouService = GlobalsVar.iWoyouService;
        iCallback = GlobalsVar.iCallback;
    }

    /**
     * Forwards the result to BaseActivity first. It then reads only index 0 of both arrays, and
     * only when that permission is WRITE_EXTERNAL_STORAGE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_DENIED: // "permission deny"
                    break;
                case PackageManager.PERMISSION_GRANTED: // "permission granted"
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Prints a prepaid ticket whose product is fixed to code 201, showing the serial noTicket and
     * the paid amount. The receipt number and date are printed exactly as passed. idPlan is read
     * only on the Cprinter route, where Integer.valueOf parses it and diasPlanClickPrepago turns
     * it into a day label.
     */
    public void ImprimirTicketPin(String noTicket, String NoRecibo, String monto, String idPlan, String fecha) {
        DBManagerUsuarios DBManagerUsuarios = new DBManagerUsuarios(context);
        android.database.Cursor cDatosUsuarios = DBManagerUsuarios.cargarCursorUsuario();
        // Precondition: the user table holds at least one row. With an empty cursor, moveToFirst
        // returns false and the getString calls below throw.
        cDatosUsuarios.moveToFirst();

        String tipoImpresora="", impresoraAsignada ="";

        // Column 14 is the printer type and column 13 the assigned printer. Only these two values
        // decide which of the four routes below runs.
        tipoImpresora     = cDatosUsuarios.getString(14);
        impresoraAsignada = cDatosUsuarios.getString(13);

        // A missing printer type is treated like "0" and takes the Bluetooth path.
        if (tipoImpresora == null){ tipoImpresora = "0"; }
        // Column 5 is printed as the merchant name and column 10 as its address on every route of
        // this method.
        String comercio = cDatosUsuarios.getString(5);
        String direccion = cDatosUsuarios.getString(10);
        String lema = cDatosUsuarios.getString(8);

        // "0" is compared ignoring case. Any other non-null type, whatever its text, selects a
        // service or Cprinter path depending on column 13.
        if(tipoImpresora.equalsIgnoreCase("0")){
            //Impresion BlueTooth
            try
            {
                // The Bluetooth printer must be found and opened before any sendData call and
                // closed at the end. An IOException from any step jumps straight to the catch, so
                // closeBT runs only when every send has succeeded.
                ImpresionBT printer = new ImpresionBT(context);
                printer.findBT();
                printer.openBT();
                printer.sendData("");

                printer.setBold(true);
                // setAlign(100) is used before the heading, title and amount lines, and
                // setAlign(102) before the label lines. The order of these calls decides how each
                // following line is laid out.
                printer.setAlign(100);
                printer.sendData("SERVICIOS DEMO");

                printer.setBold(false);
                printer.sendData("La mejor forma de ahorrar tiempo");
                printer.sendData("Tel.: 555-010-0000");
                printer.sendData("");
                printer.setAlign(102);
                printer.sendData("Comercio:");
                printer.sendData(comercio);
                printer.sendData("Direccion:");
                printer.sendData(direccion);
                printer.sendData("");
                printer.sendData("No. Recibo: " + NoRecibo);
                printer.sendData("Fecha: " + fecha);
                printer.sendData("");
                printer.setBold(true);
                printer.setAlign(100);
                printer.sendData(":::::TICKET:::::");
                printer.setBold(false);
                printer.sendData("");
                printer.setAlign(102);
                // The product is always looked up as code 201 in this method, whatever idPlan or
                // noTicket hold.
                printer.sendData("Producto: " +  descripcionProducto(201));
                printer.sendData("");
                printer.sendData("Serial: "+ noTicket );
                printer.sendData("");
                printer.setAlign(100);
                printer.setBold(true);
                printer.sendData("Monto Pagado");
                printer.setBold(false);
                printer.sendData("-------------------------------");
                printer.setBold(true);
                // On this route monto is sent as the caller's text, without the rounding that the
                // Cprinter route applies.
                printer.sendData("RD$ "+ monto );
                printer.setBold(false);
                printer.sendData("-------------------------------");
                printer.sendData("Gracias por preferirnos");
                printer.sendData("");
                printer.sendData("");

                printer.closeBT();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }else if (impresoraAsignada != null){
            // A printer is assigned. GlobalsVar.isSunmiV1s, read at the time of the call, selects
            // the iWoyouService route, and otherwise the IPos route runs.
            if (GlobalsVar.isSunmiV1s) {

                record = 17;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inDensity equal to inTargetDensity, BitmapFactory keeps the resource's own
                // pixel size instead of rescaling it for the screen density. scaleImage then
                // widens only the x axis.
                options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                // This decoding runs on the caller's thread before the task is queued. Only the
                // first call on this instance decodes the logo, and later calls reuse the stored
                // bitmap.
                if (logo == null) {
                    logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo, options);
                    logo = scaleImage(logo);
                }

                // Printing happens on a pool thread after this method has returned, so the caller
                // gets no result. The catch only logs a failing remote call. The task reads the
                // method's effectively final parameters and locals, plus the logo field as it
                // stands when run executes.
                ThreadPoolManager.getInstance().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The logo goes out as raw bytes from ESCUtil.printBitmap rather than
                            // through a text call. This is why it is widened first.
                            iWoyouService.sendRAWData(ESCUtil.printBitmap(logo, 0), iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            // Alignment 1 goes with the heading, title and amount lines and 0 with
                            // the labels. Each text call sets its own alignment, so a line does
                            // not depend on the previous one.
                            iWoyouService.setAlignment(1, iCallback);
                            iWoyouService.printTextWithFont("La mejor forma de ahorrar tiempo", null, 24, iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            iWoyouService.setAlignment(1, iCallback);
                            iWoyouService.printTextWithFont("Tel.: 555-010-0000", null, 24, iCallback);
                            iWoyouService.lineWrap(2, iCallback);
                            iWoyouService.setAlignment(0, iCallback);
                            iWoyouService.printTextWithFont("Comercio: "+comercio, null, 24, iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            iWoyouService.setAlignment(0, iCallback);
                            iWoyouService.printTextWithFont("Direccion: "+ direccion, null, 24, iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            iWoyouService.setAlignment(0, iCallback);
                            iWoyouService.printTextWithFont("No. Recibo: " + NoRecibo, null, 24, iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            iWoyouService.setAlignment(0, iCallback);
                            iWoyouService.printTextWithFont("Fecha: "+ fecha, null, 24, iCallback);
                            iWoyouService.lineWrap(2, iCallback);
                            iWoyouService.setAlignment(1, iCallback);
                            iWoyouService.printTextWithFont("TICKET", null, 32, iCallback);
                            iWoyouService.lineWrap(2, iCallback);
                            iWoyouService.setAlignment(0, iCallback);
                            iWoyouService.printTextWithFont("Producto: " + descripcionProducto(201), null, 24, iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            iWoyouService.setAlignment(0, iCallback);
                            iWoyouService.printTextWithFont("Serial: " , null, 24, iCallback);
                            iWoyouService.lineWrap(2, iCallback);
                            iWoyouService.setAlignment(0, iCallback);
                            // Unlike the Bluetooth layout, the serial is printed on its own line
                            // at size 32, two line feeds below its label.
                            iWoyouService.printTextWithFont(noTicket, null, 32, iCallback);
                            iWoyouService.lineWrap(2, iCallback);
                            iWoyouService.setAlignment(1, iCallback);
                            iWoyouService.printTextWithFont("Monto Pagado", null, 32, iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            iWoyouService.setAlignment(1, iCallback);
                            iWoyouService.printTextWithFont("********************************", null, 24, iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            iWoyouService.setAlignment(1, iCallback);
                            // Bold is switched off, then on for the amount, then off again right
                            // after it, so the lines that follow print at normal weight.
                            iWoyouService.sendRAWData(ESCUtil.boldOff(), iCallback);
                            iWoyouService.sendRAWData(ESCUtil.boldOn(), iCallback);
                            iWoyouService.printTextWithFont("RD$ " + String.valueOf(monto) , null, 32, iCallback);
                            iWoyouService.sendRAWData(ESCUtil.boldOff(), iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            iWoyouService.setAlignment(1, iCallback);
                            iWoyouService.printTextWithFont("********************************", null, 24, iCallback);
                            iWoyouService.lineWrap(2, iCallback);
                            iWoyouService.setAlignment(1, iCallback);
                            iWoyouService.printTextWithFont("Gracias por preferirnos", null, 32, iCallback);
                            iWoyouService.lineWrap(1, iCallback);
                            // The closing line feeds leave blank paper after the last text.
                            iWoyouService.lineWrap(3, iCallback);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                // IPos route. The logo is decoded inside the task on every call, without the
                // density options or the widening from scaleImage used on the other route.
                ThreadPoolManager.getInstance().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap printBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.logo);

                                try {
                            // Calls run strictly in this order on the pool thread.
                            // printerPerformPrint ends the sequence, so any new line belongs
                            // before it.
                            mIPosPrinterService.printBitmap(1, 12, printBitmap, callback);
                            mIPosPrinterService.printBlankLines(1, 10, callback);
                            // Arguments are the text, the font name "ST", a size and an alignment:
                            // 1 for heading and amount lines, 0 for labels. printBlankLines calls
                            // between them set the spacing.
                            mIPosPrinterService.PrintSpecFormatText("La mejor forma de ahorrar tiempo", "ST", 24, 1, callback);
                            mIPosPrinterService.printBlankLines(1, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("Tel.: 555-010-0000", "ST", 24, 1, callback);
                            mIPosPrinterService.printBlankLines(3, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("Comercio: "+comercio, "ST", 24, 0, callback);
                            mIPosPrinterService.printBlankLines(1, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("Direccion: "+direccion, "ST", 24, 0, callback);
                            mIPosPrinterService.printBlankLines(1, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("No. Recibo: "+NoRecibo, "ST", 24, 0, callback);
                            mIPosPrinterService.printBlankLines(1, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("Fecha: "+fecha, "ST", 24, 0, callback);
                            mIPosPrinterService.printBlankLines(1, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("TICKET", "ST", 32, 1, callback);
                            mIPosPrinterService.printBlankLines(3, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("Producto: " + descripcionProducto(201), "ST", 24, 0, callback);
                            mIPosPrinterService.printBlankLines(2, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("Serial: ", "ST", 32, 1, callback);
                            mIPosPrinterService.printBlankLines(1, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText(noTicket, "ST", 48, 1, callback);

                            mIPosPrinterService.printBlankLines(3, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("Monto Pagado", "ST", 32, 1, callback);
                            mIPosPrinterService.printBlankLines(2, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("********************************", "ST", 24, 1, callback);
                            mIPosPrinterService.printBlankLines(1, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("RD$ " + String.valueOf(monto), "ST", 32, 1, callback);
                            mIPosPrinterService.printBlankLines(1, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("********************************", "ST", 24, 1, callback);
                            mIPosPrinterService.printBlankLines(3, 8, callback);
                            mIPosPrinterService.setPrinterPrintAlignment(1,callback);
                            // Of the four layouts in this method, only this IPos one adds a QR
                            // code, and it holds the receipt number.
                            mIPosPrinterService.printQRCode(NoRecibo,4,1,callback);
                            mIPosPrinterService.printBlankLines(2, 8, callback);
                            mIPosPrinterService.PrintSpecFormatText("Gracias por preferirnos", "ST", 32, 1, callback);
                            mIPosPrinterService.printBlankLines(2, 8, callback);
                            // This is the final call of the IPos sequence.
                            mIPosPrinterService.printerPerformPrint(80, callback);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }else{
            double dblMonto =0;
            // Cprinter route. monto is parsed and then rounded to a whole number, rounding halves
            // upward. Storing the long result in a double makes it print with one decimal, so
            // "150.60" becomes 150.6, then 151, and prints as "RD$ 151.0". A non-numeric monto
            // throws NumberFormatException here on the caller's thread, before the printer opens.
            dblMonto = Math.round( Double.valueOf(monto) );
            // The whole ticket is one string, laid out with runs of tabs and spaces.
            // diasPlanClickPrepago returns null for a plan id outside 1 to 6, and concatenation
            // prints that as the text null. A non-numeric idPlan makes Integer.valueOf throw
            // before printing.
            String cadena = "\n \n \t \t \t \t \t \t \t \tSERVICIOS DEMO\n" +
                    "La mejor forma de ahorrar tiempo\n" +
                    "\t \t \t \t \t \t Tel.: 555-010-0000\n \n" +
                    "Comercio: \n"+comercio + "\nDireccion: "+direccion+ "\n \n" +
                    "No. Recibo: " + NoRecibo + "\nFecha: " + fecha + "\n \n \n" +
                    "\t \t \t \t \t \t \t ::::: TICKET :::::\n \n" +
                    "Producto: " + descripcionProducto(201) + "\nCantidad Dias: " + diasPlanClickPrepago(Integer.valueOf(idPlan)) + "\n \n" +
                    "\t \t \t \t \t \t \t \t \t \t \t \t Serial:\n" +
                    "-------------------------------\n" +
                    " \t \t \t \t \t \t\t \t \t \t \t " + noTicket + "\n" +
                    "-------------------------------\n" +
                    "\t \t \t \t \t \t \t \t Monto Pagado\n" +
                    "-------------------------------\n" +
                    " \t \t \t \t \t \t\t \t \t \t \t \t RD$ " + dblMonto + "\n" +
                    "-------------------------------\n" +
                    "\t \t \t \t Gracias por preferirnos \n \n \n \n";
            // The Cprinter is opened, given the text, told to feed paper and then closed, all
            // synchronously on the caller's thread.
            Cprinter cprint = new Cprinter();
            cprint.openPrinter();
            cprint.printString(cadena);
            cprint.setAlignType(1);
            cprint.feedPaper(0xff);
            cprint.closePrinter();
        }
    }

    public void ImprimirXPAY(String valor1, String valor2, String valor3, String valor4, String valor5) {
    }


    /**
     * Prints a sale receipt for any product id, with the paid amount and, for "206", the remaining
     * balance from montoRestante. idProducto must be numeric text, because every layout passes it
     * through Integer.valueOf to get the product name. The Bluetooth and Cprinter routes parse it
     * on the caller's thread, the service routes inside the pool task. noTelefono follows the
     * label chosen from the product id.
     */
    public void ImprimirBT(String NoRecibo, String monto, String idProducto , String noTelefono, String fecha, String cliente) {
        DBManagerUsuarios DBManagerUsuarios = new DBManagerUsuarios(context);

        android.database.Cursor cDatosUsuarios = DBManagerUsuarios.cargarCursorUsuario();
        cDatosUsuarios.moveToFirst();

        String tipoImpresora="", impresoraAsignada ="";

        tipoImpresora = cDatosUsuarios.getString(14);
        impresoraAsignada = cDatosUsuarios.getString(13);

        if (tipoImpresora == null){ tipoImpresora = "0"; }



        // The pattern groups thousands and always shows two decimals, but forces no leading zero.
        // So 1234.5 prints as "1,234.50", 0.5 as ".50" and 0 as ".00". Fixing US symbols keeps the
        // comma and point the same whatever the device locale.
        DecimalFormat df = new DecimalFormat("#,###.00");
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

        // Only the merchant name is trimmed. A null column 5 makes trim throw NullPointerException
        // before anything prints.
        String comercio = cDatosUsuarios.getString(5).trim();
        String direccion = cDatosUsuarios.getString(10);
        String lema = cDatosUsuarios.getString(8);


        String TicketCliente ="";

        // Each receipt starts as RECARGA. 205 is tested before the list, so it gets the
        // "Contrato: " label but keeps that title and gets no client line.
        tituloRecibo = "RECARGA";
        if (idProducto.equalsIgnoreCase("205")){
            tipoRecibo= "Contrato: ";
        }else{

            // A product in the list becomes a FACTURA with a client line. For example "700" gets
            // the Contrato label, the FACTURA title and "Cliente: " followed by cliente.
            if (ListaProductosServicios.contains(idProducto)){
                tipoRecibo= "Contrato: ";
                tituloRecibo = "FACTURA";
                TicketCliente = "Cliente: "+cliente;
            }else{
                // "200" gets the Poliza label. Every other id gets Telefono here, even a
                // non-numeric one, which only fails later when Integer.valueOf parses it.
                if (idProducto.equalsIgnoreCase("200")){
                    tipoRecibo= "Poliza: ";
                }else{
                    tipoRecibo= "Telefono: ";
                }
            }


        }

        // Both amounts are formatted once, on the caller's thread, before any route starts. "1500"
        // becomes "1,500.00", and a non-numeric monto throws NumberFormatException here.
        String montoFormateado = df.format( Double.valueOf(monto));
        String montoRestanteF = df.format( Double.valueOf(montoRestante));



        if(tipoImpresora.equalsIgnoreCase("0")){
            //Impresion BlueTooth
            try
            {
                String cadena =
                        "\n \tSERVICIOS DEMO\n" +
                        "La mejor forma de ahorrar tiempo\n" +
                        "\t \tTel.: 555-010-0000\n \n" +
                        "Comercio: \n"+comercio +
                        "\nDireccion: \n"+direccion +
                        "\nNo. Recibo: " + NoRecibo +
                        "\nFecha: " + fecha + "\n \n" +
                        "\t \t::::: "+tituloRecibo+" :::::\n \n" +
                        "Producto: " + descripcionProducto(Integer.valueOf(idProducto)) + "\n"+tipoRecibo+noTelefono + "\n \nMonto Pagado\n-------------------------------\nRD$ " + montoFormateado + "\n-------------------------------\n\t Gracias por preferirnos";
                // Same find, open, send and close order as the prepaid ticket. The client line in
                // TicketCliente is not sent on this route.
                ImpresionBT printerBT = new ImpresionBT(context);
                printerBT.findBT();
                printerBT.openBT();
                printerBT.setBold(true);
                printerBT.setAlign(100);
                printerBT.sendData("SERVICIOS DEMO");

                printerBT.setBold(false);
                printerBT.sendData("La mejor forma de ahorrar tiempo");
                printerBT.sendData("Tel.: 555-010-0000");
                 printerBT.sendData("");
                printerBT.setAlign(102);
                printerBT.sendData("Comercio:");
                printerBT.sendData(comercio);
                printerBT.sendData("Direccion:");
                printerBT.sendData(direccion);
                printerBT.sendData("");
                printerBT.sendData("No. Recibo: " + NoRecibo);
                printerBT.sendData("Fecha: " + fecha);
                printerBT.sendData("");
                printerBT.setBold(true);
                printerBT.setAlign(100);
                // Prints whichever title the product checks above left in the field: RECARGA or
                // FACTURA.
                printerBT.sendData(":::::" +tituloRecibo+ ":::::");
                printerBT.setBold(false);
                printerBT.sendData("");
                printerBT.setAlign(102);
                printerBT.sendData("Producto: " +  descripcionProducto(Integer.valueOf(idProducto)));
                printerBT.sendData(tipoRecibo+ noTelefono );
                printerBT.sendData("");
                printerBT.setAlign(100);
                printerBT.setBold(true);
                printerBT.sendData("Monto Pagado");
                printerBT.setBold(false);
                printerBT.sendData("-------------------------------");
                printerBT.setBold(true);
                printerBT.sendData("RD$ "+ montoFormateado );
                printerBT.setBold(false);
                printerBT.sendData("-------------------------------");

                // The remaining-balance line appears only for product "206". It uses the value
                // formatted from montoRestante before the route was chosen.
                if (idProducto.equalsIgnoreCase("206")) {
                    printerBT.setAlign(100);
                    printerBT.setBold(true);
                    printerBT.sendData("Monto Restante: RD$ "+ montoRestanteF );
                    printerBT.setBold(false);
                    printerBT.sendData("");
                   }

                printerBT.sendData("Gracias por preferirnos");
                printerBT.sendData("");
                printerBT.sendData("");


                printerBT.closeBT();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }else{
            if (impresoraAsignada != null){
                final String titulo = tituloRecibo, tipo = tipoRecibo;
                if (GlobalsVar.isSunmiV1s) {

                    record = 17;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    // The logo cache is shared with the other print methods of this instance, so
                    // the first one of them to take this route decodes it.
                    if (logo == null) {
                        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo, options);
                        logo = scaleImage(logo);
                    }

                    // The task runs later on a pool thread, so ImprimirBT returns before anything
                    // prints. Local values are captured here, the title and label too, so a
                    // second call on this instance cannot change what this receipt prints. Only
                    // RemoteException is caught. A NumberFormatException from
                    // Integer.valueOf(idProducto), or a NullPointerException from a null service,
                    // is thrown on the pool thread.
                    ThreadPoolManager.getInstance().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                iWoyouService.sendRAWData(ESCUtil.printBitmap(logo, 0), iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("La mejor forma de ahorrar tiempo", null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("Tel.: 555-010-0000", null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Comercio: "+comercio, null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Direccion: "+ direccion, null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("No. Recibo: " + NoRecibo, null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Fecha: "+ fecha, null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                // The title is printed alone at size 32, so it shows RECARGA or
                                // FACTURA without the colon frame used in the Bluetooth and
                                // Cprinter text.
                                iWoyouService.printTextWithFont(titulo, null, 32, iCallback);
                                iWoyouService.lineWrap(2, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Producto: " + descripcionProducto(Integer.valueOf(idProducto)), null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont(tipo + noTelefono, null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("Monto Pagado", null, 32, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("********************************", null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.sendRAWData(ESCUtil.boldOff(), iCallback);
                                iWoyouService.sendRAWData(ESCUtil.boldOn(), iCallback);
                                // montoFormateado is already a String, so String.valueOf hands
                                // back the same text.
                                iWoyouService.printTextWithFont("RD$ " + String.valueOf(montoFormateado) , null, 32, iCallback);
                                iWoyouService.sendRAWData(ESCUtil.boldOff(), iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("********************************", null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);

                                // This block repeats the paid-amount layout with its heading, star
                                // rules and bold amount, and prints only for product "206".
                                if (idProducto.equalsIgnoreCase("206")) {

                                    iWoyouService.setAlignment(1, iCallback);
                                    iWoyouService.printTextWithFont( "Monto Restante", null, 32, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);
                                    iWoyouService.setAlignment(1, iCallback);
                                    iWoyouService.printTextWithFont("********************************", null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);
                                    iWoyouService.setAlignment(1, iCallback);
                                    iWoyouService.sendRAWData(ESCUtil.boldOff(), iCallback);
                                    iWoyouService.sendRAWData(ESCUtil.boldOn(), iCallback);
                                    iWoyouService.printTextWithFont("RD$ " + String.valueOf(montoRestanteF) , null, 32, iCallback);
                                    iWoyouService.sendRAWData(ESCUtil.boldOff(), iCallback);
                                    iWoyouService.lineWrap(1, iCallback);
                                    iWoyouService.setAlignment(1, iCallback);
                                    iWoyouService.printTextWithFont("********************************", null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);

                                }

                                iWoyouService.setAlignment(1, iCallback);
                                // Both service routes of ImprimirBT end with a QR code holding the
                                // receipt number as passed. The Bluetooth and Cprinter routes
                                // print none.
                                iWoyouService.printQRCode( NoRecibo, 4, 3, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("Gracias por preferirnos", null, 32, iCallback);
                                iWoyouService.lineWrap(1, iCallback);


                                iWoyouService.lineWrap(3, iCallback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    ThreadPoolManager.getInstance().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            // The logo is decoded afresh inside each IPos task, so context must
                            // still be usable when the task runs.
                            Bitmap printBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.logo);


                            try {
                                mIPosPrinterService.printBitmap(1, 12, printBitmap, callback);
                                mIPosPrinterService.printBlankLines(1, 10, callback);
                                mIPosPrinterService.PrintSpecFormatText("La mejor forma de ahorrar tiempo", "ST", 24, 1, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Tel.: 555-010-0000", "ST", 24, 1, callback);
                                mIPosPrinterService.printBlankLines(3, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Comercio: "+comercio, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Direccion: "+direccion, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("No. Recibo: "+NoRecibo, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Fecha: "+fecha, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(3, 8, callback);
                                // The title is printed at size 32 with alignment 1, between
                                // three-line gaps.
                                mIPosPrinterService.PrintSpecFormatText(titulo, "ST", 32, 1, callback);
                                mIPosPrinterService.printBlankLines(3, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Producto: " + descripcionProducto(Integer.valueOf(idProducto)), "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText(tipo + noTelefono, "ST", 24, 0, callback);

                                mIPosPrinterService.printBlankLines(3, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Monto Pagado", "ST", 32, 1, callback);
                                mIPosPrinterService.printBlankLines(2, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("********************************", "ST", 24, 1, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("RD$ " + String.valueOf(montoFormateado), "ST", 32, 1, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("********************************", "ST", 24, 1, callback);
                                mIPosPrinterService.printBlankLines(3, 8, callback);

                                // For product "206" the same block as the paid amount is queued
                                // again with the remaining balance.
                                if (idProducto.equalsIgnoreCase("206")) {

                                    mIPosPrinterService.PrintSpecFormatText( "Monto Restante", "ST", 32, 1, callback);
                                    mIPosPrinterService.printBlankLines(2, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("********************************", "ST", 24, 1, callback);
                                    mIPosPrinterService.printBlankLines(1, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("RD$ " + String.valueOf(montoRestanteF), "ST", 32, 1, callback);
                                    mIPosPrinterService.printBlankLines(1, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("********************************", "ST", 24, 1, callback);
                                    mIPosPrinterService.printBlankLines(2, 8, callback);

                                }

                                mIPosPrinterService.setPrinterPrintAlignment(1,callback);
                                // Alignment is set before the QR code. Only the QR code itself is
                                // placed by this setting; text lines carry their own alignment
                                // argument.
                                mIPosPrinterService.printQRCode(NoRecibo,4,1,callback);
                                mIPosPrinterService.printBlankLines(2, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Gracias por preferirnos", "ST", 32, 1, callback);
                                mIPosPrinterService.printBlankLines(2, 8, callback);

                                // Ends the IPos sequence for this receipt.
                                mIPosPrinterService.printerPerformPrint(80, callback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }else{
                // Cprinter route, taken when no printer is assigned. It reads tituloRecibo and
                // tipoRecibo straight from the fields, which works here because it runs on the
                // caller's thread right after they are set. TicketCliente appears only in this
                // layout. It stays empty for ids outside ListaProductosServicios and then leaves a
                // blank line.
                String cadena = "\n \n \t \t \t \t \t \t \t \tSERVICIOS DEMO\n" +
                        "La mejor forma de ahorrar tiempo\n" +
                        "\t \t \t \t \t \t Tel.: 555-010-0000\n \n" +
                        "Comercio: \n"+comercio + "\nDireccion: "+direccion+ "\n \n" +
                        "No. Recibo: " + NoRecibo + "\nFecha: " + fecha + "\n \n \n" +
                        "\t \t \t \t \t \t \t ::::: " + tituloRecibo + " :::::\n \n" +
                        "Producto: " + descripcionProducto(Integer.valueOf(idProducto)) + "\n"+tipoRecibo+noTelefono  + "\n"+TicketCliente + "\n \n" +
                        "\t \t \t \t \t \t \t \t \t \t Monto Pagado\n" +
                        "-------------------------------\n" +
                        " \t \t \t \t \t \t\t \t \t \t RD$ " + montoFormateado + "\n" +
                        "-------------------------------\n" +
                        "\t \t \t \t Gracias por preferirnos \n \n \n \n";

                // Open, print, feed and close run in sequence on the caller's thread.
                Cprinter cprint = new Cprinter();
                cprint.openPrinter();
                cprint.printString(cadena);
                cprint.setAlignType(1);
                cprint.feedPaper(0xff);
                cprint.closePrinter();
            }
        }



    }




    /**
     * Prints a per-product sales summary for a cashier and a date range. Each element supplies a
     * product id, transaction count, total, cost and benefits. The Bluetooth and Cprinter routes
     * also read the t-prefixed totals from the last element, so the list must not be empty on
     * those routes. The service routes print only a single Total summed from getTotal, and leave
     * out solicitado and the cost and benefit totals.
     */
    public void ImprimirResumendeVenta (List<datosResumenVentas> listaitems, String nombreCajero, String fechaInicial, String fechaFinal, String solicitado){
        DBManagerUsuarios DBManagerUsuarios = new DBManagerUsuarios(context);
        android.database.Cursor cDatosUsuarios = DBManagerUsuarios.cargarCursorUsuario();
        cDatosUsuarios.moveToFirst();

        // Same amount format as the receipts: 2500 prints as "2,500.00".
        DecimalFormat df = new DecimalFormat("#,###.00");
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

        Locale loc = Locale.US;

        String tipoImpresora="", impresoraAsignada ="";
        tipoImpresora     = cDatosUsuarios.getString(14);
        impresoraAsignada = cDatosUsuarios.getString(13);
        if (tipoImpresora == null){ tipoImpresora = "0"; }

        if(tipoImpresora.equalsIgnoreCase("0")){
            //Impresion BlueTooth
            try
            {
                String comercio  = cDatosUsuarios.getString(5);
                String direccion = cDatosUsuarios.getString(10);
                ImpresionBT printerBT = new ImpresionBT(context);
                printerBT.findBT();
                printerBT.openBT();
                // encabezadoReporteBT sends the shared header, these five lines below the merchant
                // name, then the framed title. It leaves bold off for the item lines that follow.
                encabezadoReporteBT(printerBT, comercio, "RESUMEN DE VENTA", "Direccion: " + direccion,
                        "Nombre Cajero: " + nombreCajero, "Fecha Reporte:", fechaInicial + " Hasta " + fechaFinal,
                        "Solicitado: " + solicitado);

                // One block per element, the last one included, each closed by a dashed rule.
                for (int i = 0; i < listaitems.size(); i++) {
                    printerBT.sendData("Producto: " + descripcionProducto(listaitems.get(i).getIdProducto()));
                    printerBT.sendData("Cantidad Trx: " + listaitems.get(i).getCantTrx());
                    printerBT.sendData("Monto: " + df.format(listaitems.get(i).getTotal()));
                    printerBT.sendData("Costo: " + df.format(listaitems.get(i).getCostos()));
                    printerBT.sendData("Beneficios: " + df.format(listaitems.get(i).getBeneficios()));
                    printerBT.sendData("------------------------------");
                }
                printerBT.sendData("");

                // El ultimo elemento de la lista trae los totales del reporte
                int ultimo = listaitems.size() - 1;
                printerBT.setBold(true);
                // With an empty list ultimo is -1, and get throws IndexOutOfBoundsException. The
                // IOException catch does not handle that exception, so it reaches the caller.
                printerBT.sendData("Monto Total: " + df.format(listaitems.get(ultimo).gettTotal()));
                printerBT.sendData("Costo Total: " + df.format(listaitems.get(ultimo).gettCostos()));
                printerBT.sendData("Beneficio Total: " + df.format(listaitems.get(ultimo).gettBeneficios()));
                printerBT.setBold(false);
                printerBT.sendData("");
                printerBT.sendData("");

                printerBT.closeBT();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }else{
            if (impresoraAsignada != null){
                String comercio  = cDatosUsuarios.getString(5);
                String direccion = cDatosUsuarios.getString(10);
                String lema      = cDatosUsuarios.getString(8);
                // iWoyouService route, with the logo cached on this instance just as for receipts.
                if (GlobalsVar.isSunmiV1s) {

                    record = 17;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    if (logo == null) {
                        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo, options);
                        logo = scaleImage(logo);
                    }

                    // The report is laid out on a pool thread after this method returns. A failing
                    // remote call is only logged.
                    ThreadPoolManager.getInstance().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // monto is a running sum that starts at zero in every task. It is
                                // built from the items themselves, not from the last element's
                                // totals.
                                double monto = 0;
                                iWoyouService.sendRAWData(ESCUtil.printBitmap(logo, 0), iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("La mejor forma de ahorrar tiempo", null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("Tel.: 555-010-0000", null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Comercio: "+comercio, null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Direccion: "+ direccion, null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Nombre Cajero: " + nombreCajero, null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Fecha: "+ fechaInicial + " Hasta " + fechaFinal, null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);

                                // An empty list prints no item blocks and a Total of ".00", since
                                // this route never indexes the last element on its own.
                                for (int i = 0; i < listaitems.size(); i++) {
                                    int idProducto = listaitems.get(i).getIdProducto();
                                    int cantTrx = listaitems.get(i).getCantTrx();
                                    String totalFormat = df.format(listaitems.get(i).getTotal());
                                    String CostoFormat = df.format(listaitems.get(i).getCostos());
                                    String BeneficiosFormat = df.format(listaitems.get(i).getBeneficios());

                                    // Every element is added, including the last. Totals of 100.0
                                    // and 250.5 sum to 350.5, which prints as "Total: 350.50".
                                    monto += listaitems.get(i).getTotal();
                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("Producto: "+ descripcionProducto(idProducto), null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);
                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("Cantidad Trx: "+ cantTrx, null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);
                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("Monto: "+ String.valueOf(totalFormat), null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);
                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("Costo: "+ String.valueOf(CostoFormat), null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);
                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("Beneficios: "+ String.valueOf(BeneficiosFormat), null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);
                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("------------------------------", null, 24, iCallback);
                                    iWoyouService.lineWrap(2, iCallback);
                                }

                                iWoyouService.setAlignment(0, iCallback);
                                // Only the summed amount is printed as a total here. Cost and
                                // benefit totals are left out on this route.
                                iWoyouService.printTextWithFont("Total: "+ df.format(monto), null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("Gracias por preferirnos", null, 32, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.lineWrap(3, iCallback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    ThreadPoolManager.getInstance().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            // IPos route, with a fresh logo decoded inside each task.
                            Bitmap printBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.logo);

                            try {
                                // Same running sum as the iWoyouService route, restarted in each
                                // task.
                                double monto = 0;
                                mIPosPrinterService.printBitmap(1, 12, printBitmap, callback);
                                mIPosPrinterService.printBlankLines(1, 10, callback);
                                mIPosPrinterService.PrintSpecFormatText("La mejor forma de ahorrar tiempo", "ST", 24, 1, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Tel.: 555-010-0000", "ST", 24, 1, callback);
                                mIPosPrinterService.printBlankLines(3, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Comercio: "+comercio, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Direccion: "+direccion, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Nombre Cajero: "+ nombreCajero, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Fecha: " + fechaInicial + " Hasta " + fechaFinal, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(3, 8, callback);
                                for (int i = 0; i < listaitems.size(); i++) {
                                    int idProducto = listaitems.get(i).getIdProducto();
                                    int cantTrx = listaitems.get(i).getCantTrx();
                                    String totalFormat = df.format(listaitems.get(i).getTotal());
                                    String CostoFormat = df.format(listaitems.get(i).getCostos());
                                    String BeneficiosFormat = df.format(listaitems.get(i).getBeneficios());
                                    // Adds every element's total, the last included.
                                    monto += listaitems.get(i).getTotal();

                                    mIPosPrinterService.PrintSpecFormatText("Producto: "+ descripcionProducto(idProducto), "ST", 24, 0, callback);
                                    mIPosPrinterService.printBlankLines(1, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("Cantidad Trx: "+ cantTrx, "ST", 24, 0, callback);
                                    mIPosPrinterService.printBlankLines(1, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("Monto: "+ String.valueOf(totalFormat), "ST", 24, 0, callback);
                                    mIPosPrinterService.printBlankLines(1, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("Costo: "+ String.valueOf(CostoFormat), "ST", 24, 0, callback);
                                    mIPosPrinterService.printBlankLines(1, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("Beneficios: "+ String.valueOf(BeneficiosFormat), "ST", 24, 0, callback);
                                    mIPosPrinterService.printBlankLines(1, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("------------------------------", "ST", 24, 0, callback);
                                    mIPosPrinterService.printBlankLines(2, 8, callback);
                                }

                                mIPosPrinterService.PrintSpecFormatText("Total: "+ df.format(monto), "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(2, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Gracias por preferirnos", "ST", 32, 1, callback);
                                mIPosPrinterService.printBlankLines(2, 8, callback);

                                // Ends the IPos sequence for the report.
                                mIPosPrinterService.printerPerformPrint(80, callback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }else{
                String comercio  = cDatosUsuarios.getString(5);
                String direccion = cDatosUsuarios.getString(10);
                String lema      = cDatosUsuarios.getString(8);

                // The header goes out as one string, then one string per element, then the totals.
                // It includes the requester and the framed title that the service routes leave
                // out.
                String cadena = "\n \n \t \t \t \t \t \t \t \tSERVICIOS DEMO\n" +
                        "La mejor forma de ahorrar tiempo\n" +
                        "\t \t \t \t \t \t Tel.: 555-010-0000\n \n" +
                        "Comercio: \n"+comercio + "\nDireccion: "+direccion+ "\n"+
                        "Nombre Cajero: " + nombreCajero + "\nFecha Reporte: \n" + fechaInicial + " Hasta "+ fechaFinal + "\n" + "Solicitado: " + solicitado + "\n" +
                        "------------------------------" + "\n \n"+
                        "\t \t ::::: " + "RESUMEN DE VENTA" + " ::::: \n \n" ;

                // The printer stays open across all the printString calls below and is closed only
                // after the totals.
                Cprinter cprint = new Cprinter();
                cprint.openPrinter();
                cprint.printString(cadena);

                for (int i = 0; i < listaitems.size(); i++) {
                    int idProducto = listaitems.get(i).getIdProducto();
                    int cantTrx = listaitems.get(i).getCantTrx();
                    String totalFormat = df.format(listaitems.get(i).getTotal());
                    String CosFormate = df.format(listaitems.get(i).getCostos());
                    String BeneFormate = df.format(listaitems.get(i).getBeneficios());
                    // Each element becomes five labelled lines and a dashed rule in a single
                    // string.
                    String cadenaLista = "Producto: " + descripcionProducto(idProducto) + "\nCantidad Trx: " + cantTrx + "\nMonto: " + totalFormat + "\nCosto: " + CosFormate + "\nBeneficios: " + BeneFormate +"\n------------------------------\n";
                    cprint.printString(cadenaLista);
                }
                // A line feed separates the item blocks from the totals.
                cprint.printLF();
                // El ultimo elemento de la lista trae los totales del reporte
                int ultimo = listaitems.size() - 1;
                String monTotal = String.valueOf(listaitems.get(ultimo).gettCantTrx());
                String MonCostos = df.format(listaitems.get(ultimo).gettCostos());
                String MonBenificios = df.format(listaitems.get(ultimo).gettBeneficios());
                // Totals come from the last element's gettTotal, gettCostos and gettBeneficios and
                // use the same number format as the items. With an empty list, the get call above
                // throws before this line is reached.
                String cadenaResumen = "Monto Total: " + df.format(listaitems.get(ultimo).gettTotal()) + "\nCosto Total: " + MonCostos+"\nBeneficio Total: "+MonBenificios + "\n \n \n \n";

                cprint.printString(cadenaResumen);
                cprint.closePrinter();
            }


        }

    }

    /**
     * Prints transaction counts and amounts per cashier for a date range. As in the product
     * summary, the Bluetooth and Cprinter routes take the grand totals from the last element,
     * while the service routes add up getTotal over all elements.
     */
    public void ImprimirVentasPorCajero(List<datosVentasCajeros> listaitems,  String fechaInicial, String fechaFinal, String solicitado){
        DBManagerUsuarios DBManagerUsuarios = new DBManagerUsuarios(context);
        android.database.Cursor cDatosUsuarios = DBManagerUsuarios.cargarCursorUsuario();
        cDatosUsuarios.moveToFirst();

        DecimalFormat df = new DecimalFormat("#,###.00");
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        Locale loc = Locale.US;

        String tipoImpresora="", impresoraAsignada ="";
        tipoImpresora     = cDatosUsuarios.getString(14);
        impresoraAsignada = cDatosUsuarios.getString(13);
        if (tipoImpresora == null){ tipoImpresora = "0"; }

        // Column 5 and column 10 are read once, before the route choice, and shared by every
        // route.
        String comercio  = cDatosUsuarios.getString(5);
        String direccion = cDatosUsuarios.getString(10);

        // Built on every call from the user row and the arguments, but only the Cprinter route
        // prints it.
        String cadena = "\n \n \t \t \t \t \t \t \t \tSERVICIOS DEMO\n" +
                "La mejor forma de ahorrar tiempo\n" +
                "\t \t \t \t \t \t Tel.: 555-010-0000\n \n" +
                "Comercio: \n"+comercio + "\nDireccion: "+direccion+ "\n" +
                "Fecha Reporte: \n" + fechaInicial + " Hasta "+ fechaFinal + "\n" + "Solicitado: " + solicitado + "\n" +
                "------------------------------" + "\n \n"+
                "\t \t ::::: " + "VENTAS POR CAJERO" + " ::::: \n \n" ;

        if(tipoImpresora.equalsIgnoreCase("0")){
            //Impresion BlueTooth
            try
            {
                ImpresionBT printerBT = new ImpresionBT(context);
                printerBT.findBT();
                printerBT.openBT();
                // Four lines go into the shared header. There is no cashier line, because each
                // element carries its own cashier name.
                encabezadoReporteBT(printerBT, comercio, "VENTAS POR CAJERO", "Direccion: " + direccion,
                        "Fecha Reporte:", fechaInicial + " Hasta " + fechaFinal, "Solicitado: " + solicitado);

                for (int i = 0; i < listaitems.size(); i++) {
                    // The cashier name is sent under setAlign(100) and its figures under
                    // setAlign(102). Each element sets both again, so the order inside the loop
                    // matters.
                    printerBT.setAlign(100);
                    printerBT.sendData(listaitems.get(i).getNombreCajero());
                    printerBT.setAlign(102);
                    printerBT.sendData("Cant.Trx: " + listaitems.get(i).getTransacciones() + "  Monto: " + df.format(listaitems.get(i).getTotal()));
                    printerBT.sendData("------------------------------");
                }
                printerBT.sendData("");

                // El ultimo elemento de la lista trae los totales del reporte
                int ultimo = listaitems.size() - 1;
                printerBT.setBold(true);
                // The last element supplies the transaction total and the amount total. An empty
                // list makes get(-1) throw IndexOutOfBoundsException, which the IOException catch
                // does not handle.
                printerBT.sendData("Transacciones: " + listaitems.get(ultimo).gettTransacciones());
                printerBT.sendData("Monto Total: " + df.format(listaitems.get(ultimo).gettTotal()));
                printerBT.setBold(false);
                printerBT.sendData("");
                printerBT.sendData("");

                printerBT.closeBT();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }else{
            if (impresoraAsignada != null){

                if (GlobalsVar.isSunmiV1s) {

                    record = 17;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    if (logo == null) {
                        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo, options);
                        logo = scaleImage(logo);
                    }

                    // iWoyouService route. Each cashier block and the summed total are printed on
                    // a pool thread.
                    ThreadPoolManager.getInstance().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Running sum of every element's getTotal, restarted at zero in
                                // each task. An empty list prints "Total: .00".
                                double monto = 0;
                                iWoyouService.sendRAWData(ESCUtil.printBitmap(logo, 0), iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("La mejor forma de ahorrar tiempo", null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("Tel.: 555-010-0000", null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Comercio: "+comercio, null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Direccion: "+ direccion, null, 24, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Fecha: "+ fechaInicial + " Hasta " + fechaFinal, null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);

                                for (int i = 0; i < listaitems.size(); i++) {
                                    String nombreCajero= listaitems.get(i).getNombreCajero();
                                    int cantTrx = listaitems.get(i).getTransacciones();
                                    String totalFormat = df.format(listaitems.get(i).getTotal());
                                    monto += listaitems.get(i).getTotal();

                                    // This route prints the cashier name with a "Nombre Cajero: "
                                    // prefix and alignment 1, while the IPos route prints the bare
                                    // name.
                                    iWoyouService.setAlignment(1, iCallback);
                                    iWoyouService.printTextWithFont("Nombre Cajero: "+ nombreCajero, null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);

                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("Cantidad Trx: "+ cantTrx, null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);

                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("Monto: "+ String.valueOf(totalFormat), null, 24, iCallback);
                                    iWoyouService.lineWrap(1, iCallback);

                                    iWoyouService.setAlignment(0, iCallback);
                                    iWoyouService.printTextWithFont("------------------------------", null, 24, iCallback);
                                    iWoyouService.lineWrap(2, iCallback);
                                }


                                iWoyouService.setAlignment(0, iCallback);
                                iWoyouService.printTextWithFont("Total: "+ df.format(monto), null, 24, iCallback);
                                iWoyouService.lineWrap(2, iCallback);
                                iWoyouService.setAlignment(1, iCallback);
                                iWoyouService.printTextWithFont("Gracias por preferirnos", null, 32, iCallback);
                                iWoyouService.lineWrap(1, iCallback);
                                iWoyouService.lineWrap(3, iCallback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {

                    ThreadPoolManager.getInstance().executeTask(new Runnable() {
                        @Override
                        public void run() {
                            // IPos route. The logo is decoded inside the task each time.
                            Bitmap printBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                            try {
                                double monto = 0;
                                mIPosPrinterService.printBitmap(1, 12, printBitmap, callback);
                                mIPosPrinterService.printBlankLines(1, 10, callback);
                                mIPosPrinterService.PrintSpecFormatText("La mejor forma de ahorrar tiempo", "ST", 24, 1, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Tel.: 555-010-0000", "ST", 24, 1, callback);
                                mIPosPrinterService.printBlankLines(3, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Comercio: "+comercio, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Direccion: "+direccion, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(1, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Fecha: "+ fechaInicial + " Hasta " + fechaFinal, "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(4, 8, callback);

                                for (int i = 0; i < listaitems.size(); i++) {
                                    String nombreCajero= listaitems.get(i).getNombreCajero();
                                    int cantTrx = listaitems.get(i).getTransacciones();
                                    String totalFormat = df.format(listaitems.get(i).getTotal());
                                    monto += listaitems.get(i).getTotal();

                                    mIPosPrinterService.PrintSpecFormatText(nombreCajero, "ST", 24, 1, callback);
                                    mIPosPrinterService.printBlankLines(1, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("Cantidad Trx: "+ cantTrx, "ST", 24, 0, callback);
                                    // The count and the amount are queued back to back, with no
                                    // blank-line call between them.
                                    mIPosPrinterService.PrintSpecFormatText("Monto: "+ String.valueOf(totalFormat), "ST", 24, 0, callback);
                                    mIPosPrinterService.printBlankLines(2, 8, callback);
                                    mIPosPrinterService.PrintSpecFormatText("------------------------------", "ST", 24, 0, callback);
                                    mIPosPrinterService.printBlankLines(3, 8, callback);
                                }

                                // The total is the sum built in the loop, formatted as "#,###.00".
                                mIPosPrinterService.PrintSpecFormatText("Total: "+ df.format(monto), "ST", 24, 0, callback);
                                mIPosPrinterService.printBlankLines(2, 8, callback);
                                mIPosPrinterService.PrintSpecFormatText("Gracias por preferirnos", "ST", 32, 1, callback);
                                mIPosPrinterService.printBlankLines(2, 8, callback);

                                // Ends the IPos sequence for the cashier report.
                                mIPosPrinterService.printerPerformPrint(80, callback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }else{
                // Cprinter route. The prebuilt header is sent first, and the printer stays open
                // until the totals are printed.
                Cprinter cprint = new Cprinter();
                cprint.openPrinter();
                cprint.printString(cadena);


                for (int i = 0; i < listaitems.size(); i++) {

                    String nombreCajero= listaitems.get(i).getNombreCajero();
                    int cantTrx = listaitems.get(i).getTransacciones();
                    String totalFormat = df.format(listaitems.get(i).getTotal());

                    // Tabs and spaces shift the name right and put the count and the amount on one
                    // line.
                    String cadenaLista = "\t \t \t \t " + nombreCajero+ "\nCant.Trx: " + cantTrx + "\t \tMonto: " + totalFormat+"\n------------------------------\n";

                    cprint.printString(cadenaLista);
                }
                // A line feed separates the cashier blocks from the totals.
                cprint.printLF();

                // El ultimo elemento de la lista trae los totales del reporte
                int ultimo = listaitems.size() - 1;
                String monTotal = String.valueOf(listaitems.get(ultimo).gettTransacciones());
                // Combines the last element's transaction total with its formatted amount total.
                // Four trailing line breaks leave blank paper at the end.
                String cadenaResumen = "Transacciones: " + monTotal + "\nMonto Total: " + df.format(listaitems.get(ultimo).gettTotal())+"\n \n \n \n";

                cprint.printString(cadenaResumen);
                cprint.closePrinter();
            }

        }
    }


    /** Cabecera de los reportes en la impresora Bluetooth: la del recibo, las lineas del reporte y su titulo. */
    private void encabezadoReporteBT(ImpresionBT printerBT, String comercio, String titulo, String... lineas) throws IOException {
        // The caller must already have found and opened printerBT. Any IOException from a send
        // propagates to the caller's catch.
        printerBT.setBold(true);
        printerBT.setAlign(100);
        printerBT.sendData("SERVICIOS DEMO");

        printerBT.setBold(false);
        printerBT.sendData("La mejor forma de ahorrar tiempo");
        printerBT.sendData("Tel.: 555-010-0000");
        printerBT.sendData("");
        printerBT.setAlign(102);
        printerBT.sendData("Comercio:");
        printerBT.sendData(comercio);
        // Each extra line is sent as its own sendData call, in argument order, between the
        // merchant name and the dashed rule. An empty lineas sends none.
        for (String linea : lineas) {
            printerBT.sendData(linea);
        }
        printerBT.sendData("------------------------------");
        printerBT.sendData("");
        printerBT.setBold(true);
        printerBT.setAlign(100);
        printerBT.sendData("::::: " + titulo + " :::::");
        printerBT.setBold(false);
        printerBT.sendData("");
        // The header leaves bold off and alignment at 102, the state in which callers send their
        // item lines.
        printerBT.setAlign(102);
    }

    /**
     * Widens a bitmap to a multiple of eight pixels, keeping its height. It scales only the x axis
     * with filtering on, and createBitmap returns the resulting new bitmap. The widened logo is
     * the one ESCUtil.printBitmap receives on the iWoyouService route.
     */
    private Bitmap scaleImage(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The width always grows, even when it is already a multiple of eight. Width 384 gives
        // value 49, a target of 392 and a scale of about 1.0208. Width 383 gives value 48, a
        // target of 384 and a scale of about 1.0026.
        int value = width / 8 + 1;
        float scale = value * 8 / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, 1);
        // Copies the whole source area through the scale matrix, so the result has width value
        // times eight and the original height.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Switch lookup from a numeric product code to the name printed on receipts and reports.
     * Several codes give the same text. Any code without a case, such as 999, returns null, and
     * the callers concatenate that as the text null.
     */
    private String descripcionProducto(int code){
        String strDescripcion = null;
        switch (code) {
                case 100: strDescripcion = "Altice"; break;
                case 101: strDescripcion = "Claro"; break;
                case 102: strDescripcion = "Viva"; break;
                case 103: strDescripcion = "Tricom"; break;
                case 104: strDescripcion = "Digicel"; break;
                case 106: strDescripcion = "Natcom"; break;

                case 205: strDescripcion = "CEPM"; break;
                case 206: strDescripcion = "Click Wireless"; break;

                case 204: strDescripcion = "Edesur"; break;
                case 203: strDescripcion = "Edeeste"; break;
                case 202: strDescripcion = "Edenorte"; break;
            case 201: strDescripcion = "Click Wireless Prepago"; break;

                case 700: strDescripcion = "Altice"; break;
                case 701: strDescripcion = "Claro"; break;
                case 703: strDescripcion = "Viva"; break;
                case 704: strDescripcion = "Activa"; break;
                case 705: strDescripcion = "Wind"; break;
                case 706: strDescripcion = "Altice Fijo"; break;

                case 300: strDescripcion = "Claro TV"; break;
                case 301: strDescripcion = "Altice HD"; break;
                case 302: strDescripcion = "Viva TV"; break;
                case 303: strDescripcion = "Activa"; break;
                case 304: strDescripcion = "Aster"; break;
                case 305: strDescripcion = "Sky"; break;
                case 306: strDescripcion = "Wind"; break;
                case 307: strDescripcion = "Telecable Central"; break;
                case 308: strDescripcion = "StarCable"; break;

                case 500: strDescripcion = "Coraaplata"; break;
                case 501: strDescripcion = "Caasd"; break;
                case 502: strDescripcion = "Caasdeste"; break;
                case 503: strDescripcion = "Coraavega"; break;


        }
        // Returns null when no case matched.
        return strDescripcion;
    }

    /**
     * Maps plan ids 1 to 6 to a day-count label. The labels are not in day order: 3 gives "7 Dias"
     * and 6 gives "3 Dias". Any other id returns null.
     */
    private String diasPlanClickPrepago(int code){
        String strDiasPlan = null;
        switch(code){
            case 1: strDiasPlan = "1 Dia"; break;
            case 2: strDiasPlan = "2 Dias"; break;
            case 3: strDiasPlan = "7 Dias"; break;
            case 4: strDiasPlan = "15 Dias"; break;
            case 5: strDiasPlan = "30 Dias"; break;
            case 6: strDiasPlan = "3 Dias"; break;
        }

        return strDiasPlan;
    }

    /**
     * Turns an index from 0 to 20 into a byte by fixed rules. Codes 1 to 4 add one, 5 to 11 add
     * eight, 12 to 16 take listed values, and 17 to 19 subtract seventeen. Code 20 gives (byte)
     * 255. Code 0 and every value outside 1 to 20 return 0.
     */
    private byte codeParse(int code) {
        byte b = 0;
        switch (code) {
            case 1:
                b = (byte) 2;
                break;
            case 2:
                b = (byte) 3;
                break;
            case 3:
                b = (byte) 4;
                break;
            case 4:
                b = (byte) 5;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // For example code 7 gives 15 and code 11 gives 19.
                b = (byte) (code + 8);
                break;
            case 12:
                b = 21;
                break;
            case 13:
                b = 33;
                break;
            case 14:
                b = 34;
                break;
            case 15:
                b = 36;
                break;
            case 16:
                b = 37;
                break;
            case 17:
            case 18:
            case 19:
                // Code 17 gives 0, 18 gives 1 and 19 gives 2.
                b = (byte) (code - 17);
                break;
            case 20:
                // The cast keeps the low eight bits, so b holds -1 as a signed Java byte.
                // Execution then falls into the empty default case, which leaves b unchanged.
                b = (byte) 255;
            case 0:
            default:
                break;
        }
        return b;
    }

}
