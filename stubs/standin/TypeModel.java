/* Stand-in machinery for the PLM data server: its type engine. */
package standin;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVITypeModel;

import java.util.Enumeration;

public class TypeModel implements ENOVITypeModel
{
    private final ENOVILogonToken _token;

    public TypeModel(ENOVILogonToken token)
    {
        _token = token;
    }

    public ENOVIDataObject createInstance(String type)
    {
        ENOVWebType webType = Store.type(type);
        return webType == null ? null : new DataObject(null, webType, null, _token);
    }

    /** with FOCAL_DATA_MASK, a view of the type with its focal attributes only */
    public ENOVIType getType(String type, ENOVTypeMask mask)
    {
        ENOVWebType webType = Store.type(type);
        if (webType == null || mask != ENOVTypeMask.FOCAL_DATA_MASK)
            return webType;
        ENOVWebType focal = new ENOVWebType(webType.getName(), null, webType.getModelerName(), webType.getAlias());
        for (Enumeration e = webType.getAttributes(); e.hasMoreElements();)
        {
            Attribute attr = (Attribute) e.nextElement();
            if (attr._focal)
                focal.addAttribute(attr);
        }
        return focal;
    }
}
