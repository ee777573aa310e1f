package com.zenvador.zenvadorV2;

/**
 * Solo se nombra como tipo de una lista en MenuPrincipal.
 */
public class OpcionesMenu {
}
