/* Stand-in machinery for the PLM data server: the server commands the report services run. */
package standin;

import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ERS_ReportGetObjectType, ERS_ReportSolutionCommand (the server's own report of the selected objects:
 * one row an object with the attributes the ConverterParam lists, as HTML or CSV by the Converter),
 * CreateDocRevisionCmd, DocumentCheckInCmd, DocumentCreateFormatCmd, DocumentDeleteCmd, DocumentEditCmd,
 * DocumentGetVaultNames. A failed command keeps its message and answers false.
 */
public class Command implements ENOVIClientCommand, ENOVICommand
{
    private String _name;
    private String _object;
    private final ENOVILogonToken _token;
    private final Hashtable<String, Object> _parameters = new Hashtable<String, Object>();
    private final Hashtable<String, Object> _results = new Hashtable<String, Object>();
    private ENOVIDataObject[] _resultObjects;
    public final Vector<String> _messages = new Vector<String>();

    public Command(String name, ENOVILogonToken token)
    {
        _name = name;
        _token = token;
    }

    public String getCommandName() { return _name; }
    public void setCommandName(String name) { _name = name; }
    public void setObject(String uuid) { _object = uuid; }
    public void addParameter(String name, Object value) { setParameter(name, value); }
    public void setParameter(String name, Object value, boolean copy) { setParameter(name, value); }

    public void setParameter(String name, Object value)
    {
        if (value != null)
            _parameters.put(name, value);
    }

    public String getStringResult(String name) { return (String) _results.get(name); }
    public String[] getStringResults(String name) { return (String[]) _results.get(name); }
    public byte[] getByteArrayResult(String name) { return (byte[]) _results.get(name); }
    public ENOVIDataObject getObjectResult(String name) { return (ENOVIDataObject) _results.get(name); }
    public ENOVIDataObject[] getObjectResults(String name) { return (ENOVIDataObject[]) _results.get(name); }
    public ENOVIDataObject[] getResults() { return _resultObjects; }

    public boolean execute()
    {
        try
        {
            switch (String.valueOf(_name))
            {
                case "ERS_ReportGetObjectType": getObjectType(); break;
                case "ERS_ReportSolutionCommand": report(); break;
                case "CreateDocRevisionCmd": createRevision(); break;
                case "DocumentCheckInCmd": checkIn(); break;
                case "DocumentCreateFormatCmd": createFormat(); break;
                case "DocumentDeleteCmd":
                    for (Object doc : (Object[]) _parameters.get("iDocUUID"))
                        Store.remove(((ENOVIDataObject) doc).getObjectUUID());
                    break;
                case "DocumentEditCmd": stored((ENOVIDataObject) _parameters.get("object")); break;
                case "DocumentGetVaultNames":
                    _results.put("VaultNames", Store.vaults().toArray(new String[0]));
                    _results.put("Default", Store.defaultVault());
                    break;
                default: throw new IllegalArgumentException("unknown command");
            }
            return true;
        }
        catch (RuntimeException e)
        {
            _messages.add(_name + ": " + e.getMessage());
            return false;
        }
    }

    private DataObject stored(Object object)
    {
        String uuid = object instanceof ENOVIDataObject ? ((ENOVIDataObject) object).getObjectUUID() : (String) object;
        DataObject stored = Store.object(uuid);
        if (stored == null)
            throw new IllegalArgumentException("no object " + uuid);
        return stored;
    }

    /** Type: the object's type; BaseType: the type it derives from (itself at the top) */
    private void getObjectType()
    {
        DataObject object = stored(_parameters.get("objectUUID"));
        _results.put("Type", object.getObjectType());
        String parent = object.getWebType().getParent();
        _results.put("BaseType", parent == null ? object.getObjectType() : parent);
    }

    private void report()
    {
        String converter = (String) _parameters.get("Converter");
        boolean html = "HTML".equals(converter);
        if (!html && !"CSV".equals(converter))
            throw new IllegalArgumentException("unknown converter " + converter);
        String[] attrs = ((String) _parameters.get("ConverterParam")).split(",");
        Object[] selected = (Object[]) _parameters.get("SelectedObjects");
        String[] row = new String[attrs.length + 1];
        row[0] = "Name";
        for (int i = 0; i < attrs.length; i++)
        {
            ENOVIAttribute attr = stored(selected[0]).getType().getAttribute(attrs[i]);
            row[i + 1] = attr == null ? attrs[i] : attr.getAlias();
        }
        StringBuilder out = new StringBuilder(html ? "<html><body><h2>" + _parameters.get("View") + "</h2><table border=\"1\">" : "");
        for (int n = 0; n <= selected.length; n++)
        {
            if (n > 0)
            {
                DataObject object = stored(selected[n - 1]);
                row[0] = object.getObjectName();
                for (int i = 0; i < attrs.length; i++)
                    row[i + 1] = object.getAttrString(attrs[i]) == null ? "" : object.getAttrString(attrs[i]);
            }
            out.append(html ? "<tr><td>" + String.join("</td><td>", row) + "</td></tr>" : "\"" + String.join("\",\"", row) + "\"\n");
        }
        out.append(html ? "</table></body></html>" : "");
        _results.put("MimeType", html ? "text/html" : "text/csv");
        _results.put("Stream", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void createRevision()
    {
        DataObject revision = (DataObject) _parameters.get("object");
        revision._name = revision.getAttrString("V_ID");
        revision.setAttrValue("V_IsCheckedIn", "False");
        revision.setAttrValue("V506_IsPreferred", "False");
        _results.put("object", Store.store(revision));
    }

    /** the revision gets its file, kept in the named vault */
    private void checkIn()
    {
        DataObject revision = stored(_object);
        addFile(revision, (DataObject) _parameters.get("object"));
        revision.setAttrValue("V_IsCheckedIn", "True");
        revision.setAttrValue("V506_IsPreferred", "True");
        revision.setAttrValue("ENOVIA_VPMDocFile@V_VaultName", (String) _parameters.get("V_VaultName"));
        _resultObjects = new ENOVIDataObject[] { revision };
    }

    /** one more file of the revision, in another format */
    private void createFormat()
    {
        DataObject revision = stored(_parameters.get("iObject"));
        DataObject file = new DataObject(null, Store.type("Document"), null, _token);
        for (String attr : new String[] { "V_last_ci_name", "V_format_type", "V505_FileSize" })
            file.setAttrValue(attr, revision.getAttrString(attr));
        addFile(revision, file);
        _results.put("oResults", new ENOVIDataObject[] { file });
    }

    private void addFile(DataObject revision, DataObject file)
    {
        byte[] vaultDoc = (byte[]) _parameters.get("V_VaultDoc");
        if (vaultDoc == null || Store.vaultFile(new String(vaultDoc)) == null || !Store.vaults().contains(_parameters.get("V_VaultName")))
            throw new IllegalArgumentException("no such file in vault " + _parameters.get("V_VaultName"));
        file.setValue("V_VaultDoc", vaultDoc);
        file._name = file.getAttrString("V_last_ci_name");
        Store.store(file);
        Store.link("Files", "Files", revision.getObjectUUID(), file.getObjectUUID());
    }
}
