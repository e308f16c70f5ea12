package com.adyen.transport;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * A POST the terminal makes through the Bluetooth tunnel: its URL, headers and length, and the streams
 * that carry its body to the library and the answer back.
 */
public class UrlPostContainer {

    private final String url;
    private final Map<String, String> headers;
    private final int contentLength;
    private InputStream inputStream;
    private OutputStream outputStream;

    public UrlPostContainer(String url, Map<String, String> headers, int contentLength) {
        this.url = url;
        this.headers = headers;
        this.contentLength = contentLength;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public String toString() {
        return "UrlPostContainer[" + url + ", " + contentLength + " bytes, headers " + headers + "]";
    }
}
