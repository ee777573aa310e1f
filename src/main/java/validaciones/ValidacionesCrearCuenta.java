/*
 * Checks the ten account-creation fields by list position: names, surnames, ID, phone, email,
 * address, trade name, user, password and password confirmation. Each failed check adds its own
 * message, so one field can add two.
 */
package validaciones;

import java.util.ArrayList;

public class  ValidacionesCrearCuenta  extends Validaciones{

  /**
   * Keeps the caller's list as given and starts an empty error list; the list order decides which
   * check each value gets.
   */
  public  ValidacionesCrearCuenta(ArrayList<String> parametrosValidar){
        this.parametrosValidar=parametrosValidar;
        this.parametrosErrores=new ArrayList<String>();
  }
    @Override
    public  boolean parametrosInvalidos() {
        boolean respuesta=false;
        // Dispatches by index, so a shorter list skips the later checks and entries past index 9
        // are ignored. The error list is not cleared here, so calling this twice repeats the
        // messages.
        for (int  i=0;i<parametrosValidar.size();i++){
             if(i==0)
                nombresValidacion(i);
             else   if(i==1)
                  apellidosValidacion(i);
             else if(i==2)
                  cedulaValidacion(i);
              else if(i==3)
                  telefonoValidacion(i);
             else  if(i==4)
                  emailValidacion(i);
              else  if(i==5)
                 direccionValidacion(i);
             else  if(i==6)
                 nombrecomercialValidacion(i);
              else  if(i==7)
                 usuarioValidacion(i);
              else  if(i==8)
                contraseniaValidacion(i);
              else  if(i==9){
                contraseniaValidacion(i);
                // Reached only when the list has at least ten entries, so index 8 exists. "abcd"
                // against "abce" adds the mismatch message even when both pass the other checks.
                if(sonDiferentes(parametrosValidar.get(8),parametrosValidar.get(9)))
                    parametrosErrores.add("-Contraseña y Confirmar Contraseña no son iguales.");
              }
        }
        // respuesta stays false, so the result is just whether any message was added.
        return  parametrosErrores.size()>0?true:respuesta;
    }
   private void nombresValidacion(int  i ){
       if(!nombreLatino(parametrosValidar.get(i)))
           parametrosErrores.add("-El campo Nombres tiene símbolo(s) no aceptado.");
       // "Ana" passes the character check but has length 3, below the minimum of 4, so only the
       // length message is added.
       if(longitudIncorrecta(parametrosValidar.get(i),20,4))
           parametrosErrores.add("-El campo Nombres minimo 4, máximo 20 caracteres.");
   }
    private void apellidosValidacion(int  i){
        if(!nombreLatino(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Apellidos tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Apellidos minimo 4, máximo 20 caracteres.");
    }
    private void cedulaValidacion(int  i){
        // Only length is checked here, so any characters pass between 4 and 14.
        if(longitudIncorrecta(parametrosValidar.get(i),14,4))
            parametrosErrores.add("-El campo Cedula longitu minimo 4, máximo 14 caracteres.");
    }
    private  void  telefonoValidacion(int i){
        // Length alone, 10 to 14 inclusive; digits are not enforced.
        if(longitudIncorrecta(parametrosValidar.get(i),14,10))
            parametrosErrores.add("-El campo Telefono longitu minimo 10, máximo 14 caracteres.");
    }
    private void  emailValidacion(int  i){
        // null and "" fail through TextUtils.isEmpty.
        if(!isValidEmail(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Email no contiene un correo valido.");

    }
    private void  direccionValidacion(int  i){
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Direccion longitu minimo 4, máximo 20 caracteres.");
    }
    private void  nombrecomercialValidacion(int  i){
        if(!nombreLatino(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Nombre Comercial tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Nombre Comercial minimo 4, máximo 20 caracteres.");

    }
    private void  usuarioValidacion(int i){
        if(!nombreLatino(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Usuario tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Usuario minimo 4, máximo 20 caracteres.");

    }
    /**
     * Used for both index 8 and index 9, so a bad confirmation adds the same wording as a bad
     * password.
     */
    private void contraseniaValidacion(int i){
        if(!contrasenia(parametrosValidar.get(i)))
            parametrosErrores.add("-El campo Contraseña tiene símbolo(s) no aceptado.");
        if(longitudIncorrecta(parametrosValidar.get(i),20,4))
            parametrosErrores.add("-El campo Contraseña minimo 4, máximo 20 caracteres.");
    }
}
