package com.sytenex.ztnr.encrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sytenex.ztnr.interfaces.Encrypt;

/**
 * Esta clase recoge los metodos necesarios para hacer el cifrado y descifrado con AES
 * 
 */
public class BlowFishEncrypt implements Encrypt {
	
	/**
	 * Método para cifrar una cadena con AES
	 * @param cadena Cadena a encriptar
	 * @param strkey clave que se emplea para encriptar
	 * @return cadena encriptada
	 */
	public String encrypt(String cadena,String strkey){
		try {
			// The key string is used byte for byte as the AES key, so it must be 16, 24 or 32
			// ASCII characters. Any other length makes init throw, and the method then returns an
			// empty string.
			byte[] keyBytes = strkey.getBytes("ASCII");
	        // Encrypt and decrypt use the same fixed IV of 16 zero bytes. Changing it on one side
	        // stops the other side from reading the text.
	        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
	        Key key = new SecretKeySpec(keyBytes, "AES");
	        // The output is padded to a multiple of 16 bytes. A 5-byte text gives 16 bytes, and a
	        // 16-byte text gives 32.
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
	        cipher.init(Cipher.ENCRYPT_MODE, key,iv);

	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        // This uses the platform default charset. bos.toString() in decrypt must use the same
	        // charset to give back the same text.
	        ByteArrayInputStream bis=new ByteArrayInputStream(cadena.getBytes());

	        CipherOutputStream cos= new CipherOutputStream(bos, cipher);

	        byte[] buffer = new byte[8192];  
	        int count = 0;  
	        while((count = bis.read(buffer)) != -1)  
	        {  
	            cos.write(buffer, 0, count);
	        }   
	        bis.close();
	        
	        // Closing the cipher stream writes the final padded block, so bos is read only after
	        // this.
	        cos.close();
			String dev=Base64.encodeBytes(bos.toByteArray());
			StringBuffer ret=new StringBuffer("");
			//Elimino retornos de linea
			byte[] devo=dev.getBytes();
			// This drops bytes 10 and 13 (LF and CR). Base64 output is ASCII, so casting each byte
			// to char keeps every character.
			for(byte b:devo){
				if(b!=10 && b!=13){
					ret.append((char)b);
				}
			}
			
			return ret.toString();
		} catch (Exception e) {
			// The failure is only printed. The caller gets an empty string, which ZtnrClient turns
			// into an ENCRYPT error.
			e.printStackTrace();
		}
    return "";
	} 
	
	/**
	 * Método para descifrar una cadena con AES
	 * @param cadena Cadena que se desea desencriptar
	 * @param strkey Clave para desencriptar
	 * @return cadena desencriptada
	 */
	public String decrypt(String cadena,String strkey){
		try {
			byte[] keyBytes = strkey.getBytes("ASCII");

	        // Input that is not valid Base64 throws IllegalArgumentException and also ends in an
	        // empty string.
	        byte[] msg = Base64.decode(cadena);
	        Key key = new SecretKeySpec(keyBytes, "AES");

	        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");   
	        cipher.init(Cipher.DECRYPT_MODE, key,iv);


	        ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
	        ByteArrayInputStream bis=new ByteArrayInputStream(msg);

	        CipherOutputStream cos= new CipherOutputStream(bos, cipher);

	        byte[] buffer = new byte[8192];  
	        int count = 0;  
	        while((count = bis.read(buffer)) != -1)  
	        {  
	            cos.write(buffer, 0, count);
	        }   
	        bis.close();
	      // Closing finishes the cipher and removes the padding; the plain text in bos is complete
	      // only after this.
	      cos.close();
	        // This decodes with the platform default charset, matching getBytes() in encrypt.
	        return new String(bos.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
}
