/*
 * Validates a token at index 0 and a PIN at index 1, adding one message for each failed check; any
 * further entries are ignored.
 */
package validaciones;

import java.util.ArrayList;

public class ValidarNuevoNombreCajero extends Validaciones {
    public ValidarNuevoNombreCajero(ArrayList<String> parametrosValidar){
    this.parametrosValidar=parametrosValidar;
       this.parametrosErrores=new ArrayList<String>();
   }
    @Override
    public boolean parametrosInvalidos() {
        boolean  mensaje=false;
        for (int  i=0;i<parametrosValidar.size();i++){
            if(i==0)
                tokenValidacion(i);
             if(i==1)
                 pinValidacion(i);
        }
        return   parametrosErrores.size()>0?true:mensaje;
    }
    private void tokenValidacion(int i){
        if(!nombreLatino(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Token tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Token minimo 4, máximo 20 caracteres.");
    }
    /**
     * Digits only and exactly four long, since both bounds are 4. "0123" passes, "123" adds the
     * length message, "12a4" adds the symbol message, and "" adds both.
     */
    private  void  pinValidacion(int  i){
        if(!esNumero(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Pin tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),4,4))
            parametrosErrores.add("-El campo Pin minimo 4, máximo 4 caracteres.");
    }
}
