/*
 * Keeps the state of a sale flow in one ViewModel: vehicle tariff, grouped additional services,
 * chosen term and its amount, vehicle and owner details, the dpa, rc, rc2 and fj values, selected
 * services and their total, catalogue ids and dates. Each value sits in its own MutableLiveData
 * that is exposed read-only as LiveData. Every setter calls setValue, so setters must run on the
 * main thread and observers are notified synchronously. Because every holder starts empty,
 * getValue returns null until the matching setter has run.
 */
package Model.Seguros;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * As an architecture-components ViewModel, an instance obtained from a ViewModelProvider outlives
 * configuration changes of its owner, and components that share that owner can read the same
 * values.
 */
public class PageViewModel extends ViewModel {

    /**
     * setValue notifies observers even when the same reference is set again, because LiveData does
     * not compare values.
     */
    private MutableLiveData<VehiculoTarifa> tarifa = new MutableLiveData<>();
    /**
     * Outer list groups services and inner lists hold DatosServicios, the same shape
     * FragmentComunicator.ServiciosAdicionales delivers.
     */
    private MutableLiveData<List<List<DatosServicios>>> servAdicionales = new MutableLiveData<>();
    /**
     * The chosen term and its amount are separate holders; setting one never touches the other.
     */
    private MutableLiveData<String> vigenciaSeleccionada = new MutableLiveData<>();
    private MutableLiveData<String>montoVigenciaSeleccionada=new MutableLiveData<>();
    /**
     * This text, servicios_sel_list and monto_total_servicios_sel are independent holders; none is
     * derived from another, so changing the list does not recompute the total or the text.
     */
    private MutableLiveData<String> serviciosSeleccionados = new MutableLiveData<>();
    private MutableLiveData<String> nombreTipoVehiculo = new  MutableLiveData<>();
    private MutableLiveData<String> nombreMarca = new MutableLiveData<>();
    private MutableLiveData<String>nombreModelo=new MutableLiveData<>();
    private MutableLiveData<String> anioVehiculo=new MutableLiveData<>();
    private MutableLiveData<String> chassis=new MutableLiveData<>();
    private MutableLiveData<String>placa=new MutableLiveData<>();
    private MutableLiveData<String>nombrePropietario=new MutableLiveData<>();
    private MutableLiveData<String>apellidoPropietario=new MutableLiveData<>();
    private MutableLiveData<String>telefonoPropietario=new MutableLiveData<>();
    private MutableLiveData<String>cedulaPropietario=new MutableLiveData<>();
    /**
     * City id and city name are stored separately and are never cross-checked here.
     */
    private MutableLiveData<String>idCiudadPropietario=new MutableLiveData<>();
    private MutableLiveData<String>ciudadPropietario=new MutableLiveData<>();
    private MutableLiveData<String>direccionPropietario=new MutableLiveData<>();

    /**
     * These four mirror the dpa, rc, rc2 and fj fields of Dato, kept as strings.
     */
    private MutableLiveData<String>dpa=new MutableLiveData<>();
    private MutableLiveData<String>rc=new MutableLiveData<>();
    private MutableLiveData<String>rc2=new MutableLiveData<>();
    private MutableLiveData<String>fj=new MutableLiveData<>();
    /**
     * Typed as ArrayList rather than List, so the setter accepts only an ArrayList. The list is
     * stored by reference, so mutating it afterwards changes what observers read without notifying
     * them.
     */
    private MutableLiveData<ArrayList<DatosServicios>> servicios_sel_list = new MutableLiveData<>();

    private MutableLiveData<String> monto_total_servicios_sel= new MutableLiveData<>();
    /**
     * Ids are stored apart from the display names nombreTipoVehiculo, nombreMarca and
     * nombreModelo; setting a name does not update its id.
     */
    private MutableLiveData<String>productoId=new MutableLiveData<>();
    private MutableLiveData<String>tipoId=new MutableLiveData<>();
    private MutableLiveData<String>marcaId=new MutableLiveData<>();
    private MutableLiveData<String>modeloId=new MutableLiveData<>();
    private MutableLiveData<String>telefono2Propietario=new MutableLiveData<>();
    private MutableLiveData<String>email=new MutableLiveData<>();
    /**
     * Dates are plain strings; no format or order between start and end is enforced here.
     */
    private MutableLiveData<String>vigenciaInicio=new MutableLiveData<>();
    private MutableLiveData<String>fecha_final=new MutableLiveData<>();


    /**
     * Does nothing, because all holders come from field initializers; from construction on, every
     * getter returns a non-null LiveData.
     */
    public PageViewModel() {
    }

    /**
     * Because setValue is used, calling this off the main thread throws IllegalStateException; the
     * same holds for every setter below.
     */
    public void setVehiculoTarifa(VehiculoTarifa mTarifa) {
        tarifa.setValue(mTarifa);
    }

    /**
     * Returns the mutable holder typed as LiveData, so callers can observe it but cannot set it
     * without a cast.
     */
    public LiveData<VehiculoTarifa> getVehiculoTarifa() {
        return tarifa;
    }


    public void setServAdicionales(List<List<DatosServicios>> servAdicionales) {
        this.servAdicionales.setValue(servAdicionales);
    }

    public LiveData<List<List<DatosServicios>>> getServAdicionales() {
        return servAdicionales;
    }

    public LiveData<String> getVigenciaSeleccionada() {
        return vigenciaSeleccionada;
    }

    public void setVigenciaSeleccionada(String vigenciaSeleccionada) {
        this.vigenciaSeleccionada.setValue(vigenciaSeleccionada);
    }

    public LiveData<String> getServiciosSeleccionados() {
        return serviciosSeleccionados;
    }

    public void setServiciosSeleccionados(String serviciosSeleccionados) {
        this.serviciosSeleccionados.setValue(serviciosSeleccionados);
    }

    public LiveData<String> getNombreTipoVehiculo() {
        return nombreTipoVehiculo;
    }

    public void setNombreTipoVehiculo(String nombreTipoVehiculo) {
        this.nombreTipoVehiculo.setValue(nombreTipoVehiculo);
    }

    public LiveData<String> getNombreMarca() {
        return nombreMarca;
    }

    public void setNombreMarca(String nombreMarca) {
        this.nombreMarca.setValue(nombreMarca);
    }

    public LiveData<String> getNombreModelo() {
        return nombreModelo;
    }

    public void setNombreModelo(String nombreModelo) {
        this.nombreModelo.setValue(nombreModelo);
    }

    public LiveData<String> getAnioVehiculo() {
        return anioVehiculo;
    }

    public void setAnioVehiculo(String anioVehiculo) {
        this.anioVehiculo.setValue(anioVehiculo);
    }

    public LiveData<String> getChassis() {
        return chassis;
    }

    public void setChassis(String chassis) {
        this.chassis.setValue(chassis);
    }

    public LiveData<String> getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa.setValue(placa);
    }

    public LiveData<String> getMontoVigenciaSeleccionada() {
        return montoVigenciaSeleccionada;
    }

    /**
     * The amount is stored as given, with no numeric parsing or formatting.
     */
    public void setMontoVigenciaSeleccionada(String montoVigenciaSeleccionada) {
        this.montoVigenciaSeleccionada.setValue(montoVigenciaSeleccionada);
    }

    public LiveData<String> getNombrePropietario() {
        return nombrePropietario;
    }

    public void setNombrePropietario(String nombrePropietario) {
        this.nombrePropietario.setValue(nombrePropietario);
    }

    public LiveData<String> getApellidoPropietario() {
        return apellidoPropietario;
    }

    public void setApellidoPropietario(String apellidoPropietario) {
        this.apellidoPropietario.setValue(apellidoPropietario);
    }

    public LiveData<String> getTelefonoPropietario() {
        return telefonoPropietario;
    }

    public void setTelefonoPropietario(String telefonoPropietario) {
        this.telefonoPropietario.setValue(telefonoPropietario);
    }

    public LiveData<String> getCedulaPropietario() {
        return cedulaPropietario;
    }

    public void setCedulaPropietario(String cedulaPropietario) {
        this.cedulaPropietario.setValue(cedulaPropietario);
    }

    public LiveData<String> getCiudadPropietario() {
        return ciudadPropietario;
    }

    public void setCiudadPropietario(String ciudadPropietario) {
        this.ciudadPropietario.setValue(ciudadPropietario);
    }

    public LiveData<String> getDireccionPropietario() {
        return direccionPropietario;
    }

    public void setDireccionPropietario(String direccionPropietario) {
        this.direccionPropietario.setValue(direccionPropietario);
    }

    public LiveData<String> getIdCiudadPropietario() {
        return idCiudadPropietario;
    }

    public void setIdCiudadPropietario(String idCiudadPropietario) {
        this.idCiudadPropietario.setValue(idCiudadPropietario);
    }

    public LiveData<String> getDpa() {
        return dpa;
    }

    public void setDpa(String dpa) {
        this.dpa.setValue(dpa);
    }

    public LiveData<String> getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc.setValue(rc);
    }

    public LiveData<String> getRc2() {
        return rc2;
    }

    public void setRc2(String rc2) {
        this.rc2.setValue(rc2);
    }

    public LiveData<String> getFj() {
        return fj;
    }

    public void setFj(String fj) {
        this.fj.setValue(fj);
    }

    public LiveData<ArrayList<DatosServicios>> getServicios_sel_list() {
        return servicios_sel_list;
    }

    /**
     * Observers later receive this same ArrayList instance, not a copy.
     */
    public void setServicios_sel_list(ArrayList<DatosServicios> servicios_sel_list) {
        this.servicios_sel_list.setValue(servicios_sel_list);
    }

    public LiveData<String> getMonto_total_servicios_sel() {
        return monto_total_servicios_sel;
    }

    /**
     * The total is stored as passed in; it is never computed from servicios_sel_list.
     */
    public void setMonto_total_servicios_sel(String monto_total_servicios_sel) {
        this.monto_total_servicios_sel.setValue(monto_total_servicios_sel);
    }

    public LiveData<String> getProductoId() {
        return productoId;
    }

    public void setProductoId(String productoId) {
        this.productoId.setValue(productoId);
    }

    public LiveData<String> getTipoId() {
        return tipoId;
    }

    public void setTipoId(String tipoId) {
        this.tipoId.setValue(tipoId);
    }

    public LiveData<String> getMarcaId() {
        return marcaId;
    }

    public void setMarcaId(String marcaId) {
        this.marcaId.setValue(marcaId);
    }

    public LiveData<String> getModeloId() {
        return modeloId;
    }

    public void setModeloId(String modeloId) {
        this.modeloId.setValue(modeloId);
    }

    public LiveData<String> getTelefono2Propietario() {
        return telefono2Propietario;
    }

    public void setTelefono2Propietario(String telefono2Propietario) {
        this.telefono2Propietario.setValue(telefono2Propietario);
    }

    public LiveData<String> getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email.setValue(email);
    }

    public LiveData<String> getVigenciaInicio() {
        return vigenciaInicio;
    }

    public void setVigenciaInicio(String vigenciaInicio) {
        this.vigenciaInicio.setValue(vigenciaInicio);
    }

    public LiveData<String> getFecha_final() {
        return fecha_final;
    }

    public void setFecha_final(String fecha_final) {
        this.fecha_final.setValue(fecha_final);
    }
}
