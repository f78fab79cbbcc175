/*
 * Encrypts and decrypts files with AES using a key built from a caller-supplied string. encrypt
 * and decrypt both delegate to doCrypto, which reads the whole input file into memory, runs a
 * single Cipher.doFinal over it and writes the result to the output file. Success is reported as a
 * Boolean: the caught cryptographic and I/O exceptions are printed to stderr and turn into false.
 */
package ec.gob.educacion.encripta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encripta {

    Cipher aesCipher;
    // Key AES construida a partir del texto recibido
    private SecretKey aesKey;

    /**
     * The key bytes come from the platform charset, so AES needs the string to encode to 16, 24 or
     * 32 bytes. Any failure here is only printed, which leaves the fields unset.
     */
    public Encripta(String key) {
        try {
            aesCipher = Cipher.getInstance("AES");
            this.aesKey = new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception ex) {
            System.err.println("Error al iniciar Encripta " + ex.getMessage());
        }
      
    }

    protected Boolean encrypt(File inputFile, File outputFile) throws FileNotFoundException {
        return doCrypto(Cipher.ENCRYPT_MODE, inputFile, outputFile);
    }

    protected Boolean decrypt(File inputFile, File outputFile) throws FileNotFoundException {
        return doCrypto(Cipher.DECRYPT_MODE, inputFile, outputFile);
    }

    /**
     * The input and output may be the same file. This works because the input is read completely
     * and its stream closed before FileOutputStream opens, and truncates, the output.
     */
    protected Boolean doCrypto(int cipherMode, File inputFile, File outputFile) throws FileNotFoundException {
        Boolean exito = false;

        try {

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(cipherMode, this.aesKey);

            byte[] inputBytes = new byte[(int) inputFile.length()];
            try (FileInputStream inputStream = new FileInputStream(inputFile)) {
                inputStream.read(inputBytes);
            }

            byte[] outputBytes = cipher.doFinal(inputBytes);

            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(outputBytes);
            }
            exito = true;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException
                | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | IOException ex) {
            // The mode picks which message is printed, so callers can tell a failed decryption
            // from a failed encryption in the log.
            if(Cipher.DECRYPT_MODE == cipherMode)
               System.err.println("Error a desencriptar " + ex.getMessage());
            else
               System.err.println("Error a encriptar " + ex.getMessage());
        }
        
        return exito;
    }
}
