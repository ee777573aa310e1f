/*
 * Validates a single token at index 0: letters, digits, Spanish accented letters and whitespace,
 * with a length of 4 to 20. Further entries are ignored, and an empty list reports no errors.
 */
package validaciones;

import java.util.ArrayList;

public class ValidarCuentaUsuario extends Validaciones{

    public ValidarCuentaUsuario(ArrayList<String> parametrosValidar){
     this.parametrosValidar=parametrosValidar;
     this.parametrosErrores=new ArrayList<String>();
 }
    @Override
    public boolean parametrosInvalidos() {
        boolean  mensaje=false;
        for (int  i=0;i<parametrosValidar.size();i++){
            if(i==0)
                tokenValidacion(i);

        }
        return   parametrosErrores.size()>0?true:mensaje;
    }
    private void tokenValidacion(int i){
        if(!nombreLatino(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Token tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Token minimo 4, máximo 20 caracteres.");
    }
}
