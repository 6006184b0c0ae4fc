/* Stand-in for the portal's LCA base (headless): only the members the report services call, and the few the host part needs, named below. */
package com.dassault_systemes.pprnblcabase.pprcommand;

import com.dassault_systemes.PPRNBbase.uid.PortalUID;
import com.dassault_systemes.catjsystem.CATXMLNode;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

/**
 * A rule on an object's attribute values: a Predicate node with attr, operator (==, !=, &lt;, &gt;, &lt;=, &gt;=)
 * and value; or operator NOT with one child predicate, AND / OR with two. Numbers compare as numbers,
 * other values as text; a missing value is empty text.
 */
public class PPRCommandRulePredicate
{
    private final CATXMLNode _node;

    private PPRCommandRulePredicate(CATXMLNode node)
    {
        _node = node;
    }

    public static PPRCommandRulePredicate create(CATXMLNode node)
    {
        return new PPRCommandRulePredicate(node);
    }

    public boolean evaluate(PortalUID uid, PPRRuleContext ruleContext, PPRObjectContext objectContext)
    {
        return objectContext.getObject() != null && evaluate(_node, objectContext.getObject());
    }

    private static boolean evaluate(CATXMLNode node, ENOVIDataObject object)
    {
        String operator = String.valueOf(node.getAttr("operator"));
        if (operator.equalsIgnoreCase("NOT"))
            return !evaluate(node.getChildren().get(0), object);
        if (operator.equalsIgnoreCase("AND"))
            return evaluate(node.getChildren().get(0), object) && evaluate(node.getChildren().get(1), object);
        if (operator.equalsIgnoreCase("OR"))
            return evaluate(node.getChildren().get(0), object) || evaluate(node.getChildren().get(1), object);
        if (node.getAttr("attr") == null || node.getAttr("value") == null)
            return false;
        String value = object.getAttrString(node.getAttr("attr").replace('.', '@'));
        int compared = compare(value == null ? "" : value, node.getAttr("value"));
        switch (operator)
        {
            case "==": return compared == 0;
            case "!=": return compared != 0;
            case "<": return compared < 0;
            case ">": return compared > 0;
            case "<=": return compared <= 0;
            case ">=": return compared >= 0;
            default: return false;
        }
    }

    private static int compare(String value, String other)
    {
        try
        {
            return Double.compare(Double.parseDouble(value), Double.parseDouble(other));
        }
        catch (NumberFormatException e)
        {
            return value.compareTo(other);
        }
    }
}
