/* Stand-in for android_serialport_api.SerialPort (serial port of the printer): writes go to the device file given. */
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort {
    private final OutputStream out;

    /**
     * Baudrate and flags are ignored here, unlike the real port, which applies them when opening.
     */
    public SerialPort(File device, int baudrate, int flags) throws IOException {
        out = new FileOutputStream(device, true);
    }

    public OutputStream getOutputStream() {
        return out;
    }
}
