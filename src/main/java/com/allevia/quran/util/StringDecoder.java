/*
 * Recovers text from a padded string by cutting fixed-length pieces out of it and Base64-decoding
 * what remains as UTF-8.
 */
package com.allevia.quran.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public abstract class StringDecoder {

  public static String coco(String data) {

    // Drops the first 18 characters, keeps the next 15, drops the 5 after them and the last 14,
    // then joins the two kept pieces; input under 52 characters throws
    // StringIndexOutOfBoundsException.
    data = data.substring(18);
    String str1 = data.substring(0, 15);
    String str2 = data.substring(15);
    str2 = str2.substring(5);
    str2 = str2.substring(0, str2.length() - 14);
    data = str1 + str2;

    return dac(data);
  }

  /**
   * Base64.decode is outside the try, so malformed input throws instead of yielding the empty
   * string.
   */
  public static String dac(String base64EncodedString) {
    byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
    String decodedString = "";
    try {
      decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
    } catch (Throwable ignored) {
    }
    return decodedString;
  }


}
