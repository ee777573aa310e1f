// Stand-in for the terminal's built-in printer (android.pt.Cprinter, firmware class): prints the
// text as lines on standard output.
package android.pt;

public class Cprinter {
    private final StringBuilder linea = new StringBuilder();

    public void openPrinter() {
        linea.setLength(0);
    }

    public void printString(String texto) {
        for (char c : (texto == null ? "" : texto).toCharArray()) {
            if (c == '\n') {
                printLF();
            } else if (c != '\r') {
                linea.append(c);
            }
        }
    }

    public void printLF() {
        System.out.println(linea);
        linea.setLength(0);
    }

    public void setAlignType(int tipo) {
    }

    public void feedPaper(int puntos) {
        printLF();
    }

    public void closePrinter() {
        if (linea.length() > 0) {
            printLF();
        }
        System.out.flush();
    }
}
