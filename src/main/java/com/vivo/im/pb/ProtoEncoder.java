/*
 * Turns an account and a protobuf body into one byte array ready to send, writing everything into
 * a single growable buffer. It keeps no state, so calls need no particular order.
 */
package com.vivo.im.pb;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the frame that ReadController reads: 0x22, the command byte, the length of what follows
 * as big-endian base-128 (high bit set on every byte but the last), 4 bytes of appId << 4 |
 * deviceType, the account name ended by 0x00, then the protobuf body.
 */
public final class ProtoEncoder {

    private ProtoEncoder() {
    }

    public static byte[] encode(int appId, byte devType, String account, byte[] body, int cmd) {
        byte[] name = account == null ? new byte[0] : account.getBytes(StandardCharsets.UTF_8);
        if (body == null) {
            body = new byte[0];
        }
        // The length counts the 4 head bytes, the name, its 0x00 end and the body; for example, a
        // 5-byte name and a 10-byte body give 20.
        int length = 4 + name.length + 1 + body.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(length + 8);
        out.write(0x22);
        out.write(cmd);
        // Leading all-zero 7-bit groups are skipped. For 20 the shift falls from 28 to 0, so only
        // the byte 0x14 is written; for 300 it stops at 7, writing 0x82 and then 0x2C.
        int shift = 28;
        while (shift > 0 && (length >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write(((length >>> shift) & 0x7f) | 0x80);
        }
        out.write(length & 0x7f);
        // Only the low 4 bits of devType survive, and the top 4 bits of appId are shifted out of
        // the int; each write below keeps only the low 8 bits.
        int head = (appId << 4) | (devType & 0x0f);
        out.write(head >>> 24);
        out.write(head >>> 16);
        out.write(head >>> 8);
        out.write(head);
        out.write(name, 0, name.length);
        out.write(0);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
