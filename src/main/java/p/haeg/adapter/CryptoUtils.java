/*
 * Decrypts Base64 AES-CBC data and can also gunzip the plaintext into a string. decryptToString
 * and decryptAndDecompress call decryptAes with a constant key string. decryptAes turns that
 * string into a 32-byte key through deriveKey, and gunzip turns decrypted bytes into text. The
 * three decrypt methods are static synchronized, so decryptions run one at a time.
 */
package p.haeg.adapter;

import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	/**
	 * Decrypts AES encrypted data with the provided key
	 */
	public synchronized static byte[] decryptAes(String key, String encryptedData) {
		// Returns null on an empty key or empty data, and also on any Base64, key or cipher
		// failure.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(encryptedData)) {
			return null;
		}
		try {
			SecretKeySpec secretKey = deriveKey(key);

			// The IV is fixed at 16 zero bytes, so only data encrypted with that same IV decrypts
			// correctly.
			byte[] ivArray = new byte[16];
			Arrays.fill(ivArray, (byte) 0);
			IvParameterSpec ivSpec = new IvParameterSpec(ivArray);

			byte[] encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			return cipher.doFinal(encryptedBytes);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Decrypts AES encrypted data and converts to string using default encryption key
	 */
	public synchronized static String decryptToString(String encryptedData) {
		byte[] decryptedBytes = decryptAes("YOUR_AES_KEY", encryptedData);
		// Falls back to an empty string on failure. The bytes are decoded with the platform
		// default charset.
		return decryptedBytes != null ? new String(decryptedBytes) : "";
	}

	/**
	 * Decrypts AES encrypted data and decompresses the result
	 */
	public synchronized static String decryptAndDecompress(String encryptedData) {
		if (TextUtils.isEmpty(encryptedData)) {
			return "";
		}
		try {
			byte[] decryptedBytes = decryptAes("YOUR_AES_KEY", encryptedData);
			// A null from gunzip on bad gzip data is passed through, so this can return null as
			// well as an empty string.
			return decryptedBytes != null ? gunzip(decryptedBytes) : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static SecretKeySpec deriveKey(String seed) throws UnsupportedEncodingException {
		// The key is the seed's UTF-8 bytes, zero-padded or cut to 32 bytes. A 10-byte seed fills
		// bytes 0–9, and a 40-byte seed keeps only its first 32 bytes, so the key is always
		// AES-256 length.
		byte[] keyArray = new byte[32];
		Arrays.fill(keyArray, (byte) 0);

		byte[] keyBytes = seed.getBytes("UTF-8");
		int keyLength = keyBytes.length < 32 ? keyBytes.length : 32;
		System.arraycopy(keyBytes, 0, keyArray, 0, keyLength);

		return new SecretKeySpec(keyArray, "AES");
	}

	public static String gunzip(byte[] bytes) {
		try {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
			GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
			BufferedReader reader = new BufferedReader(new InputStreamReader(gzipStream, "UTF-8"));

			StringBuilder stringBuilder = new StringBuilder();
			String line;
			// readLine drops line terminators, so the text "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}

			reader.close();
			gzipStream.close();
			byteStream.close();
			return stringBuilder.toString();
		} catch (Exception | OutOfMemoryError e) {
			// Any exception or OutOfMemoryError gives null. The streams are only closed on the
			// success path.
			return null;
		}
	}
}
