/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest out as hexadecimal.
 */
package ec.gob.educacion.encripta;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    // Resumen MD5 del texto como 32 digitos hexadecimales en minusculas
    public static String getMD5(String texto) throws NoSuchAlgorithmException {
        byte[] resumen = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
        StringBuilder hexadecimal = new StringBuilder();
        for (byte b : resumen) {
            // Formatter treats a Byte as unsigned, so -1 prints ff and 10 pads to 0a, giving
            // exactly two chars per byte.
            hexadecimal.append(String.format("%02x", b));
        }
        return hexadecimal.toString();
    }
}
