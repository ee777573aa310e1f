/*
 * Validates collector login fields by position: user at 0, password at 1, sales PIN at 2. Later
 * entries are ignored, and a shorter list skips the missing checks.
 */
package validaciones;

import java.util.ArrayList;

public class ValidarSolicitudCobrador extends Validaciones {
    public ValidarSolicitudCobrador(ArrayList<String> parametrosValidar){
        this.parametrosValidar=parametrosValidar;
        this.parametrosErrores=new ArrayList<String>();
    }

    @Override
    public  boolean parametrosInvalidos() {
        boolean  mensaje =false;
        for (int  i=0;i<parametrosValidar.size();i++){
            if(i==0)
                nombreUsuarioValidacion(i);
            else  if(i==1)
                contrasenaValidacion(i);
            else if(i==2)
                pinValidar(i);

        }
        return  parametrosErrores.size()>0?true:mensaje;
    }
   /**
    * The PIN must be exactly four digits; "" fails both checks and adds two messages.
    */
   private  void pinValidar(int  i){
        if(!esNumero(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Pin de venta no es numérico.");
      if(longitudIncorrecta(parametrosValidar.get(i),4,4))
          parametrosErrores.add("-El campo Pin de venta minimo 4, máximo 4 caracteres.");
   }
   private  void  nombreUsuarioValidacion(int  i ){
       if(!nombreLatino(parametrosValidar.get(i)))
           parametrosErrores.add("-El campo Usuario tiene símbolo(s) no aceptado.");
       if(longitudIncorrecta(parametrosValidar.get(i),20,4))
           parametrosErrores.add("-El campo Usuario minimo 4, máximo 20 caracteres.");
   }
   /**
    * The password allows only ASCII letters, digits and !@#$%, with a length of 4 to 20, so a
    * value containing "ñ" fails the character check.
    */
   private  void contrasenaValidacion(int  i ){
       if(!contrasenia(parametrosValidar.get(i)))
           parametrosErrores.add("-El campo Contraseña tiene símbolo(s) no aceptado.");
       if(longitudIncorrecta(parametrosValidar.get(i),20,4))
           parametrosErrores.add("-El campo Contraseña minimo 4, máximo 20 caracteres.");
   }
}
