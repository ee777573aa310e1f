/*
 * Drives the account sign-up screen: onCreate binds the form fields, adds input formatters to the
 * phone and ID fields and wires the accept button. A tap runs CrearCuenta, which first calls
 * validarParametros to check the ten raw field values with ValidacionesCrearCuenta and show any
 * errors. Only when validation passes does it strip formatting characters, build a positional
 * parameter list and hand it to PeticionProcesar through an Intent, along with the screens to
 * return to on success or error. It then closes this screen.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import helpers.ActividadesNombres;
import helpers.MaskWatcher;
import helpers.MensajesAlerta;

import java.util.ArrayList;

import validaciones.ValidacionesCrearCuenta;

public class crear_cuenta extends AppCompatActivity {

	EditText nombres, apellidos, cedula, telefono, email, direccion,
			nombrecomercial, usuario, password, confirmarpassword;
	Button aceptar;
	ProgressBar cargando;

	/**
	 * Holds the list built by the latest validarParametros call, in form order: names, surnames,
	 * ID, phone, email, address, trade name, user, password and confirmation.
	 */
	private ArrayList<String> cuentaUsuario;
	/**
	 * Holds the list built by CrearCuenta; the same list object is sent as both parametrosHTTP and
	 * parametroRetornoExito.
	 */
	private ArrayList<String> cuentaUsuarioDipositivo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crear_cuenta);

		// Capturamos variables a usar
		nombres = (EditText) findViewById(R.id.nombre);
		apellidos = (EditText) findViewById(R.id.apellidos);
		cedula = (EditText) findViewById(R.id.cedula);
		telefono = (EditText) findViewById(R.id.telefono);
		email = (EditText) findViewById(R.id.email);
		direccion = (EditText) findViewById(R.id.direccion);
		nombrecomercial = (EditText) findViewById(R.id.nombrecomercial);
		usuario = (EditText) findViewById(R.id.usuario);
		password = (EditText) findViewById(R.id.password);
		confirmarpassword = (EditText) findViewById(R.id.confirmarpassword);
		aceptar = (Button) findViewById(R.id.aceptar);
		// Conversor telefono FORMAT
		telefono.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		// Conversor cedula FORMAT
		cedula.addTextChangedListener(new MaskWatcher("###-#######-#"));
		cargando = (ProgressBar) findViewById(R.id.cargando);

		OnClickListener();

	}

	/** ESTE METODO PERMITE LOS EVENTOS CLICK */

	public void OnClickListener() {
		View.OnClickListener aceptarCrear = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrearCuenta();
			}

		};
		aceptar.setOnClickListener(aceptarCrear);
	}

	/**
	 * Copies the ten field values in form order, stores them in cuentaUsuario and returns true
	 * only when the validator reports no invalid parameter.
	 */
	private boolean validarParametros() {
		ArrayList<String> parametrosCuentaUsuario = new ArrayList<>();

		parametrosCuentaUsuario.add(nombres.getText().toString());
		parametrosCuentaUsuario.add(apellidos.getText().toString());
		parametrosCuentaUsuario.add(cedula.getText().toString());
		parametrosCuentaUsuario.add(telefono.getText().toString());
		parametrosCuentaUsuario.add(email.getText().toString());
		parametrosCuentaUsuario.add(direccion.getText().toString());
		parametrosCuentaUsuario.add(nombrecomercial.getText().toString());
		parametrosCuentaUsuario.add(usuario.getText().toString());
		parametrosCuentaUsuario.add(password.getText().toString());
		parametrosCuentaUsuario.add(confirmarpassword.getText().toString());


		//Asignamos la cuentaUsuario a un parametro de la clase.
		cuentaUsuario = parametrosCuentaUsuario;

		//Objeto con el método para validar.
		ValidacionesCrearCuenta validarParamCuentaUsuario = new ValidacionesCrearCuenta(parametrosCuentaUsuario);



		// parametrosInvalidos() returning true is what stops creation here: the error text from
		// mensajeErrores() is shown and false is returned.
		if (validarParamCuentaUsuario.parametrosInvalidos()){

			String mensajeMostrar = validarParamCuentaUsuario.mensajeErrores();
			MensajesAlerta.mensajeErrorValidacion(this, mensajeMostrar);

			return false;
		}
		return true;
	}


	/** ESTE METODO EJECUTA LAS ACCIONES NEESARIAS PARA CREAR CUENTA */

	public void CrearCuenta() {

        // When validation fails nothing is sent and the screen stays open.
        if (validarParametros()){

            // As a regular expression "-()" is a hyphen followed by an empty group, so it matches
            // each hyphen alone; for example "001-1234567-8" becomes "00112345678".
            String limpiarCedula = "-()";
            // The character class removes every '-', '(' and ')' but keeps other characters such
            // as spaces, so "(809) 555-1234" becomes "809 5551234".
            String limpiarTelefono = "[-)(]";


            String cedulaLimpia = cedula.getText().toString().replaceAll(limpiarCedula, "");
            String numeroTelefonoLimpio =  telefono.getText().toString().replaceAll(limpiarTelefono, "");



            // Passed below as the error and success return targets for PeticionProcesar.
            ActividadesNombres retornoError = ActividadesNombres.MAINACTIVITY;
            ActividadesNombres retornoExitoso = ActividadesNombres.MENUPRINCIPAL;


            // Position matters, and this order differs from the validation list: the fixed code
            // "60", then names, surnames, cleaned phone, email, cleaned ID, user, password, trade
            // name and address.
            ArrayList<String> parametrosDispositivo = new ArrayList<>();
            parametrosDispositivo.add("60");
            parametrosDispositivo.add(this.nombres.getText().toString());
            parametrosDispositivo.add(apellidos.getText().toString());
            parametrosDispositivo.add(numeroTelefonoLimpio);
            parametrosDispositivo.add(email.getText().toString());
            parametrosDispositivo.add(cedulaLimpia);
            parametrosDispositivo.add(usuario.getText().toString());
            parametrosDispositivo.add(password.getText().toString());
            parametrosDispositivo.add(nombrecomercial.getText().toString());
            parametrosDispositivo.add(direccion.getText().toString());


            cuentaUsuarioDipositivo = parametrosDispositivo;


            Intent vistaCambiarDato = new Intent(this, PeticionProcesar.class);

            vistaCambiarDato.putExtra("parametrosHTTP", parametrosDispositivo);
            vistaCambiarDato.putExtra("actividadRetornoExito", retornoExitoso);
            vistaCambiarDato.putExtra("actividadRetornoError", retornoError);
            vistaCambiarDato.putExtra("parametroRetornoExito", cuentaUsuarioDipositivo);


            startActivity(vistaCambiarDato);
            finish();
            cargando.setVisibility(View.VISIBLE);

        }
	}
}
