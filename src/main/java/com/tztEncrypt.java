/*
 * Static wrappers around native routines from the "encrypt" library, which is loaded when the
 * class initialises. A single instance is created on the first call, and each wrapper passes the
 * data, its length and a fixed flag. transform is plain Java and uses no native code.
 */
package com;

public class tztEncrypt {

	public static byte[] encrypt(byte[] data){
		
	  if(instance == null) instance = new tztEncrypt(); 
	  return instance.enEncrypt13(data, data.length, 130); 

	}

	public static byte[] decrypt(byte[] data){
		
	  if(instance == null) instance = new tztEncrypt(); 
	  // Inputs shorter than 10 bytes return null without reaching the native routine.
	  if(data.length >= 10) 
	    return instance.deEncrypt13(data, data.length, 131); 
	  else 
	    return null;

	}

	
	public static byte[] encryptAjax(byte[] data){
		
	  if(instance == null) instance = new tztEncrypt(); 
	  return instance.ajaxEncrypt13(data, data.length, 2); 

	}

	// Cache-file transform: XOR with firstKey repeated from index 0. Self-inverse, so
	// transform(transform(x)) equals x, and the length is kept.
	public static byte[] transform(byte[] data){
		
	  byte[] result = new byte[data.length]; 
	  for(int i = 0; i < data.length; i++) 
	    result[i] = (byte)(data[i] ^ firstKey[i % firstKey.length]); 
	  return result; 

	}

	private native byte[] enEncrypt13(byte []bytes,int len,int flag);

	private native  byte[] deEncrypt13(byte []bytes,int len,int flag);

	private native  byte[] ajaxEncrypt13(byte []bytes,int len,int flag);

	static 
	{
		// Runs on first use of the class; if the library cannot load, that use fails with a link
		// error.
		System.loadLibrary("encrypt"); 
	}

	private static tztEncrypt instance = null; 
	private static final byte[] firstKey = "PLACEHOLDER_KEY_1".getBytes();
	private static final byte[] secondKey = "PLACEHOLDER_KEY_2".getBytes();

}
