package Model;

/**
 * Solo se nombra como tipo de la lista de Data.
 */
public class Cuenta {
}
