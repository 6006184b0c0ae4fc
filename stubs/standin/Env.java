/* Stand-in machinery for the portal host: the session's environment values. */
package standin;

import java.util.Properties;

/**
 * The values a portal session is started with: CATInstallPath (install roots joined by the path
 * separator), SettingsPath (the folder of the users' setting repositories), User, Role, Org, Project,
 * Locale, and ReportTemplates ("vault" takes the report templates and stylesheets from the vault).
 */
public class Env extends Properties
{
    public String getValue(String name, String defaultValue)
    {
        return getProperty(name, defaultValue);
    }
}
