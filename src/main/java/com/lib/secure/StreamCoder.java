/*
 * Encrypts or decrypts whole streams with DES in CBC mode with PKCS5 padding, using a key and IV
 * built into the class. Each call creates a new cipher, passes the input through it in 4096-byte
 * blocks and writes the final block before flushing. encode and decode leave both streams open for
 * the caller, while encodeFile closes the ones it opens.
 */
package com.lib.secure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC stream coder with a fixed key, for the app's own data files.
 */
public class StreamCoder {
	// fixed key and iv: the files must stay readable across restarts
	private static final byte[] KEY = {0x65, 0x75, 0x28, 0x1D, 0x53, 0x3B, 0x66, 0x53};
	private static final byte[] IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xab, (byte) 0xcd, (byte) 0xef};

	private Cipher createCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)), new IvParameterSpec(IV));
		return cipher;
	}

	private void process(Cipher cipher, InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[4096];
		for (int len; (len = in.read(buffer)) != -1; ) {
			// update may return null while less than one 8-byte block is buffered, and doFinal
			// writes the rest. So 10 input bytes encrypt to 16, and decryption throws if the
			// padding is bad or the length is not a multiple of 8.
			byte[] part = cipher.update(buffer, 0, len);
			if (part != null) out.write(part);
		}
		out.write(cipher.doFinal());
		out.flush();
	}

	public void encode(InputStream in, OutputStream out) throws Exception {
		process(createCipher(Cipher.ENCRYPT_MODE), in, out);
	}

	public void decode(InputStream in, OutputStream out) throws Exception {
		process(createCipher(Cipher.DECRYPT_MODE), in, out);
	}

	/**
	 * Encodes the file in into the file at outPath, which is created or overwritten.
	 */
	public void encodeFile(File in, String outPath) throws Exception {
		InputStream input = new FileInputStream(in);
		OutputStream output = new FileOutputStream(outPath);
		try {
			encode(input, output);
		}
		finally {
			output.close();
			input.close();
		}
	}
}
