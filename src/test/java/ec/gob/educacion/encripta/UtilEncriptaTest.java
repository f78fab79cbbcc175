/*
 * JUnit tests for UtilEncripta's in-place encryption and decryption, each run on fresh files. They
 * check four things: the round trip, a 13-digit stamp at the end of encrypted files, false for
 * missing paths, and that files without a usable stamp are left unchanged.
 */
package ec.gob.educacion.encripta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilEncriptaTest {

    private static final byte[] ORIGINAL = "linea uno\nlinea dos\nlinea tres\n".getBytes(StandardCharsets.UTF_8);

    /**
     * The rule makes a new folder before each test and deletes it afterwards, so files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Each call creates a distinct empty file in that folder, then fills it with the given bytes.
     */
    private File archivo(byte[] contenido) throws Exception {
        File archivo = carpeta.newFile();
        Files.write(archivo.toPath(), contenido);
        return archivo;
    }

    @Test
    public void encriptaYDesencriptaElArchivo() throws Exception {
        File archivo = archivo(ORIGINAL);

        assertTrue(UtilEncripta.encriptaArchivoBB(archivo.getPath()));
        byte[] encriptado = Files.readAllBytes(archivo.toPath());
        assertFalse(Arrays.equals(ORIGINAL, encriptado));
        // ISO-8859-1 maps each byte to one char, so the last 13 bytes become exactly 13 chars for
        // the digit check.
        String sello = new String(encriptado, encriptado.length - 13, 13, StandardCharsets.ISO_8859_1);
        assertTrue(sello.matches("\\d{13}"));

        assertTrue(UtilEncripta.desencriptaArchivoBB(archivo.getPath()));
        assertArrayEquals(ORIGINAL, Files.readAllBytes(archivo.toPath()));
    }

    @Test
    public void rutaQueNoEsArchivoDevuelveFalse() {
        String ruta = new File(carpeta.getRoot(), "no-existe.txt").getPath();

        assertFalse(UtilEncripta.encriptaArchivoBB(ruta));
        assertFalse(UtilEncripta.desencriptaArchivoBB(ruta));
    }

    @Test
    public void archivoSinSelloQuedaIntacto() throws Exception {
        File archivo = archivo(ORIGINAL);

        // A plain file with no stamp counts as success and must come back unchanged, byte for
        // byte.
        assertTrue(UtilEncripta.desencriptaArchivoBB(archivo.getPath()));
        assertArrayEquals(ORIGINAL, Files.readAllBytes(archivo.toPath()));
    }

    @Test
    public void siNoSePuedeDesencriptarElArchivoQuedaIntacto() throws Exception {
        // The content ends with a 13-digit line like a stamp, but the bytes before it are not
        // ciphertext, so decryption must fail and leave the file untouched.
        byte[] contenido = "hola\n1700000000000\n".getBytes(StandardCharsets.US_ASCII);
        File archivo = archivo(contenido);

        assertFalse(UtilEncripta.desencriptaArchivoBB(archivo.getPath()));
        assertArrayEquals(contenido, Files.readAllBytes(archivo.toPath()));
    }

    @Test
    public void desencriptaSelloSeguidoDeFinDeLinea() throws Exception {
        File archivo = archivo(ORIGINAL);
        assertTrue(new Encripta("faa48af05e71e97f").encrypt(archivo, archivo));
        // Writing CRLF after the digits checks that a line ending after the stamp is still
        // accepted.
        Files.write(archivo.toPath(), "1700000000000\r\n".getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);

        assertTrue(UtilEncripta.desencriptaArchivoBB(archivo.getPath()));
        assertArrayEquals(ORIGINAL, Files.readAllBytes(archivo.toPath()));
    }
}
