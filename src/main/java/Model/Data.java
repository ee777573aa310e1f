/*
 * Wraps a list of Cuenta objects, which is stored and returned exactly as given, without copying.
 */
package Model;

import java.util.List;

public class Data {

    private List<Cuenta> Cuenta;

    public Data(List<Cuenta> cuenta) {
        Cuenta = cuenta;
    }

    public List<Cuenta> getCuenta() {
        return Cuenta;
    }

    public void setCuenta(List<Cuenta> cuenta) {
        Cuenta = cuenta;
    }
}
