package com.ar.brisarex.utilities;

public class Crypt {
	final static String sKey = "Encrypt"; // Change for different results.

	public static byte[] encryptString(byte[] input) {

		byte[] pBytKey = sKey.getBytes();

		int nSize = input.length;
		int nKeySize = pBytKey.length;

		for (int x = 0, k = 0; x < nSize; x++, k++) {
			if (k >= nKeySize)
				k = 0;

			// Switch the bits around slightly.
			int z = input[x];

			input[x] = (byte) (z ^ pBytKey[k]);
		}

		return input;

	}

	public static byte[] decryptString(byte[] input) {

		// XOR is its own inverse
		return encryptString(input);

	}

}
