/*
 * Validates a phone top-up sale by position: phone or contract number at 0, amount at 1, sales PIN
 * at 2, adding a message for each failed check.
 */
package validaciones;

import java.util.ArrayList;

public class ValidarVentaRegargasTelefono extends Validaciones {

    public ValidarVentaRegargasTelefono(ArrayList<String> parametrosValidar){
        this.parametrosValidar=parametrosValidar;
        this.parametrosErrores=new ArrayList<String>();
    }
    @Override
    public  boolean parametrosInvalidos() {
        boolean  mensaje=false;
        for (int  i=0;i<parametrosValidar.size();i++){
            if(i==0)
                validarTelefono(i);
            else if(i==1)
                validarMonto(i);
          else if(i==2)
                validarPinVenta(i);

        }
        return   parametrosErrores.size()>0?true:mensaje;
    }
    private void  validarTelefono(int i){
        if(!esNumero(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Teléfono no es numérico o esta vació.");
        // Digits only, 9 to 15 long as coded, so a 10-digit number such as "0991234567" passes.
        if(longitudIncorrecta(parametrosValidar.get(i),15,9))
            parametrosErrores.add("-El campo Teléfono/ # Contrato minimo 10, máximo 11 o 10 caracteres dependiendo la compañía.");

    }

    private void  validarMonto(int i){
        if(!esNumero(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Monto no es numérico o esta vació.");
        // The amount is a digit string 2 to 4 long, so "5" and "10000" fail the length check while
        // "20" passes; a decimal point fails the numeric check.
        if(longitudIncorrecta(parametrosValidar.get(i),4,2))
            parametrosErrores.add("-El campo Monto minimo 2, máximo 4 caracteres.");
    }
    private void  validarPinVenta(int i){
        if(!esNumero(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Pin de venta no es numérico o esta vació.");
        // The PIN must be exactly four digits, as both bounds are 4.
        if(longitudIncorrecta(parametrosValidar.get(i),4,4))
            parametrosErrores.add("-El campo Pin de venta minimo 4, máximo 4 caracteres.");
    }
}
