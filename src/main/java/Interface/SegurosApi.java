/*
 * Retrofit declaration of the insurance HTTP endpoints. Each method returns a Call that the caller
 * must enqueue or execute, with path segments filled from the String arguments. The sale POST
 * sends its options as URL query parameters rather than as a request body. URL is the base address
 * used when building the client.
 */
package Interface;

import Model.Seguros.ResponseVenta;
import Model.Seguros.Seguro_tipos_marcas_ciudades;
import Model.Seguros.ValidarChassis;
import Model.Seguros.VehiculoServAdicional;
import Model.Seguros.VehiculoTarifa;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface SegurosApi {

    String URL = "http://api.example/";

    @GET("servicios/seguros/obtener-vehiculo-modelos/{marcaId}")
    Call<Seguro_tipos_marcas_ciudades> getModeloVehiculo(@Path("marcaId") String marcaId);

    @GET("servicios/seguros/servicios-adicionales/{vehiculoTipoId}")
    Call<VehiculoServAdicional> getServiciosAdicionales(@Path("vehiculoTipoId") String vehiculoTipoId);

    @GET("servicios/seguros/obtener-vehiculo-tipos_marcas_ciudades")
    Call<Seguro_tipos_marcas_ciudades> getTipoMarcasCiudades();

    /**
     * Each map entry becomes one query parameter; a null key or value makes Retrofit throw when
     * the request is built.
     */
    @POST("servicios/seguros")
    Call<ResponseVenta> venderSeguro(@QueryMap Map<String, Object> options);

    @GET("servicios/seguros/vehiculo-tarifa/{id}")
    Call<VehiculoTarifa> getVehiculoTarifa(@Path("id") String id);

    @GET("servicios/seguros/chassis-existe/{numeroChassis}")
    Call<ValidarChassis> validarChassis(@Path("numeroChassis") String numeroChassis);

}
