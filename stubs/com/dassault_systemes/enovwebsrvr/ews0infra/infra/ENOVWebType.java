/* Stand-in for the PLM data server (in memory, see standin.Store): only the members the report services call. */
package com.dassault_systemes.enovwebsrvr.ews0infra.infra;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;

import standin.Store;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/** A type of the server: its attributes (its parent's included) and the relationships its objects have. */
public class ENOVWebType implements ENOVIType
{
    private final String _name;
    private final String _parent;
    private final String _modeler;
    private final String _alias;
    private final Map<String, ENOVIAttribute> _attributes = new LinkedHashMap<String, ENOVIAttribute>();
    private final Map<String, String> _rels = new LinkedHashMap<String, String>();

    public ENOVWebType(String name, String parent, String modeler, String alias)
    {
        _name = name;
        _parent = parent;
        _modeler = modeler;
        _alias = alias;
        ENOVWebType parentType = getWebType(parent);
        if (parentType != null)
            _attributes.putAll(parentType._attributes);
    }

    public static ENOVWebType getWebType(String name)
    {
        return Store.type(name);
    }

    /** "Generic" is every type */
    public boolean isA(String name)
    {
        for (ENOVWebType t = this; t != null; t = getWebType(t._parent))
            if (t._name.equals(name))
                return true;
        return "Generic".equals(name);
    }

    public String getNoun() { return _name; }
    public String getParent() { return _parent; }
    public String getModelerName() { return _modeler; }
    public String getName() { return _name; }
    public String getAlias() { return _alias; }

    public Enumeration getAttributes()
    {
        return Collections.enumeration(_attributes.values());
    }

    public ENOVIAttribute getAttribute(String id)
    {
        return _attributes.get(id);
    }

    public void addAttribute(ENOVIAttribute attr)
    {
        _attributes.put(attr.getID(), attr);
    }

    public void addRelationship(String name, String label)
    {
        _rels.put(name, label);
    }

    /** null when neither this type nor a parent has that relationship */
    public String getRelationshipLabel(String name)
    {
        for (ENOVWebType t = this; t != null; t = getWebType(t._parent))
            if (t._rels.containsKey(name))
                return t._rels.get(name);
        return null;
    }

    public Enumeration getRelationshipNames()
    {
        Map<String, String> all = new LinkedHashMap<String, String>();
        for (ENOVWebType t = this; t != null; t = getWebType(t._parent))
            all.putAll(t._rels);
        return Collections.enumeration(all.keySet());
    }

    public Rels getRels()
    {
        return new Rels();
    }

    public class Rels
    {
        public String getLabel(CATSession session, String relationship)
        {
            return getRelationshipLabel(relationship);
        }
    }
}
