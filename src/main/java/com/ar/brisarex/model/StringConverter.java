/*
 * Static helpers that turn bytes into hex text and back, with exactly two characters per byte.
 */
package com.ar.brisarex.model;

/**
 * Converts between bytes and their hex text: two lower-case digits per byte.
 */
public class StringConverter
{
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  public static String byteToHex(byte[] bytes)
  {
       if (bytes == null) return null;
       StringBuffer hex = new StringBuffer(bytes.length * 2);
       for (int i = 0; i < bytes.length; i++)
       {
            // The high nibble comes first; the mask clears the sign bits that the shift copies in,
            // so byte -1 gives "ff".
            hex.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            hex.append(HEX_DIGITS[bytes[i] & 0x0f]);
       }
       return hex.toString();
  }

  public static byte[] hexToByte(String hex)
  {
       if (hex == null) return null;
       byte[] bytes = new byte[hex.length() / 2];
       for (int i = 0; i < bytes.length; i++)
       {
            // The cast folds parsed values 128 to 255 back to negative bytes, so "ff" returns -1;
            // an odd last digit is dropped by the halved length.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
       }
       return bytes;
  }
}
