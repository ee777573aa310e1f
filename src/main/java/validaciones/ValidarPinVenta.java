/*
 * Checks a new sales PIN at index 0 and its confirmation at index 1. Each must be exactly four
 * digits, and the two must be equal.
 */
package validaciones;

import java.util.ArrayList;

public class ValidarPinVenta extends Validaciones{

    public ValidarPinVenta(ArrayList<String> parametrosValidar){
        this.parametrosValidar=parametrosValidar;
        this.parametrosErrores=new ArrayList<String>();
    }
    @Override
    public boolean parametrosInvalidos() {
        boolean  mensaje=false;
        for (int  i=0;i<parametrosValidar.size();i++){
            if(i==0)
                pinVentaValidar(i);
            else  if(i==1)
                pinVentaValidarConfirmacion(i);

                }
        return   parametrosErrores.size()>0?true:mensaje;
    }
    private void  pinVentaValidar(int i){
        if(!esNumero(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Nuevo Pin de venta no es numérico o esta vació.");
        if(longitudIncorrecta(parametrosValidar.get(i),4,4))
            parametrosErrores.add("-El campo Nuevo Pin de venta minimo 4, máximo 4 caracteres.");

    }
    /**
     * Called only when the list has at least two entries, so index 0 is present. The equality test
     * runs even after a failed format check, so "123" confirming "1234" adds both the length
     * message and the mismatch message.
     */
    private void  pinVentaValidarConfirmacion(int i){
        if(!esNumero(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Confirmar Pin de venta no es numérico o esta vació.");
        if(longitudIncorrecta(parametrosValidar.get(i),4,4))
            parametrosErrores.add("-El campo Confirmar Pin de venta minimo 4, máximo 4 caracteres.");
        if(sonDiferentes(parametrosValidar.get(0),parametrosValidar.get(1)))
            parametrosErrores.add("-Nuevo Pin de Venta y Confirmación Pin de Venta no son iguales.");
    }
}
