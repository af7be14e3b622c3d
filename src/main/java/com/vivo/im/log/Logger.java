/*
 * Contract for a logger with plain, tagged, warning and error output.
 */
package com.vivo.im.log;

public interface Logger {
   void print(String msg);

   void printTagged(String tag, String msg);

   void printWarning(String tag, String msg);

   void printError(String tag, String msg);
}
