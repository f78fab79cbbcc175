/*
 * Encrypts a file in place and stores the key's seed as a plain-text decimal trailer appended to
 * it. Decryption reads that trailer back, cuts it off, rebuilds the same AES key and decrypts in
 * place. Both key paths go through MD5.getMD5 and then generaKeyEncriptar, so the two methods must
 * keep that chain identical. A file whose tail is not numeric is treated as not encrypted.
 */
package ec.gob.educacion.encripta;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;

public class UtilEncripta {
    
    public static Boolean encriptaArchivoBB(String url)
    {
        File archivoBB; 
        Boolean exito = false;
        try{
            archivoBB = new File(url);
            if(archivoBB.isFile())
            {
                // The current time in milliseconds as a decimal string, currently 13 digits, is
                // the seed that gets appended. desencriptaArchivoBB looks for a 13-character
                // trailer first.
                String key1 = String.valueOf(Calendar.getInstance().getTimeInMillis());
                String key = MD5.getMD5(key1);
                key = UtilEncripta.generaKeyEncriptar(key); 

                Encripta encripta = new Encripta(key);
                // The key is appended only after encryption succeeds, so a failed encryption
                // leaves the file without a trailer.
                if (encripta.encrypt(archivoBB, archivoBB)) {
                    try {
                        try (FileWriter fw = new FileWriter(url, true); // bandera para hacer un append
                                BufferedWriter bw = new BufferedWriter(fw); 
                                PrintWriter out = new PrintWriter(bw)) {
                            out.print(key1);
                            if (out.checkError()) throw new IOException("no se pudo escribir el key");
                        }
                        exito =true;
                    } catch (IOException e) {
                        System.out.println("Ocurrio un error al encriptaArchivoBB guardar key " + e.getMessage());
                        // If the seed cannot be appended, the file is decrypted back, because
                        // otherwise no key would exist to recover it.
                        encripta.decrypt(archivoBB, archivoBB); // sin key el archivo no se podria recuperar
                    }
                }
            }
        }
        catch(Exception e){
            System.out.println("Ocurrio un error al encriptaArchivoBB " + e.getMessage());
        }
        
        return exito;
    }
                    
    public static Boolean desencriptaArchivoBB(String url){
        File archivoBB;
        
        Boolean exito = false;
        
        // Expected trailer length. 13 is tried first, and 15 is tried if the tail does not parse
        // as 13 digits.
        int digitos = 13;
        try{
            archivoBB = new File(url);

            if(archivoBB.isFile()){
                
                //OBTIENE key encripta archivo
												
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                FileChannel channel = FileChannel.open(Paths.get(url), StandardOpenOption.READ);
                // The read starts at size minus digitos, so only the trailer bytes land in the
                // 1024-byte buffer and the rest stays zero. A file shorter than digitos gives a
                // negative position, which FileChannel rejects with IllegalArgumentException; the
                // outer catch then returns false.
                channel.read(buffer, channel.size()-digitos);
                String key1 = new String(buffer.array());
                // trim drops the zero bytes left in the buffer, because they are characters at or
                // below space.
                key1=key1.trim();
                if(UtilEncripta.isLong(key1) && key1.length() == digitos)
                {

                }
                else
                {
                    digitos = 15;
                    buffer = ByteBuffer.allocate(1024);
                    channel.read(buffer, channel.size()-digitos);
                    key1 = new String(buffer.array());
                    key1 = key1.trim();
                }
                channel.close();
                if(UtilEncripta.isLong(key1)){
                    //ELIMINA EL KEY PARA DESENCRIPTAR DEL FINAL DEL ARCHIVO
                    
                    try (RandomAccessFile file = new RandomAccessFile(url, "rw")) {
                        long length = file.length();
                        // The trailer is removed before decrypting, so that only the ciphertext
                        // written by encriptaArchivoBB reaches doCrypto.
                        file.setLength(length - digitos);
                    }
                    
                    
                    //DESENCRIPTA USANDO EL KEY EXTRAIDO
                    archivoBB = new File(url);	

                    String key = MD5.getMD5(key1);

                    Encripta encripta = new Encripta(UtilEncripta.generaKeyEncriptar(key));
                    exito = encripta.decrypt(archivoBB, archivoBB); //desencripta
                    if (!exito) {
                        //DEVUELVE EL KEY AL FINAL DEL ARCHIVO SI NO SE PUDO DESENCRIPTAR
                        try (RandomAccessFile file = new RandomAccessFile(url, "rw")) {
                            file.seek(file.length());
                            // The first digitos bytes of the buffer are the raw trailer just read.
                            // Writing them back at the end restores the file to its encrypted
                            // state.
                            file.write(buffer.array(), 0, digitos);
                        }
                    }
                }
                else
                {
                    // With no numeric trailer the file is taken as already plain, so the method
                    // reports success without changing it.
                    exito = Boolean.TRUE;
                }
            }
        }catch(Exception e){
            System.out.println("Ocurrio un error al desencriptaArchivoBB " + e.getMessage());
        }
        
        
        return exito;
    }
    
    /**
     * Makes a 16-character key by truncating or padding. For example, a 14-character input gains
     * (char)(122-15)='k' and (char)(122-16)='j'. An input of exactly 16 characters is returned
     * unchanged.
     */
    private static String generaKeyEncriptar(String keyInicial){
        
        String outKeyFinal = new String(keyInicial);
        
        // La key AES se ajusta a 16 caracteres: se recorta o se completa con caracteres derivados de la posicion
        
        Integer keySize = 16;
        
        if(keyInicial.length() > keySize)
        {
            outKeyFinal = outKeyFinal.substring(0, keySize);
        }
        else
        {
            for (int i = keyInicial.length() + 1; i <= keySize; i++) { // keySize representa el limite o tamaño esperado
            outKeyFinal = outKeyFinal + (char) (122 - i); // se hace el casteo a caracter
            }
        }
        return outKeyFinal;
    }

    /**
     * Accepts anything Long.parseLong accepts, including a leading sign. An empty or null string
     * returns false.
     */
    public static boolean isLong(String input) {
    try {
        Long.parseLong(input);
        return true;
    } catch (Exception e) {
        return false;
    }
}
}
