/* Stand-in machinery for the PLM data server: an attribute of a type. */
package standin;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;

public class Attribute implements ENOVIAttribute
{
    final String _id;
    final String _alias;
    final ENOVAttributeType _type;
    final boolean _focal;
    final boolean _required;
    /** a list attribute takes "a,b,c" and reads back as String[] */
    final boolean _list;

    public Attribute(String id, String alias, ENOVAttributeType type, boolean focal, boolean required, boolean list)
    {
        _id = id;
        _alias = alias;
        _type = type;
        _focal = focal;
        _required = required;
        _list = list;
    }

    public String getID() { return _id; }
    public String getAlias() { return _alias; }
    public ENOVAttributeType getType() { return _type; }
    public boolean isRequired() { return _required; }

    /** enumeration values are internal names */
    public boolean valueTranslatable()
    {
        return _type == ENOVAttributeType.ENUMERATION_TYPE;
    }
}
