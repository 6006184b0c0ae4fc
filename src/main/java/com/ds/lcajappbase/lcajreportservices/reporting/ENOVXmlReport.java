package com.ds.lcajappbase.lcajreportservices.reporting;

import com.dassault_systemes.PPRNBbase.uid.PortalUID;
import com.dassault_systemes.PPRNBregistry.admin.PPRAttrValueUtils;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVAttributeType;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVTypeMask;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIAttribute;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.LCAJPortalUtils;
import com.dassault_systemes.pprnblcabase.utils.QueryUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Builds an XML report: a Report root with date and logon attributes, a structure section, then an
 * InstanceData section that lists each collected object once.
 */
public class ENOVXmlReport {

	protected CATSession _session;
	protected Hashtable _parameters;
	
	protected Hashtable _objHash;
	/**
	 * _objHash detects duplicates by object UUID, and _objList keeps first-seen order for the
	 * instance section.
	 */
	protected Vector _objList;
	protected SimpleXmlNode _xmlRoot;

	/**
	 * These are the roots when the "inputs" parameter is "ReportObjects" and the session holds no
	 * property of that name.
	 */
	public ENOVIDataObject[] _retrieveObjects; 
		
	public ENOVXmlReport(CATSession session, Hashtable hashtable)
	{
		_session = session;
		_parameters = hashtable;
		_objHash = new Hashtable();
		_objList = new Vector();
		_xmlRoot = new SimpleXmlNode("Report");
		_xmlRoot.setAttr("Date",PPRAttrValueUtils.getAttrStringValue(getSession(),QueryUtils.DATE,new Date()));
		ENOVILogonToken token = LCAJDialogUtils.getLogonToken(session);
		// Without a logon token, the user, role, organisation and project attributes are left out.
		if (token != null)
		{
			_xmlRoot.setAttr("User",token.getUserId());
			_xmlRoot.setAttr("LogonRole",token.getLogonRole());
			_xmlRoot.setAttr("LogonOrg",token.getLogonOrg());
			_xmlRoot.setAttr("LogonProject",token.getLogonProject());
		}
	}
	
	public final CATSession getSession()
	{
		return _session;
	}
		
	public void processReport(ENOVXmlReportTemplate template)
	{
		// The structure must be processed first: the template adds objects while walking it, and
		// the instance section lists only objects already added.
		processRoots(retrieveRootObjects(template),template);
		_xmlRoot.addNode(doInstanceDataSection(_objList.elements(),_objList.size()));
	}
	
	public void processReport(String data)
	{	
		//
		// this gets a SimpleXmlNode from a xml string
		//
		SimpleXmlNode structureDataNode = SimpleXmlNode.createNode(data);
		_xmlRoot.addNode (structureDataNode);
		
		//
		// add the root object to the object list
		//		
		ENOVIDataObject roots[] = retrieveRootObjects(data);
		for (int index=0; index<roots.length; index++)
		{
			addObject(roots[index]);
		}
		
		//
		// add object instances for all object references found in graph
		//
		_xmlRoot.addNode(doInstanceDataSection(_objList.elements(),_objList.size()));
						
	}
	
	public String getReport()
	{
		String result = _xmlRoot.toString(true,true,"");
		System.err.println("Report data is \r\n"+result);
		return result;
	}

	public void writeReport(OutputStream out)
			throws IOException
	{	
		// The output is always encoded as UTF-8.
		out.write(_xmlRoot.toString(true,true,"").getBytes("UTF-8"));
	}

	public void addObject(ENOVIDataObject dataObject)
	{		
		if (dataObject != null)
		{
			// A repeat of a UUID already added is ignored, so each object is listed once.
			if (_objHash.get(dataObject.getObjectUUID())==null)
			{
				_objHash.put(dataObject.getObjectUUID(),dataObject);
				_objList.addElement(dataObject);
			}
		}
	}
	
	
	protected void processRoots(ENOVIDataObject[] roots, ENOVXmlReportTemplate template)
	{
		SimpleXmlNode structureDataNode = _xmlRoot.addNode (new SimpleXmlNode("StructureData"));
		template.processRoots(this, structureDataNode, roots);
	}

	protected ENOVIDataObject[] retrieveRootObjects(ENOVXmlReportTemplate template)
	{
		ENOVIDataObject[] rootObjs = null;
	
		String rootModel = (String)_parameters.get ("inputs");
		// "inputs" names a session property that holds the root array. If it is missing or unset,
		// the template's default data is used.
		if (rootModel!=null)
		{
			rootObjs = (ENOVIDataObject[]) _session.getProperty(rootModel);	
			if (rootObjs==null && rootModel.equals("ReportObjects"))
				return _retrieveObjects;
		}
		
		if (rootObjs==null)
			rootObjs = template.loadDefaultData();
		
		return rootObjs;
	}
		
	protected ENOVIDataObject[] retrieveRootObjects(String data)
	{
		ENOVIDataObject[] rootObjs = null;
		NodeList nodeList = null;
		PortalUID portalUIDs[] = null;
		Element artifactNode = null;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from the report data
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));

			Document document = db.parse(is);
			nodeList = document.getElementsByTagName("ObjectReference");
			
			// Holds one entry per ObjectReference element, in document order at any depth.
			portalUIDs = new PortalUID[nodeList.getLength()];
			for (int i=0; i<nodeList.getLength(); i++)
			{
				artifactNode = (Element)nodeList.item(i);
				String uidString =	artifactNode.getAttribute ("PortalUID");
				portalUIDs[i] = PortalUID.getPortalUID(uidString);			
			}
			
			rootObjs = LCAJPortalUtils.getPortalUIDsObjects(_session,portalUIDs);
			
		}
		catch (Exception e)
		{
		e.printStackTrace();
		}
		return rootObjs;
	}
	
	public SimpleXmlNode addObjectToReport(ENOVIDataObject dataObject)
	{			
		if (dataObject==null)
			return null;
					
		addObject (dataObject);
		
		SimpleXmlNode xmlNode = new SimpleXmlNode("ObjectReference");
		xmlNode.setAttr("Type", dataObject.getObjectType());	
		xmlNode.setAttr("Alias", dataObject.getObjectName());	
		// A reference carries only type, name and portal UID. The object's attributes appear in
		// the instance section through addObject.
		xmlNode.setAttr("PortalUID", getPortalUID(dataObject).toString());								
		return xmlNode;
	}

	public SimpleXmlNode addRelationshipToReport(String relName, String relAlias, int relNum)
	{			
		SimpleXmlNode xmlNode = new SimpleXmlNode("Relationship");
		xmlNode.setAttr("Name", relName);	
		xmlNode.setAttr("Alias", relAlias);	
		xmlNode.setAttr("Count", String.valueOf(relNum));								
		return xmlNode;
	}

	public SimpleXmlNode addCorrelationToReport(String corrAlias, int corrNum)
	{			
		SimpleXmlNode xmlNode = new SimpleXmlNode("Correlation");
		xmlNode.setAttr("Name", corrAlias);	
		xmlNode.setAttr("Count", String.valueOf(corrNum));								
		return xmlNode;
	}
	
	protected SimpleXmlNode doInstanceDataSection (Enumeration list,int count)
	{
		SimpleXmlNode xmlNode = new SimpleXmlNode("InstanceData");
		// Count is the number of distinct objects collected, e.g. 3 after three unique UUIDs were
		// added.
		xmlNode.setAttr("Count", count);					
		while (list.hasMoreElements())
		{
			ENOVIDataObject dataObject  = (ENOVIDataObject)list.nextElement();			
			SimpleXmlNode objectNode = doObjectInstance (dataObject);
			xmlNode.addNode (objectNode);					
		}
		return xmlNode;
	}
		
	protected SimpleXmlNode doObjectInstance (ENOVIDataObject dataObject)
	{
		
		SimpleXmlNode xmlNode = new SimpleXmlNode("Object");		
		xmlNode.setAttr("Type", dataObject.getObjectType());	
		xmlNode.setAttr("Alias", dataObject.getObjectName());	
		xmlNode.setAttr("ServerDomain", dataObject.getType().getModelerName());	
		xmlNode.setAttr("ServerType", dataObject.getType().getName());	
		xmlNode.setAttr("ServerTypeAlias", dataObject.getType().getAlias());	
		xmlNode.setAttr("PortalUID", getPortalUID(dataObject).toString());	
		
		// The type is loaded with the focal mask. An attribute counts as focal if this type also
		// defines it, and a null type marks every attribute non-focal.
		ENOVIType typeObj = ENOVTypeFactory.getTypeEngine(dataObject.getLogonToken()).getType(dataObject.getObjectType(),ENOVTypeMask.FOCAL_DATA_MASK);
		
		dataObject.getType().getAttributes();
		
		for (Enumeration attrList=dataObject.getType().getAttributes(); attrList.hasMoreElements();)
		{
			ENOVIAttribute attr = (ENOVIAttribute)attrList.nextElement(); 
			
			if (attr!=null)
			{
				SimpleXmlNode attrNode = doObjectAttribute (dataObject,attr,(typeObj==null?false:(typeObj.getAttribute(attr.getID())!=null)));
				if (attrNode!=null)
					xmlNode.addNode (attrNode);
			}
		}
	
		return xmlNode;
	}
	
	protected SimpleXmlNode doObjectAttribute(ENOVIDataObject dataObject, ENOVIAttribute attr, boolean isFocal)
	{
		SimpleXmlNode xmlNode = new SimpleXmlNode("Attribute");
		ENOVAttributeType attrType = attr.getType();
		// String and enumeration values are read through getAttrString, so the display text starts
		// from the stored string.
		boolean isString= 	attrType.equals(ENOVAttributeType.STRING_TYPE) ||
							attrType.equals(ENOVAttributeType.ENUMERATION_TYPE);
	
		// replace '@' in the attribute identifier
		xmlNode.setAttr("ID", attr.getID().replace('@','.'));	
		xmlNode.setAttr("Alias", attr.getAlias());	
		xmlNode.setAttr("Focal",""+isFocal);			

		String typeName = attr.getType().toString();
		int index = typeName.lastIndexOf('_');
	 	// Drops the suffix from the last underscore on, e.g. a name "DATE_TYPE" would give "DATE".
	 	// A name without an underscore is kept whole.
	 	xmlNode.setAttr("Type", typeName.substring(0,(index==-1?typeName.length():index)));
		 		 	

		Object attrValue = dataObject.getAttrValue(attr);		
		Object valueObject = (isString?dataObject.getAttrString(attr):attrValue);

		String attrDisplayValue = PPRAttrValueUtils.getAttrStringValue(getSession(), QueryUtils.getPPRAttributeType(attr),valueObject);
		
		// InternalValue is written only if the raw value differs from its display text or the
		// attribute is translatable.
		if (attrValue!=null && (attrDisplayValue.equals(attrValue)==false || attr.valueTranslatable()))
		{
			if (isString)
			{
				xmlNode.setAttr("InternalValue", attrValue.toString());	
			}
			else if (attr.getType().equals(ENOVAttributeType.BOOLEAN_TYPE))
			{
				xmlNode.setAttr("InternalValue", attrValue.toString());	
			}
			else if (attr.getType().equals(ENOVAttributeType.DATE_TYPE))
			{
				// Dates are stored as epoch milliseconds from Date.getTime.
				xmlNode.setAttr("InternalValue", String.valueOf(((Date)attrValue).getTime()));
			}
			else if (attr.getType().equals(ENOVAttributeType.BINARY_TYPE))
			{
				if (attrValue instanceof byte[])
				{
					
					byte[] dataObjectBytes = (byte[])attrValue;
					// A non-empty binary value is treated as a reference to another object. If it
					// resolves, the display shows that object's name and InternalValue holds its
					// portal UID.
					if (dataObjectBytes.length > 0)
					{
						ENOVIDataObject referencedObject = LCAJDialogUtils.getDataObject(getSession(),dataObjectBytes);
						if (referencedObject!=null)
						{
							attrDisplayValue = referencedObject.getObjectName();
							xmlNode.setAttr ("InternalValue", getPortalUID(referencedObject));
						}
					}
				}
			}
		}

		// A null display value becomes empty content.
		xmlNode.setContent(attrDisplayValue==null?("") : attrDisplayValue);
		
		return xmlNode;
	}

	protected String getPortalUID(ENOVIDataObject dataObject)
	{
		String portalUIDString = "";

		if (dataObject!=null)
		{
		
			PortalUID portalUID = LCAJPortalUtils.getPortalUID(getSession(),dataObject);
						
			portalUIDString = portalUID.toString();
			// Everything from the first "?" on is dropped, e.g. "abc?x=1" becomes "abc". A null
			// object gives "".
			if (portalUIDString.indexOf("?")>-1)
				portalUIDString = portalUIDString.substring (0,portalUIDString.indexOf("?"));
		}
					
		return portalUIDString;
	}
}
