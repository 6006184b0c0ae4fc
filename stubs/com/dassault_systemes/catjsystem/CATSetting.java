/* Stand-in for the portal host (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.catjsystem;

import com.dassault_systemes.catjsystem.catjsysetting.CATSettingException;

import standin.Env;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Setting repositories, each a file &lt;repository&gt;.CATSettings in the env's SettingsPath folder. */
public class CATSetting
{
    private final Env _env;
    private final Map<String, Properties> _repositories = new HashMap<String, Properties>();

    public CATSetting(Env env, boolean writable)
    {
        _env = env;
    }

    public String getString(String repository, String key, String defaultValue) throws CATSettingException
    {
        return repository(repository).getProperty(key, defaultValue);
    }

    public void setString(String repository, String key, String value, int flags) throws CATSettingException
    {
        repository(repository).setProperty(key, value == null ? "" : value);
    }

    public void saveRepo(String repository) throws CATSettingException
    {
        File file = file(repository);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file))
        {
            repository(repository).store(out, repository);
        }
        catch (IOException e)
        {
            throw new CATSettingException("cannot save " + file, e);
        }
    }

    private Properties repository(String repository) throws CATSettingException
    {
        Properties values = _repositories.get(repository);
        if (values == null)
        {
            values = new Properties();
            File file = file(repository);
            if (file.isFile())
            {
                try (InputStream in = new FileInputStream(file))
                {
                    values.load(in);
                }
                catch (IOException e)
                {
                    throw new CATSettingException("cannot read " + file, e);
                }
            }
            _repositories.put(repository, values);
        }
        return values;
    }

    private File file(String repository) throws CATSettingException
    {
        String folder = _env.getValue("SettingsPath", null);
        if (folder == null)
            throw new CATSettingException("no SettingsPath in the session's environment", null);
        return new File(folder, repository + ".CATSettings");
    }
}
