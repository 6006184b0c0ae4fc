/* Stand-in machinery for the PLM data server: the logged-on user. */
package standin;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.util.Locale;

public class LogonToken implements ENOVILogonToken
{
    private final Env _env;

    public LogonToken(Env env)
    {
        _env = env;
    }

    public String getUserId() { return _env.getValue("User", null); }
    public String getLogonRole() { return _env.getValue("Role", "USER"); }
    public String getLogonOrg() { return _env.getValue("Org", ""); }
    public String getLogonProject() { return _env.getValue("Project", ""); }
    public Locale getLocale() { return new Locale(_env.getValue("Locale", "en")); }
}
