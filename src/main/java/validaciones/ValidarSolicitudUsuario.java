/*
 * Validates a user request whose only dispatched check is a token at index 0, which may be 4 to 10
 * characters of any kind. The other private checks here cover a sales PIN, a user name, a password
 * and a cashier name, using the same rules as the other validators.
 */
package validaciones;

import java.util.ArrayList;

public class ValidarSolicitudUsuario extends Validaciones{

    public ValidarSolicitudUsuario(ArrayList<String> parametrosValidar){
            this.parametrosValidar =parametrosValidar;
            this.parametrosErrores=new ArrayList<String>();
    }
    @Override
    public boolean parametrosInvalidos() {
        boolean  respuesta=false;
        // Only index 0 is dispatched, so extra entries are never examined and an empty list
        // returns false.
        for (int  i=0;i<parametrosValidar.size();i++){
            if (i==0)
                validarToken(i);
        }
        return  parametrosErrores.size()>0?true:respuesta;
    }
    /**
     * Exactly four digits, as both bounds are 4.
     */
    private void pinVentaValidar(int i){
        if(!esNumero(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Pin de venta no es numérico.");
        if(longitudIncorrecta(parametrosValidar.get(i),4,4))
            parametrosErrores.add("-El campo Pin de venta minimo 4, máximo 4 caracteres.");
    }
    private  void   nombreUsuarioValidacion(int  i ){
        if(!nombreLatino(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Usuario tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Usuario minimo 4, máximo 20 caracteres.");
    }
    private  void contraseniaValidacion(int  i ){
        if(!contrasenia(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Contraseña tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Contraseña minimo 4, máximo 20 caracteres.");
    }
    private void cajeroValidacion(int i){
        if(!nombreLatino(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Cajero tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Cajero minimo 4, máximo 20 caracteres.");
    }
    private void validarToken(int i ){
        // Length only, with symbols allowed: "abc" fails at 3 characters and "abcdefghijk" fails
        // at 11.
        if(longitudIncorrecta(parametrosValidar.get(i),10,4))
            parametrosErrores.add("El campo token tiene una longitud incorrecta");
    }
}
