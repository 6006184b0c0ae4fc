/* Stand-in machinery for the PLM data server: a query by criteria on the stored objects. */
package standin;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

/** Finds the objects of the type (or a subtype) meeting every criterion of at least one group; '*' in a value matches any text. */
public class Query implements ENOVIQuery
{
    private String _type;
    private boolean _caseSensitive;
    private final TreeMap<Integer, List<String[]>> _groups = new TreeMap<Integer, List<String[]>>();

    public void initialize(String type)
    {
        _type = type;
        _groups.clear();
    }

    public void setCaseSensitive(boolean caseSensitive)
    {
        _caseSensitive = caseSensitive;
    }

    public void addCriteria(String attr, String value)
    {
        addCriteria(attr, value, 0);
    }

    public void addCriteria(String attr, String value, int group)
    {
        if (!_groups.containsKey(group))
            _groups.put(group, new ArrayList<String[]>());
        _groups.get(group).add(new String[] { attr, value });
    }

    public ENOVIDataObject[] getQueryResults() throws ENOVWebException
    {
        if (Store.type(_type) == null)
            throw new ENOVWebException("unknown type " + _type);
        List<ENOVIDataObject> found = new ArrayList<ENOVIDataObject>();
        for (DataObject object : Store.objects())
            if (object.getWebType().isA(_type) && meets(object))
                found.add(object);
        return found.toArray(new ENOVIDataObject[found.size()]);
    }

    private boolean meets(DataObject object)
    {
        for (List<String[]> group : _groups.values())
        {
            boolean all = true;
            for (String[] criterion : group)
                all &= matches(object.getAttrString(criterion[0]), criterion[1]);
            if (all)
                return true;
        }
        return _groups.isEmpty();
    }

    private boolean matches(String value, String pattern)
    {
        if (value == null)
            return false;
        String regex = Pattern.quote(pattern).replace("*", "\\E.*\\Q");
        return Pattern.compile(regex, _caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(value).matches();
    }

    public String getQueryXml()
    {
        StringBuilder xml = new StringBuilder("<Query type=\"" + _type + "\">");
        for (Integer group : _groups.keySet())
            for (String[] criterion : _groups.get(group))
                xml.append("<Criteria group=\"").append(group).append("\" attr=\"").append(criterion[0])
                   .append("\" value=\"").append(criterion[1]).append("\"/>");
        return xml.append("</Query>").toString();
    }
}
