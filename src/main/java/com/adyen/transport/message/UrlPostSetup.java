/*
 * Sends the url, content length and headers together as one UTF-8 string of name=value pairs
 * joined by "&". The url and length go under the reserved keys #url and #cl alongside the ordinary
 * headers. parseData reverses this through bytesToMap and pulls the reserved keys out, so
 * getHeaders returns only the remaining pairs. mapToBytes and bytesToMap are static, and
 * PostResponseStart reuses mapToBytes for its headers.
 */
package com.adyen.transport.message;

import com.adyen.util.Text;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Announces a url post with its url, headers and content length.
 */
public class UrlPostSetup extends AbstractMessage
{

    private static final String URL_KEY = "#url";
    private static final String CONTENTLENGTH_KEY = "#cl";

    private String url = null;
    private Map<String,String> headers = null;
    /**
     * -1 means no length was given; parseData leaves it at -1 when #cl is absent.
     */
    private int contentLength = -1;

    /**
     * Used for inbound messages
     */
    public UrlPostSetup(MessageType mt, boolean li)
    {
        super(mt, li);
    }

    /**
     * Used for outbound messages
     * @param setUrl
     * @param setHeaders
     * @param setContentLength
     */
    public UrlPostSetup(String setUrl, Map<String, String> setHeaders, int setContentLength)
    {
        // Does not set a connection id; setConnectionId must be called before construct, which
        // throws without one.
        super(MessageType.urlPostSetup, true);

        url = setUrl;
        headers = setHeaders;
        contentLength = setContentLength;
    }

    @Override
    protected byte[] constructData() throws IOException
    {
        Map<String, String> data = new HashMap<String, String>();
        data.put(URL_KEY, url);
        data.put(CONTENTLENGTH_KEY, String.valueOf(contentLength));

        // Headers are added after the reserved keys, so a header named #url or #cl would replace
        // them.
        if (headers != null)
        {
            data.putAll(headers);
        }

        return mapToBytes(data);
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        Map<String, String> m = bytesToMap(data);

        // Copied into a new HashMap so removing the reserved keys below leaves the map that
        // bytesToMap returned untouched.
        headers = new HashMap<String, String>(m);

        if (!headers.containsKey(URL_KEY)) {
          throw new ParseException("No url provided", 0);
        }

        url = headers.remove(URL_KEY);
        if (headers.containsKey(CONTENTLENGTH_KEY)) {
            try {
              // A value such as 42 parses to 42; a value such as abc becomes a ParseException.
              contentLength = Integer.parseInt(headers.remove(CONTENTLENGTH_KEY));
            }
            catch (NumberFormatException e) {
              throw new ParseException("Failed to parse ContentLength " + e.getMessage(), 0);
            }
        }
    }

    public static final byte[] mapToBytes(Map<String, String> data)
    {
        if (data == null)
            return null;

        try
        {
            List<String> names = new ArrayList<String>();
            for (java.util.Map.Entry<String, String> e : data.entrySet())
            {
                // Null values are sent as empty strings. Values are URL-encoded but keys are not,
                // so a space in a value becomes +. Pair order follows the map's iteration order.
                String value = e.getValue() == null ? "" : e.getValue();
                names.add(e.getKey() + "=" + URLEncoder.encode(value, "UTF8"));
            }
            return Text.toString(names, "&").getBytes("UTF8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Returning null here makes construct send an empty payload.
            return null;
        }
    }

    public static final Map<String, String> bytesToMap(byte[] data) throws ParseException
    {
        String dataStr;
        try
        {
            dataStr = new String(data, "UTF8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new ParseException("UTF8 is not installed", 0);
        }

        return Text.parseNameValuePairs(dataStr, "&", true);
    }

    public String getUrl()
    {
        return url;
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }

    public int getContentLength()
    {
        return contentLength;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        return sb.append("url: ")
                 .append(url)
                 .append("\n")
                 .append("headers: ")
                 .append(headers)
                 .append("\n")
                 .append("contentLength: ")
                 .append(contentLength)
                 .toString();
    }

}
