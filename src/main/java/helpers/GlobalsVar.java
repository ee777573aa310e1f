/*
 * Holds process-wide static state: flags, service handles and callback handles for two printer
 * service interfaces, plus lists and a sale id shared between screens. Each value starts as false
 * or null until other code assigns it.
 */
package helpers;

import Model.Seguros.Dato;
import Model.Seguros.Tipo;

import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;

import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class GlobalsVar {
    public static boolean isSunmiV1s = false;
    public static ICallback iCallback = null;
    public static IWoyouService iWoyouService = null;
    public static IPosPrinterService iPosPrinterService = null;
    public static boolean isJicaiQ2 = false;
    public static IPosPrinterCallback callbackF = null;
    public static List<Tipo> tipoVeh;
    public static List<Tipo> marcaVeh;
    public static List<Tipo> ciudades;
    public static ArrayList<ArrayList<Dato>> vigenciaList;
    public static String idVenta;

    /**
     * These instance getters return the static fields, so every instance sees the same values.
     */
    public IPosPrinterService getmIPosPrinterService(){
        return iPosPrinterService;
    }

    public IPosPrinterCallback getCallback(){
        return callbackF;
    }


}
