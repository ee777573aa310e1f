/*
 * Callback contract that hands a vehicle tariff and nested lists of additional services to its
 * implementer.
 */
package Interface;

import Model.Seguros.DatosServicios;
import Model.Seguros.VehiculoTarifa;

import java.util.List;

public interface FragmentComunicator {
    void Vigencias(VehiculoTarifa tarifa);
    void ServiciosAdicionales(List<List<DatosServicios>> data);
}
