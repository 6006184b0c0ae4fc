/* Stand-in machinery for the portal host: one request to a servlet and its answer. */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/** The URL's path and decoded parameters; the answer's status, content type, headers and bytes. */
public class Request
{
    private final String _path;
    private final Hashtable<String, String> _parameters = new Hashtable<String, String>();
    private final Hashtable<String, String> _headers = new Hashtable<String, String>();
    private final ByteArrayOutputStream _output = new ByteArrayOutputStream();
    private String _contentType;
    private int _status = 200;

    public Request(String url)
    {
        int query = url.indexOf('?');
        _path = query < 0 ? url : url.substring(0, query);
        for (String pair : query < 0 ? new String[0] : url.substring(query + 1).split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                _parameters.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text)
    {
        try
        {
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String getPath() { return _path; }
    public String getParameter(String name) { return _parameters.get(name); }
    public Hashtable getParameters() { return _parameters; }
    public void setContentType(String contentType) { _contentType = contentType; }
    public String getContentType() { return _contentType; }
    public void setHeader(String name, String value) { _headers.put(name, value); }
    public String getHeader(String name) { return _headers.get(name); }
    public OutputStream getOutput() { return _output; }
    public int getStatus() { return _status; }

    public void fail(String message)
    {
        _status = 500;
        _contentType = "text/plain";
        _output.reset();
        _output.write(message.getBytes(StandardCharsets.UTF_8), 0, message.getBytes(StandardCharsets.UTF_8).length);
    }

    public String getText()
    {
        return new String(_output.toByteArray(), StandardCharsets.UTF_8);
    }
}
