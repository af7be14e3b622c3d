package com.vivo.libnet.core;

/**
 * Called only on the reader thread. A return above 1024 stops reading with error 5.
 */
public interface DataParser {
  /**
   * parse received data
   * @param bytes the bytes read so far, or an empty array on a repeated call
   * @return number of bytes to read next; if <=0 it is called again with an empty array
   */
  int parseData(byte[] bytes);
}
