/*
 * Encrypts the file named by the second argument when the first is encripta, decrypts it for any
 * other word, and prints whether it succeeded.
 */
import ec.gob.educacion.encripta.UtilEncripta;

public class EjemploEncripta {

    // Uso: encripta|desencripta <ruta del archivo>
    public static void main(String[] args) {
        Boolean exito = "encripta".equals(args[0])
                ? UtilEncripta.encriptaArchivoBB(args[1])
                : UtilEncripta.desencriptaArchivoBB(args[1]);
        System.out.println(exito);
    }
}
