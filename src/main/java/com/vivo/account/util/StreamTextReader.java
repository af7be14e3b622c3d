/*
 * Reads a whole stream as UTF-8 text, first peeking at two bytes to decide whether to unwrap it
 * with GZIPInputStream.
 */
package com.vivo.account.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class StreamTextReader {

    private static int readMagic(byte[] header) {
        // Combines two bytes big-endian and masks the second to drop its sign, so bytes 0x1F and
        // 0x8B give 0x1F8B.
        return header[0] << 8 | header[1] & 255;
    }

    public static String readTextContent(InputStream is) {
        String responseString = null;
        BufferedInputStream bis = null;
        InputStreamReader isr = null;
        try {
            bis = new BufferedInputStream(is);
            // Mark and reset rewind the peeked bytes, so whichever stream is chosen still starts
            // at the header.
            bis.mark(2);
            byte[] header = new byte[2];
            int gzipMarker = bis.read(header);
            bis.reset();
            int gzipMagic = readMagic(header);
            // 0x1F8B: gzip header bytes read in order
            InputStream inputStream = (gzipMarker == -1 || gzipMagic != 8075) ? bis
                    : new GZIPInputStream(bis);
            isr = new InputStreamReader(inputStream, "utf-8");
            char[] result = new char[100];
            StringBuffer data = new StringBuffer();
            int readSize = 0;
            while ((readSize = isr.read(result)) > 0) {
                data.append(result, 0, readSize);
            }
            responseString = data.toString();
            bis.close();
            isr.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty input yields an empty string; an exception before the text is built is printed and
        // null is returned.
        return responseString;
    }
}
