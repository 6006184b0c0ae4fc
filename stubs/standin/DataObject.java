/* Stand-in machinery for the PLM data server: an object and its attribute values. */
package standin;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDocument;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Values are kept by attribute id, typed by the attribute: String (strings, enumerations), Boolean,
 * Date (written yyyy-MM-dd), byte[] (a reference: the referenced object's id), String[] (a list).
 */
public class DataObject implements ENOVIDataObject
{
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    String _uuid;
    String _name;
    private final ENOVWebType _type;
    private final ENOVILogonToken _token;
    private final Hashtable<String, Object> _values = new Hashtable<String, Object>();

    public DataObject(String uuid, ENOVWebType type, String name, ENOVILogonToken token)
    {
        _uuid = uuid;
        _type = type;
        _name = name;
        _token = token;
    }

    public String getObjectUUID() { return _uuid; }
    public String getObjectType() { return _type.getName(); }
    public String getObjectName() { return _name; }
    public ENOVIType getType() { return _type; }
    public ENOVWebType getWebType() { return _type; }
    public ENOVILogonToken getLogonToken() { return _token; }

    public Enumeration getAttributes()
    {
        return _type.getAttributes();
    }

    public Object getAttrValue(ENOVIAttribute attr)
    {
        return getAttrValue(attr.getID());
    }

    public Object getAttrValue(String id)
    {
        return _values.get(id);
    }

    public String getAttrString(ENOVIAttribute attr)
    {
        return getAttrString(attr.getID());
    }

    public String getAttrString(String id)
    {
        Object value = _values.get(id);
        if (value instanceof Date)
            return new SimpleDateFormat(DATE_FORMAT).format((Date) value);
        if (value instanceof byte[])
            return new String((byte[]) value);
        if (value instanceof String[])
            return String.join(",", (String[]) value);
        return value == null ? null : value.toString();
    }

    /** the text is read as the attribute's type asks; an empty date or reference clears the value */
    public void setAttrValue(String id, String value)
    {
        Attribute attr = (Attribute) _type.getAttribute(id);
        ENOVAttributeType type = attr == null ? ENOVAttributeType.STRING_TYPE : attr._type;
        Object typed = value;
        if (value != null && attr != null && attr._list)
            typed = value.split(",");
        else if (value != null && type == ENOVAttributeType.BOOLEAN_TYPE)
            typed = Boolean.valueOf(value);
        else if (value != null && type == ENOVAttributeType.BINARY_TYPE)
            typed = value.isEmpty() ? null : value.getBytes();
        else if (value != null && type == ENOVAttributeType.DATE_TYPE)
        {
            try
            {
                typed = value.isEmpty() ? null : new SimpleDateFormat(DATE_FORMAT).parse(value);
            }
            catch (ParseException e)
            {
                throw new IllegalArgumentException(id + ": not a date (" + DATE_FORMAT + "): " + value);
            }
        }
        setValue(id, typed);
    }

    public void setValue(String id, Object value)
    {
        if (value == null)
            _values.remove(id);
        else
            _values.put(id, value);
    }

    public ENOVIDataObject[] getRelatedObjects(String relationship)
    {
        if (_type.getRelationshipLabel(relationship) == null)
            return null;
        return Store.related(_uuid, relationship);
    }

    public Enumeration getRelationshipNames()
    {
        return _type.getRelationshipNames();
    }

    /** a file object (its V_VaultDoc set) is an ENOVIDocument */
    public Object getInterface(Class iface)
    {
        if (iface != ENOVIDocument.class || !(_values.get("V_VaultDoc") instanceof byte[]))
            return null;
        return new ENOVIDocument()
        {
            public byte[] getVaultDocUUID()
            {
                return (byte[]) _values.get("V_VaultDoc");
            }
        };
    }
}
