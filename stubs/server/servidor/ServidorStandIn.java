/*
 * Sustituto (stand-in) de los servidores con que habla la app: el back end de transacciones detras
 * de HTTPcontroladores.PeticionHTTP, la API REST de seguros, la consulta de version con su APK y
 * los logos de distribuidores. Datos iniciales en servidor.txt; el estado vive en memoria.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Function;

public class ServidorStandIn {

    // Columnas de [cuentas]
    static final int TOKEN = 0, USUARIO = 1, CLAVE = 2, NOMBRE = 3, APELLIDOS = 4, COMERCIAL = 5, PV = 6,
            TELEFONO = 7, EMAIL = 8, DIRECCION = 9, DISTRIBUIDOR = 10, TIPO = 11, CEDULA = 12;
    static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Venta {
        int id;
        long ticket;
        String token, cajero, pv, producto, numero, cliente = "", plan = "0", pendiente = "";
        double monto;
        boolean cancelada;
        LocalDateTime fecha = LocalDateTime.now();
    }

    private final HttpServer server;
    private final Map<String, List<String[]>> datos = new HashMap<>();
    private final Map<String, String> config = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final List<Venta> ventas = new ArrayList<>();
    private final Map<String, String> polizas = new HashMap<>();
    private int sigVenta, sigInstalacion = 10001, sigGanancia, sigPoliza = 1;

    private ServidorStandIn(int puerto) throws Exception {
        cargarDatos();
        sigVenta = Integer.parseInt(config.get("venta_inicial"));
        for (String[] b : filas("balances")) {
            balances.put(b[0], Double.valueOf(b[1]));
        }
        for (String[] g : filas("ganancias")) {
            sigGanancia = Math.max(sigGanancia, Integer.parseInt(g[0]));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public static ServidorStandIn iniciar(int puerto) {
        try {
            return new ServidorStandIn(puerto);
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo iniciar el servidor sustituto", e);
        }
    }

    public int puerto() {
        return server.getAddress().getPort();
    }

    public void detener() {
        server.stop(0);
    }

    /** Cambia la version que anuncia /version ("<versionCode>,<versionName>"). */
    public void version(String codigoYNombre) {
        config.put("version", codigoYNombre);
    }

    public static void main(String[] args) {
        ServidorStandIn s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("http://127.0.0.1:" + s.puerto());
    }

    private void cargarDatos() throws Exception {
        InputStream in = ServidorStandIn.class.getResourceAsStream("/servidor.txt");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/servidor.txt"));
        }
        String seccion = "";
        try (Scanner sc = new Scanner(in, "UTF-8")) {
            while (sc.hasNextLine()) {
                String l = sc.nextLine().trim();
                if (l.isEmpty() || l.startsWith("//")) {
                    continue;
                }
                if (l.startsWith("[")) {
                    seccion = l.substring(1, l.length() - 1);
                    datos.put(seccion, new ArrayList<String[]>());
                } else if (seccion.equals("config")) {
                    config.put(l.substring(0, l.indexOf('=')), l.substring(l.indexOf('=') + 1));
                } else {
                    datos.get(seccion).add(l.split("\\|", -1));
                }
            }
        }
    }

    private List<String[]> filas(String seccion) {
        return datos.get(seccion);
    }

    private String[] fila(String seccion, int col, String valor) {
        for (String[] f : filas(seccion)) {
            if (f[col].equals(valor)) {
                return f;
            }
        }
        return null;
    }

    private Map<String, String> mapa(String clave) {
        Map<String, String> m = new HashMap<>();
        for (String par : config.get(clave).split(",")) {
            m.put(par.split(":")[0], par.split(":")[1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- HTTP

    private void atender(HttpExchange ex) {
        try {
            String ruta = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            String cuerpo = new String(leer(ex.getRequestBody()), StandardCharsets.UTF_8);
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            if (ruta.startsWith("/logos/")) {
                // Each logo is a generated 64x64 square of one colour taken from the path's hash,
                // not a stored picture.
                responder(ex, 200, "image/png", logo(ruta));
            } else if (ruta.endsWith("/version")) {
                responder(ex, 200, "text/plain; charset=utf-8", texto(config.get("version")));
            } else if (ruta.endsWith("/apk")) {
                // The body is a short text line, not an installable package.
                byte[] apk = texto("PK\3\4 APK sustituto version " + config.get("version"));
                responder(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (ruta.startsWith("/servicios/seguros")) {
                responder(ex, 200, "application/json; charset=utf-8", texto(seguros(post, ruta, campos(query))));
            } else if (ruta.endsWith("/actualizarversion")) {
                responder(ex, 200, "text/plain; charset=utf-8", texto("OK"));
            } else if (post) {
                String r;
                synchronized (this) {
                    r = transaccion(parametros(cuerpo + "&" + query));
                }
                responder(ex, 200, "text/plain; charset=utf-8", texto(r + "\n"));
            } else {
                responder(ex, 404, "text/plain", texto("No encontrado"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                responder(ex, 200, "text/plain", texto("#17"));
            } catch (Exception ignorada) {
                ex.close();
            }
        }
    }

    private static byte[] leer(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static byte[] texto(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void responder(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws Exception {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    /** Pares de un formulario o query x-www-form-urlencoded, en orden. */
    private static List<String[]> pares(String form) throws Exception {
        List<String[]> l = new ArrayList<>();
        for (String par : form.split("&")) {
            if (!par.isEmpty()) {
                int i = par.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8");
                l.add(new String[]{k, i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8")});
            }
        }
        return l;
    }

    private static Map<String, String> campos(String form) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String[] p : pares(form)) {
            m.put(p[0], p[1]);
        }
        return m;
    }

    /**
     * Lista que manda PeticionHTTP: el codigo de operacion y sus parametros como campos repetidos
     * "p", en orden (un parametro null llega vacio). Sin campos "p" se toman todos los valores en orden.
     */
    static List<String> parametros(String form) throws Exception {
        List<String> p = new ArrayList<>(), todos = new ArrayList<>();
        for (String[] par : pares(form)) {
            if (par[0].equals("p")) {
                p.add(par[1]);
            }
            todos.add(par[1]);
        }
        return p.isEmpty() ? todos : p;
    }

    private static byte[] logo(String ruta) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int color = new Color(ruta.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- JSON

    /** Objeto JSON de pares clave, valor; un valor StringBuilder va tal cual (JSON ya hecho). */
    static StringBuilder obj(Object... kv) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            s.append(i > 0 ? "," : "").append(valor(kv[i])).append(':').append(valor(kv[i + 1]));
        }
        return s.append('}');
    }

    static StringBuilder arr(List<?> items) {
        StringBuilder s = new StringBuilder("[");
        for (Object o : items) {
            s.append(s.length() > 1 ? "," : "").append(valor(o));
        }
        return s.append(']');
    }

    static StringBuilder arr1(Object o) {
        List<Object> l = new ArrayList<>();
        l.add(o);
        return arr(l);
    }

    private static String valor(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean || o instanceof StringBuilder) {
            return String.valueOf(o);
        }
        return "\"" + o.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String dinero(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    // ---------------------------------------------------------------- back end de transacciones

    private String transaccion(List<String> l) {
        String op = l.isEmpty() ? "" : l.get(0);
        String a = p(l, 1), b = p(l, 2), c = p(l, 3), d = p(l, 4), e = p(l, 5);
        switch (op + "/" + l.size()) {
            case "10/5": return instalacion(a);
            case "10/2": return balance(a);
            case "50/2": return login(a);
            case "60/10": return crearCuenta(l);
            case "50/4": return cuenta(a) == null ? "#14" : productos();
            case "100/2": return cuenta(a) == null ? "#14" : textos();
            case "20/2": return cajero(a);
            case "40/2": return cuenta(a) == null ? "#14" : "#51";
            case "300/2": case "400/2": return soporte(a);
            case "30/7": return recarga(a, b, c, d);
            case "30/5": return recarga(c, a, "205", b);
            case "200/2": return montoPaquete(a);
            case "30/4": return anular(a, c);
            case "30/2": return precioPlan(a);
            case "30/3": return ventaPin(b, "201", a, null);
            case "300/4": return ventaPin(a, b, "0", c);
            case "100/4": return consultaFactura(a, b, c);
            case "30/6": return pagoFactura(a, b, c, d);
            case "20/3": return consultaClick(a, b);
            case "50/6": return pagoClick(a, b, c, d);
            case "400/4": return resumenVentas(a, b, c);
            case "40/4": return transacciones(a, b, c);
            case "40/6": return resumenTexto(a, b, c, d);
            case "500/4": return ventasCajeros(a, b, c);
            case "45/3": return pagosRealizados(a);
            case "70/2": return ganancias(a);
            case "90/4": return cobrarGanancia(a, c);
            case "60/3": return fila("cobradores", 0, a) != null && fila("cobradores", 0, a)[1].equals(b) ? "#71" : "#72";
            default: return "#12";
        }
    }

    private static String p(List<String> l, int i) {
        return i < l.size() && l.get(i) != null ? l.get(i).trim() : "";
    }

    private String[] cuenta(String token) {
        return token.isEmpty() ? null : fila("cuentas", TOKEN, token);
    }

    private String instalacion(String id) {
        return id.isEmpty() ? config.get("instalacion") + (sigInstalacion++) : id;
    }

    private String balance(String tokenOPv) {
        String[] c = cuenta(tokenOPv);
        String pv = c != null ? c[PV] : tokenOPv;
        return balances.containsKey(pv) ? "#100" + dinero(balances.get(pv)) : "#14";
    }

    private String login(String token) {
        String[] c = cuenta(token);
        if (c == null) {
            return "#14";
        }
        String dist = c[DISTRIBUIDOR].isEmpty() ? " " : c[DISTRIBUIDOR];
        return "#51" + String.join(",", c[USUARIO], c[CLAVE], c[NOMBRE], c[APELLIDOS], c[COMERCIAL], c[PV],
                c[TELEFONO], c[EMAIL], c[DIRECCION], c[TOKEN], c[CEDULA], dist, c[TIPO]);
    }

    private String crearCuenta(List<String> l) {
        String[] n = new String[13];
        for (int i = 1; i < 10; i++) {
            n[i] = p(l, i).replace(",", " ").replace("#", " ");
        }
        for (String[] c : filas("cuentas")) {
            if (c[CEDULA].equals(n[5]) || c[USUARIO].equalsIgnoreCase(n[6])) {
                return "#500";
            }
        }
        int pv = 500;
        for (String[] c : filas("cuentas")) {
            pv = Math.max(pv, Integer.parseInt(c[PV]));
        }
        String spv = String.valueOf(pv + 1);
        String[] c = {"NV" + spv, n[6], n[7], n[1], n[2], n[8], spv, n[3], n[4], n[9], "", "0", n[5]};
        filas("cuentas").add(c);
        balances.put(spv, Double.valueOf(config.get("saldo_inicial")));
        return "#52" + spv + "," + c[TOKEN];
    }

    private String productos() {
        List<Object> l = new ArrayList<>();
        for (String[] f : filas("productos")) {
            l.add(producto(f, "1"));
            if (f[5].equals("1")) {
                l.add(producto(f, "2"));
            }
        }
        return arr(l).toString();
    }

    private static StringBuilder producto(String[] f, String origen) {
        return obj("id_producto", f[0], "activo", "1", "id_tipo", f[1], "origen", origen,
                "id_categoria_producto", f[2], "monto_paquetico", f[4], "producto_desc", f[3]);
    }

    private String textos() {
        List<Object> l = new ArrayList<>();
        for (String[] f : filas("textos")) {
            l.add(obj("id", Integer.valueOf(f[0]), "texto", f[2], "codigo", f[1], "repuestas_cliente_tipos_id", f[3]));
        }
        return arr(l).toString();
    }

    private String cajero(String token) {
        String[] c = cuenta(token);
        if (c == null || !c[TIPO].equals("1")) {
            return "#14";
        }
        return arr1(obj("id_puntoventa", c[PV], "cajero_usuario", c[USUARIO], "id_distribuidor", c[DISTRIBUIDOR])).toString();
    }

    private String soporte(String id) {
        String[] f = fila("soporte", 0, id);
        if (f == null) {
            f = fila("soporte", 0, "0");
        }
        return arr1(obj("email", f[1], "tel", f[2], "telCobrador", f[3])).toString();
    }

    // ---------------------------------------------------------------- ventas

    private Venta registrar(String[] c, String producto, String numero, double monto) {
        Venta v = new Venta();
        v.id = sigVenta++;
        v.ticket = 700000000000L + v.id * 7919L;
        v.token = c[TOKEN];
        v.cajero = c[USUARIO];
        v.pv = c[PV];
        v.producto = producto;
        v.numero = numero;
        v.monto = monto;
        balances.put(c[PV], balances.get(c[PV]) - monto);
        ventas.add(v);
        return v;
    }

    /** Error de una venta: token, producto, monto y balance; null si se puede vender. */
    private String validarVenta(String[] c, String producto, String monto, boolean rango) {
        if (c == null) {
            return "#14";
        }
        String[] f = fila("productos", 0, producto);
        if (f == null) {
            return "#27";
        }
        if (!f[5].equals("1")) {
            return "#26";
        }
        double m;
        try {
            m = Double.parseDouble(monto);
        } catch (NumberFormatException e) {
            return "#501";
        }
        if (m <= 0 || rango && (m < Double.parseDouble(config.get("monto_min")) || m > Double.parseDouble(config.get("monto_max")))) {
            return "#22";
        }
        return balances.get(c[PV]) < m ? "#23" : null;
    }

    private String recarga(String token, String numero, String producto, String monto) {
        String[] c = cuenta(token);
        String error = validarVenta(c, producto, monto, true);
        if (error != null) {
            return error;
        }
        boolean valido = producto.equals("205") ? numero.matches("\\d{5,15}")
                : numero.matches("\\d{10}") && config.get("prefijos").contains(numero.substring(0, 3));
        if (!valido) {
            return "#21";
        }
        return "#20" + registrar(c, producto, numero, Double.parseDouble(monto)).id;
    }

    private String montoPaquete(String producto) {
        String[] f = fila("productos", 0, producto);
        return f == null || f[4].isEmpty() ? "[]" : arr1(obj("monto_paquetico", f[4])).toString();
    }

    private String anular(String token, String idVenta) {
        String[] c = cuenta(token);
        if (c == null) {
            return "#14";
        }
        for (Venta v : ventas) {
            if (String.valueOf(v.id).equals(idVenta) && v.pv.equals(c[PV])) {
                if (v.cancelada) {
                    return "#32";
                }
                String minutos = mapa("anulable").get(v.producto);
                if (minutos == null || ChronoUnit.MINUTES.between(v.fecha, LocalDateTime.now()) >= Integer.parseInt(minutos)) {
                    return "#35";
                }
                v.cancelada = true;
                balances.put(v.pv, balances.get(v.pv) + v.monto);
                return "#30";
            }
        }
        return "#31";
    }

    private String precioPlan(String plan) {
        String[] f = fila("planes", 0, plan);
        return f == null ? "#27" : arr1(obj("precio", Double.valueOf(f[1]))).toString();
    }

    /** Venta de PIN: plan de Click prepago (producto 201) o tarjeta externa 120-122 con su monto. */
    private String ventaPin(String token, String producto, String plan, String monto) {
        if (monto == null) {
            String[] f = fila("planes", 0, plan);
            if (f == null) {
                return "#27";
            }
            monto = f[1];
        }
        String[] c = cuenta(token);
        String error = validarVenta(c, producto, monto, false);
        if (error != null) {
            return error;
        }
        Venta v = registrar(c, producto, "", Double.parseDouble(monto));
        v.plan = plan;
        v.numero = String.valueOf(v.ticket);
        return "#20" + v.id + "TK" + v.ticket;
    }

    private String[] factura(String contrato, String producto) {
        for (String[] f : filas("facturas")) {
            if (f[0].equals(contrato) && f[1].equals(producto)) {
                return f;
            }
        }
        return null;
    }

    private String consultaFactura(String contrato, String producto, String token) {
        String[] f = factura(contrato, producto);
        boolean valida = cuenta(token) != null && f != null;
        String codigo = cuenta(token) == null ? "#14" : f == null ? "#54" : Double.parseDouble(f[4]) <= 0 ? "#53" : "#00";
        StringBuilder data = !valida ? obj("codigo", codigo, "procesoExitoso", false)
                : obj("codigo", codigo, "procesoExitoso", codigo.equals("#00"), "otrosDatos", obj(
                "MinimunPayment", Double.valueOf(f[3]), "DueDate", f[5], "TotalAmount", Double.valueOf(f[4]),
                "CompanyName", fila("productos", 0, producto)[3], "ExternalContract", f[0], "BillerCustomerName", f[2]));
        return arr1(obj("data", data)).toString();
    }

    private String pagoFactura(String contrato, String producto, String monto, String token) {
        String[] c = cuenta(token);
        String error = validarVenta(c, producto, monto, false);
        String[] f = factura(contrato, producto);
        if (error == null && f == null) {
            error = "#54";
        }
        if (error == null && Double.parseDouble(monto) > Double.parseDouble(f[4])) {
            error = "#22";
        }
        if (error != null) {
            return error;
        }
        double m = Double.parseDouble(monto);
        f[4] = dinero(Double.parseDouble(f[4]) - m);
        f[3] = dinero(Math.max(0, Double.parseDouble(f[3]) - m));
        Venta v = registrar(c, producto, contrato, m);
        v.cliente = f[2];
        v.pendiente = f[4];
        return "#20" + v.id;
    }

    private static List<String[]> facturasClick(String[] f) {
        List<String[]> l = new ArrayList<>();
        for (String s : f[6].split(";")) {
            if (!s.isEmpty()) {
                l.add(s.split(":"));
            }
        }
        return l;
    }

    private static double totalClick(String[] f) {
        double t = 0;
        for (String[] fa : facturasClick(f)) {
            t += Double.parseDouble(fa[1]);
        }
        return t;
    }

    private static StringBuilder pagoFacturas(boolean exito, String mensaje, Object otros) {
        return obj("PagoFacturas", obj("procesoExitoso", exito, "mensajeRespuesta", mensaje, "otrosDatos", otros));
    }

    private String consultaClick(String token, String id) {
        String[] f = fila("click", 0, id);
        if (cuenta(token) == null || f == null) {
            return arr1(obj("data", pagoFacturas(false, cuenta(token) == null ? "#14" : "#54", obj()))).toString();
        }
        List<Object> facturas = new ArrayList<>();
        for (String[] fa : facturasClick(f)) {
            facturas.add(obj("id", Integer.valueOf(fa[0]), "balance", Double.valueOf(fa[1]), "tipo", fa[2],
                    "fecha", fa[3], "fecha_vencimiento", fa[4]));
        }
        StringBuilder cuenta = obj("id", f[0], "direccion", f[3], "estado", Integer.valueOf(f[4]),
                "mora", Double.valueOf(f[5]), "cliente", obj("nombre", f[1], "apellido", f[2]), "facturas", arr(facturas));
        boolean exito = !facturas.isEmpty();
        return arr1(obj("data", pagoFacturas(exito, exito ? "#00" : "#53", obj("data", obj("Cuenta", cuenta))))).toString();
    }

    private String pagoClick(String token, String id, String opcion, String monto) {
        String[] c = cuenta(token);
        String[] f = fila("click", 0, id);
        String error = validarVenta(c, "206", monto, false);
        if (error == null && f == null) {
            error = "#54";
        }
        double m = error == null ? Double.parseDouble(monto) : 0;
        double mora = f == null ? 0 : Double.parseDouble(f[5]);
        if (error == null && m > totalClick(f) + mora) {
            error = "#22";
        }
        if (error != null) {
            return arr1(obj("transacionId", 0, "data", pagoFacturas(false, error, arr1("")))).toString();
        }
        double resto = m;
        if (opcion.equals("1")) {
            resto -= mora;
            f[5] = "0.00";
            f[4] = "1";
        }
        StringBuilder quedan = new StringBuilder();
        for (String[] fa : facturasClick(f)) {
            double pagado = Math.min(resto, Double.parseDouble(fa[1]));
            resto -= pagado;
            fa[1] = dinero(Double.parseDouble(fa[1]) - pagado);
            if (Double.parseDouble(fa[1]) > 0) {
                quedan.append(quedan.length() > 0 ? ";" : "").append(String.join(":", fa));
            }
        }
        f[6] = quedan.toString();
        Venta v = registrar(c, "206", id, m);
        v.cliente = f[1] + " " + f[2];
        v.pendiente = dinero(totalClick(f));
        return arr1(obj("transacionId", v.id, "data", pagoFacturas(true, "#00", arr1("Pago aplicado a la cuenta " + id)))).toString();
    }

    // ---------------------------------------------------------------- reportes

    /** Fecha "dd MM yyyy" (o "yyyy MM dd") que mandan los reportes; null si no se entiende. */
    private static LocalDate fecha(String s) {
        String[] p = s.trim().split("\\D+");
        try {
            return p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (Exception e) {
            return null;
        }
    }

    /** Ventas que ve una cuenta entre dos fechas: el dueño las de su punto de venta, el cajero las suyas. */
    private List<Venta> ventasDe(String[] c, String desde, String hasta) {
        LocalDate d = fecha(desde), h = fecha(hasta);
        List<Venta> l = new ArrayList<>();
        for (Venta v : ventas) {
            LocalDate f = v.fecha.toLocalDate();
            boolean suya = c[TIPO].equals("1") ? v.token.equals(c[TOKEN]) : v.pv.equals(c[PV]);
            if (suya && (d == null || !f.isBefore(d)) && (h == null || !f.isAfter(h))) {
                l.add(v);
            }
        }
        return l;
    }

    private double beneficio(double monto) {
        return monto * Double.parseDouble(config.get("comision")) / 100;
    }

    /** Ventas no canceladas de la cuenta entre dos fechas, agrupadas por la clave: {cantidad, monto}. */
    private Map<String, double[]> sumarVentas(String[] c, String desde, String hasta, Function<Venta, String> clave) {
        Map<String, double[]> grupos = new LinkedHashMap<>();
        for (Venta v : ventasDe(c, desde, hasta)) {
            if (!v.cancelada) {
                double[] g = grupos.computeIfAbsent(clave.apply(v), k -> new double[2]);
                g[0]++;
                g[1] += v.monto;
            }
        }
        return grupos;
    }

    private String resumenVentas(String token, String desde, String hasta) {
        String[] c = cuenta(token);
        if (c == null) {
            return "#14";
        }
        Map<String, double[]> grupos = sumarVentas(c, desde, hasta, v -> v.producto);
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, double[]> g : grupos.entrySet()) {
            double total = g.getValue()[1];
            l.add(obj("id_producto", Integer.valueOf(g.getKey()), "CantTrx", (int) g.getValue()[0], "Total", total,
                    "costos", total - beneficio(total), "beneficios", beneficio(total)));
        }
        return arr(l).toString();
    }

    private String transacciones(String token, String desde, String hasta) {
        String[] c = cuenta(token);
        if (c == null) {
            return "#14";
        }
        List<Object> l = new ArrayList<>();
        for (Venta v : ventasDe(c, desde, hasta)) {
            l.add(obj("cancelada", v.cancelada ? 1 : 0, "monto", dinero(v.monto), "id_venta", String.valueOf(v.id),
                    "numero", v.numero, "created_at", v.fecha.format(FECHA_HORA), "id_producto", Integer.valueOf(v.producto),
                    "nombreCliente", v.cliente, "plan_id", v.plan, "balance_pendiente", v.pendiente));
        }
        return arr(l).toString();
    }

    private String resumenTexto(String usuario, String clave, String desde, String hasta) {
        String[] c = fila("cuentas", USUARIO, usuario);
        if (c == null || !c[CLAVE].equals(clave)) {
            return "#14";
        }
        Map<String, double[]> grupos = new LinkedHashMap<>();
        Map<String, String> nombres = mapa("resumen");
        double total = 0;
        for (Venta v : ventasDe(c, desde, hasta)) {
            String n = nombres.containsKey(v.producto) ? nombres.get(v.producto) : "Otros";
            double[] g = grupos.computeIfAbsent(n, k -> new double[3]);
            if (v.cancelada) {
                g[2]++;
            } else {
                g[0]++;
                g[1] += v.monto;
                total += v.monto;
            }
        }
        if (grupos.isEmpty()) {
            return "#42";
        }
        StringBuilder s = new StringBuilder("#40#");
        for (Map.Entry<String, double[]> g : grupos.entrySet()) {
            double[] x = g.getValue();
            s.append(g.getKey()).append(" No. Transacciones: ").append((int) x[0]).append(" Monto: ").append(dinero(x[1]))
                    .append(" Costo: ").append(dinero(x[1] - beneficio(x[1]))).append(" Ganancia: ").append(dinero(beneficio(x[1])))
                    .append(" Reversadas: ").append((int) x[2]).append(' ');
        }
        return s.append("__________________________Total: ").append(dinero(total))
                .append(" Ganacia Neta: ").append(dinero(beneficio(total))).toString();
    }

    private String ventasCajeros(String token, String desde, String hasta) {
        String[] c = cuenta(token);
        if (c == null) {
            return "#14";
        }
        Map<String, double[]> grupos = sumarVentas(c, desde, hasta, v -> v.cajero);
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, double[]> g : grupos.entrySet()) {
            l.add(obj("cajero", g.getKey(), "Transacciones", (int) g.getValue()[0], "Total", g.getValue()[1]));
        }
        return arr(l).toString();
    }

    /** Pagos de facturas (categoria 8) hechos por el punto de venta: lineas "id  monto" y "#46" al final. */
    private String pagosRealizados(String token) {
        String[] c = cuenta(token);
        if (c == null) {
            return "#14";
        }
        StringBuilder s = new StringBuilder();
        for (Venta v : ventasDe(c, "", "")) {
            String[] f = fila("productos", 0, v.producto);
            if (!v.cancelada && f[2].equals("8")) {
                s.append(v.id).append(" \t ").append(dinero(v.monto)).append('\n');
            }
        }
        return s.length() == 0 ? "#47" : s + "#46";
    }

    /** Ganancias del punto de venta; la del mes en curso se calcula de sus ventas mientras no se cobre. */
    private String ganancias(String pv) {
        String periodo = LocalDate.now().toString().substring(0, 7);
        double mes = 0;
        for (Venta v : ventas) {
            if (v.pv.equals(pv) && !v.cancelada && v.fecha.toString().startsWith(periodo)) {
                mes += beneficio(v.monto);
            }
        }
        String[] actual = null;
        for (String[] g : filas("ganancias")) {
            if (g[1].equals(pv) && g[3].equals(periodo)) {
                actual = g;
            }
        }
        if (actual == null && mes > 0) {
            actual = new String[]{String.valueOf(++sigGanancia), pv, "", periodo, "", "0"};
            filas("ganancias").add(actual);
        }
        if (actual != null && actual[5].equals("0")) {
            actual[2] = LocalDate.now().toString();
            actual[4] = dinero(mes);
        }
        List<Object> l = new ArrayList<>();
        for (String[] g : filas("ganancias")) {
            if (g[1].equals(pv)) {
                l.add(obj("fecha", g[2], "balance", g[4], "periodo", g[3], "cliente_id", g[1], "id", g[0], "estado", g[5]));
            }
        }
        return l.isEmpty() ? "#084" : arr(l).toString();
    }

    private String cobrarGanancia(String pv, String id) {
        String[] g = fila("ganancias", 0, id);
        if (g == null || !g[1].equals(pv)) {
            return "#086";
        }
        if (g[5].equals("1")) {
            return "#088";
        }
        g[5] = "1";
        balances.put(pv, balances.get(pv) + Double.parseDouble(g[4]));
        return "#085";
    }

    // ---------------------------------------------------------------- API de seguros

    private String seguros(boolean post, String ruta, Map<String, String> q) {
        String[] partes = ruta.split("/");
        String ultimo = partes[partes.length - 1];
        if (post && ultimo.equals("seguros")) {
            return venderSeguro(q);
        }
        if (ultimo.equals("obtener-vehiculo-tipos_marcas_ciudades")) {
            return respuesta270(obj("tipos", lista("seg_tipos"), "marcas", lista("seg_marcas"), "ciudades", lista("seg_ciudades")));
        }
        String tipo = partes[partes.length - 2];
        if (tipo.equals("obtener-vehiculo-modelos")) {
            String[] m = fila("seg_marcas", 0, ultimo);
            List<Object> l = new ArrayList<>();
            for (String mod : m == null ? new String[0] : m[2].split(";")) {
                l.add(obj("id", mod.split(":")[0], "nombre", mod.split(":")[1]));
            }
            return respuesta270(obj("modelos", arr(l)));
        }
        if (tipo.equals("vehiculo-tarifa")) {
            String[] t = fila("seg_tipos", 0, ultimo);
            List<Object> l = new ArrayList<>();
            if (t != null) {
                l.add(obj("precio3meses", t[2], "precio6meses", t[3], "precio12meses", t[4], "dpa", t[5], "rc", t[6], "rc2", t[7], "fj", t[8]));
            }
            return respuesta270(arr1(arr(l)));
        }
        if (tipo.equals("servicios-adicionales")) {
            List<Object> l = new ArrayList<>();
            for (String[] s : filas("seg_servicios")) {
                l.add(obj("id", s[0], "nombre", s[1], "precio3meses", s[2], "precio6meses", s[3], "precio12meses", s[4]));
            }
            return respuesta270(arr1(arr(l)));
        }
        if (ultimo.equals("chassis-existe") || tipo.equals("chassis-existe")) {
            String fin = ultimo.equals("chassis-existe") ? null : polizas.get(ultimo);
            return respuesta270(obj("existe", fin != null, "fecha_final", fin));
        }
        return obj("codigo", 404, "mensaje", "Ruta desconocida").toString();
    }

    private StringBuilder lista(String seccion) {
        List<Object> l = new ArrayList<>();
        for (String[] f : filas(seccion)) {
            l.add(obj("id", f[0], "nombre", f[1]));
        }
        return arr(l);
    }

    private static String respuesta270(StringBuilder datos) {
        return obj("codigo", 270, "mensaje", "OK", "datos", datos).toString();
    }

    private synchronized String venderSeguro(Map<String, String> q) {
        String[] c = cuenta(q.containsKey("token") ? q.get("token") : "");
        String monto = q.containsKey("monto") ? q.get("monto") : "";
        String error = validarVenta(c, "200", monto, false);
        if (error != null) {
            String texto = error.equals("#14") ? "No. de Token No Existe." : error.equals("#23") ? "No tiene créditos suficientes." : "Monto invalido.";
            return obj("codigo", Integer.valueOf(error.substring(1)), "mensaje", texto).toString();
        }
        Venta v = registrar(c, "200", q.get("placa"), Double.parseDouble(monto));
        v.cliente = q.get("nombre") + " " + q.get("apellido");
        String poliza = String.format("POL-%06d", sigPoliza++);
        LocalDate inicio = fecha(q.containsKey("vigenciaInicio") ? q.get("vigenciaInicio") : "");
        int meses = q.containsKey("mesesVigencia") ? Integer.parseInt(q.get("mesesVigencia")) : 12;
        polizas.put(q.get("chasis"), (inicio == null ? LocalDate.now() : inicio).plusMonths(meses) + " 00:00:00");
        return obj("codigo", 190, "mensaje", "OK", "datos", obj("numero_poliza", poliza, "transacionId", String.valueOf(v.id))).toString();
    }
}
