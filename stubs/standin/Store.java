/* Stand-in machinery for the PLM data server: the in-memory store of types, objects, relationships and vault files, and its data file loader. */
package standin;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The data file form (one root element, its children in this order):
 * <pre>
 *   &lt;type name="Part" parent="Item" modeler="PRODUCT" alias="Part"&gt;
 *     &lt;attribute id="V_status" alias="Status" type="ENUMERATION" focal="true" required="false" list="false"/&gt;
 *   &lt;/type&gt;
 *   &lt;object uuid="P1" type="Part" name="Bolt"&gt; &lt;value id="V_status"&gt;Released&lt;/value&gt; &lt;/object&gt;
 *   &lt;relationship name="Children" label="Child Parts" from="P1" to="P2"/&gt;
 *   &lt;vault name="LocalVault" default="true"/&gt;
 * </pre>
 * Attribute types: STRING, ENUMERATION, BOOLEAN, DATE (yyyy-MM-dd), BINARY (a reference: the object's uuid).
 * The server's own types and vaults (server.xml beside this class) are loaded first.
 */
public class Store
{
    private static final Map<String, ENOVWebType> TYPES = new LinkedHashMap<String, ENOVWebType>();
    private static final Map<String, DataObject> OBJECTS = new LinkedHashMap<String, DataObject>();
    private static final List<String[]> LINKS = new ArrayList<String[]>();
    private static final Map<String, byte[]> VAULT_FILES = new HashMap<String, byte[]>();
    private static final List<String> VAULTS = new ArrayList<String>();
    private static String _defaultVault;
    private static int _lastId;

    static
    {
        reset();
    }

    /** empties the store, then loads the server's own types and vaults */
    public static synchronized void reset()
    {
        TYPES.clear();
        OBJECTS.clear();
        LINKS.clear();
        VAULT_FILES.clear();
        VAULTS.clear();
        InputStream server = Store.class.getResourceAsStream("server.xml");
        load(SimpleXmlNode.createNode(new Scanner(server, "UTF-8").useDelimiter("\\A").next()));
    }

    public static void load(File dataFile)
    {
        load(SimpleXmlNode.createNode(dataFile));
    }

    private static synchronized void load(SimpleXmlNode root)
    {
        for (Enumeration e = root.getChildren(); e.hasMoreElements();)
        {
            SimpleXmlNode node = (SimpleXmlNode) e.nextElement();
            String tag = node.getTag();
            if (tag.equals("type"))
            {
                ENOVWebType type = new ENOVWebType(node.getAttr("name", null), node.getAttr("parent", null),
                    node.getAttr("modeler", ""), node.getAttr("alias", node.getAttr("name", null)));
                for (Enumeration a = node.getChildren("attribute").elements(); a.hasMoreElements();)
                {
                    SimpleXmlNode attr = (SimpleXmlNode) a.nextElement();
                    type.addAttribute(new Attribute(attr.getAttr("id", null), attr.getAttr("alias", attr.getAttr("id", null)),
                        ENOVAttributeType.valueOf(attr.getAttr("type", "STRING") + "_TYPE"),
                        "true".equals(attr.getAttr("focal", null)), "true".equals(attr.getAttr("required", null)),
                        "true".equals(attr.getAttr("list", null))));
                }
                TYPES.put(type.getName(), type);
            }
            else if (tag.equals("object"))
            {
                ENOVWebType type = type(node.getAttr("type", null));
                if (type == null)
                    throw new IllegalArgumentException("object " + node.getAttr("uuid", null) + ": unknown type " + node.getAttr("type", null));
                DataObject object = new DataObject(node.getAttr("uuid", null), type, node.getAttr("name", null), null);
                for (Enumeration v = node.getChildren("value").elements(); v.hasMoreElements();)
                {
                    SimpleXmlNode value = (SimpleXmlNode) v.nextElement();
                    object.setAttrValue(value.getAttr("id", null), value.getContent() == null ? "" : value.getContent());
                }
                store(object);
            }
            else if (tag.equals("relationship"))
                link(node.getAttr("name", null), node.getAttr("label", node.getAttr("name", null)), node.getAttr("from", null), node.getAttr("to", null));
            else if (tag.equals("vault"))
            {
                VAULTS.add(node.getAttr("name", null));
                if ("true".equals(node.getAttr("default", null)))
                    _defaultVault = node.getAttr("name", null);
            }
        }
    }

    public static synchronized ENOVWebType type(String name)
    {
        return name == null ? null : TYPES.get(name);
    }

    public static synchronized Collection<ENOVWebType> types()
    {
        return new ArrayList<ENOVWebType>(TYPES.values());
    }

    public static synchronized DataObject object(String uuid)
    {
        return uuid == null ? null : OBJECTS.get(uuid);
    }

    public static synchronized Collection<DataObject> objects()
    {
        return new ArrayList<DataObject>(OBJECTS.values());
    }

    /** stores the object, giving it a new id when it has none */
    public static synchronized DataObject store(DataObject object)
    {
        if (object._uuid == null)
            object._uuid = newId(object.getObjectType());
        OBJECTS.put(object._uuid, object);
        return object;
    }

    public static synchronized void remove(String uuid)
    {
        OBJECTS.remove(uuid);
        for (int i = LINKS.size() - 1; i >= 0; i--)
            if (LINKS.get(i)[1].equals(uuid) || LINKS.get(i)[2].equals(uuid))
                LINKS.remove(i);
    }

    /** relates two stored objects; the from object's type then has that relationship */
    public static synchronized void link(String name, String label, String from, String to)
    {
        if (object(from) == null || object(to) == null)
            throw new IllegalArgumentException("relationship " + name + ": unknown object " + (object(from) == null ? from : to));
        object(from).getWebType().addRelationship(name, label);
        LINKS.add(new String[] { name, from, to });
    }

    public static synchronized ENOVIDataObject[] related(String from, String name)
    {
        List<ENOVIDataObject> related = new ArrayList<ENOVIDataObject>();
        for (String[] link : LINKS)
            if (link[0].equals(name) && link[1].equals(from))
                related.add(OBJECTS.get(link[2]));
        return related.toArray(new ENOVIDataObject[related.size()]);
    }

    public static synchronized List<String> vaults()
    {
        return new ArrayList<String>(VAULTS);
    }

    public static synchronized String defaultVault()
    {
        return _defaultVault;
    }

    /** keeps the bytes in the vault and returns their id */
    public static synchronized String putVaultFile(byte[] bytes)
    {
        String id = newId("VaultDoc");
        VAULT_FILES.put(id, bytes);
        return id;
    }

    public static synchronized byte[] vaultFile(String id)
    {
        return VAULT_FILES.get(id);
    }

    private static String newId(String prefix)
    {
        return prefix + "-" + (++_lastId);
    }
}
