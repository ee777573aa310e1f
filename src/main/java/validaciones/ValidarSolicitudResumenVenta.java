/*
 * Validates the start and end dates of a sales summary request at indexes 0 and 1, each in
 * dd-mm-yyyy form; the two dates are not compared with each other.
 */
package validaciones;

import java.util.ArrayList;

public class ValidarSolicitudResumenVenta extends Validaciones {
    public ValidarSolicitudResumenVenta(ArrayList<String> parametrosValidar) {
        this.parametrosValidar = parametrosValidar;
        this.parametrosErrores = new ArrayList<String>();
    }

    @Override
    public boolean parametrosInvalidos() {
        boolean mensaje = false;
        for (int i = 0; i < parametrosValidar.size(); i++) {
            if (i == 0)
                validarFechaIncio(i);
            else if (i == 1)
                validarFechaFinal(i);

        }
        return parametrosErrores.size() > 0 ? true : mensaje;
    }

    private void validarFechaIncio(int i) {
        if (!validarFecha(parametrosValidar.get(i)))
            parametrosErrores.add("-Campo Fecha inicio no es valido.");
        // The date pattern already requires exactly 10 characters, so a wrong length fails both
        // checks: "1-06-2021" adds both messages.
        if (longitudIncorrecta(parametrosValidar.get(i), 10, 10))
            parametrosErrores.add("-EL campo de Fecha inicio minimo 10 caracteres y máximo 10.");
    }

    private void validarFechaFinal(int i) {
        if (!validarFecha(parametrosValidar.get(i)))
            parametrosErrores.add("-Campo Fecha final no es valido.");
        if (longitudIncorrecta(parametrosValidar.get(i), 10, 10))
            parametrosErrores.add("-EL campo de Fecha final minimo 10 caracteres y máximo 10.");
    }
}
