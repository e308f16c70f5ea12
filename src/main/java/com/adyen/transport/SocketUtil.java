package com.adyen.transport;

import java.io.IOException;
import java.io.InputStream;

public class SocketUtil {

    /**
     * Reads from the stream into buf, from offset on, until len bytes are read in all or the stream ends.
     *
     * @return the number of bytes read, or -1 when the stream ended before any byte was read
     */
    public static int read(InputStream in, byte[] buf, int offset, int len) throws IOException {
        if (in == null) {
            return -1;
        }
        int total = 0;
        while (total < len - offset) {
            int n = in.read(buf, offset + total, len - offset - total);
            if (n < 0) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }
}
