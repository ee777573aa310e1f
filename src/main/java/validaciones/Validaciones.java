/*
 * Base for the form validators below. A subclass fills parametrosValidar with field values in a
 * fixed order. Its parametrosInvalidos appends a readable message to parametrosErrores for each
 * failed check, and mensajeErrores joins those messages for display. The pattern helpers return
 * true on a pass, while the length helpers return true on a failure.
 */
package validaciones;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Pattern;

public abstract class Validaciones {
    protected ArrayList<String> parametrosValidar;
    protected ArrayList<String> parametrosErrores;
    public abstract  boolean  parametrosInvalidos();
    /**
     * Each message is followed by a newline, so errors "a" and "b" give "a\nb\n", and an empty
     * list gives "".
     */
    public  String mensajeErrores(){
        StringBuilder  builder=new StringBuilder("");
        for (String  s:parametrosErrores){
                builder.append(s);
                builder.append("\n");
        }
        return String.valueOf(builder);
    }
    /**
     * Pattern.matches needs the whole string to match, and every class here uses +, so an empty
     * string always fails; a null string throws NullPointerException.
     */
    protected boolean esNumero(String s){
       return  Pattern.matches("[0-9]+",s);

    }
    protected boolean esTexto(String s){
      return Pattern.matches("[a-zA-Z]+",s);
    }
    protected boolean nombreLatino(String  s){
     return Pattern.matches("[a-zA-Z0-9ñÑáéíóúÁÉÍÓÚ\\s]+",s);
    }
    protected  boolean cadenaConSimbolos(String s){
       return  Pattern.matches("[a-zA-Z0-9ñÑáéíóúÁÉÍÓÚ,.\\-;:\"\\'()¿?¡!_#@%&*\\s]+",s);
    }
    protected boolean contrasenia(String  s){
         return Pattern.matches("[a-zA-Z0-9!@#$%]+",s);
    }
    // Returns true when the length is out of the allowed range.
    protected  boolean longitudIncorrecta(String s,int  maximaLongitud){
        return maximoLongitud(s,maximaLongitud);
    }
    /**
     * Both bounds are inclusive: with max 20 and min 4, lengths 4 through 20 pass.
     */
    protected boolean longitudIncorrecta(String s,int maximaLongitud,int  minimaLongitud){
        return  (maximoLongitud(s,maximaLongitud)||minimoLongitud(s,minimaLongitud));
    }
    private  boolean maximoLongitud(String s,int longitud){
        return  s.length()>longitud;
    }
    private  boolean minimoLongitud(String s,int longitud){
        return  s.length()<longitud;
    }
    /**
     * Only the dd-mm-yyyy shape and the digit range at each position are checked, so "15-06-2021"
     * passes and "15/06/2021" fails.
     */
    protected  boolean validarFecha(String fecha){
        return  Pattern.matches("^[0-3]{1}[0-9]{1}[-][0-1]{1}[0-9]{1}[-][2-9]{1}[0-9]{3}$",fecha);
    }
    protected boolean sonDiferentes(String a,String b){
        return !a.equals(b);
    }

    /**
     * null and "" return false before the Android email pattern is tried.
     */
    protected static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
