/* Stand-in for the portal host (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjsystem;

import standin.Env;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A user's portal session. Host part: new CATSession(env) logs the env's User on;
 * setVolatileProperty (the portal's parameters to a dialog); showURL / getShownURL (the browser).
 */
public class CATSession
{
    private static CATSession _current;

    private final Env _env;
    private final Hashtable _properties = new Hashtable();
    private final Hashtable _volatileProperties = new Hashtable();
    private final Vector<String> _shownURLs = new Vector<String>();

    public CATSession(Env env)
    {
        _env = env;
        _current = this;
    }

    /** the session last started */
    public static CATSession getCurrentSession()
    {
        return _current;
    }

    public Env getEnv() { return _env; }

    public String getLocale()
    {
        return _env.getValue("Locale", "en");
    }

    public Object getProperty(String name) { return _properties.get(name); }
    public void removeProperty(String name) { _properties.remove(name); }

    /** a null value removes the property */
    public void setProperty(String name, Object value)
    {
        if (value == null)
            _properties.remove(name);
        else
            _properties.put(name, value);
    }

    public Object getVolatileProperty(String name) { return _volatileProperties.get(name); }
    public void removeVolatileProperty(String name) { _volatileProperties.remove(name); }
    public void setVolatileProperty(String name, Object value) { _volatileProperties.put(name, value); }

    /** the browser opens the URL */
    public void showURL(String url)
    {
        _shownURLs.add(url);
    }

    /** the URL the browser opened last, null if none */
    public String getShownURL()
    {
        return _shownURLs.isEmpty() ? null : _shownURLs.lastElement();
    }
}
