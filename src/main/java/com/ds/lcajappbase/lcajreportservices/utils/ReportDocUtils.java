/*
 * Creates, extends, deletes and looks up report document revisions stored in a vault, and reads
 * report files back from the vault or the local install. createDocument drives the main path: it
 * checks the input properties, creates a DocRevision with CreateDocRevisionCmd, streams the file
 * bytes to the vault through saveToVault, fills the file attributes with setDocFileAttributes,
 * prechecks, and checks in with DocumentCheckInCmd. For report templates it then rewrites the
 * keywords from the file's xrpt:template entries. Once the revision exists, each later failure
 * calls deleteDocument, and errors are reported as MessageStack keys under lcaXslReport instead of
 * being thrown. getTemplates and getStylesheets query checked-in preferred revisions by localized
 * type name and filter them with getMatchingDocuments against an object type and its ancestors.
 */
package com.ds.lcajappbase.lcajreportservices.utils;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.catjsystem.CATUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVQueryFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebException;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.SimpleXmlNode;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDocument;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVITypeModel;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.PropertyManager;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.ResourceManager;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultDocInputStream;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.VaultUtilities;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.upload.UploadListener;
import com.dassault_systemes.pprnblcabase.upload.VaultFileUploader;
import com.dassault_systemes.pprnblcabase.utils.DocumentUtilities;
import com.dassault_systemes.pprnblcabase.utils.LCAJDialogUtils;
import com.dassault_systemes.pprnblcabase.utils.MessageStack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReportDocUtils {

    /**
     * Passed to WSTraceMgr.startMethod by the traced methods, each of which ends its trace in a
     * finally block.
     */
    private static final String TRACE_NAME = "LCAJAppBase.lcajappbase.lcajappbase.utils.ReportDocUtils";

    private static String _fileStr = "Report";

    /**
     * Method used to create a new report template document
     * 
     * @param session session used for the current life cycle
     * @param properties properties that hold the document information
     */
    public static ENOVIDataObject createDocument(CATSession session,
	    Hashtable properties) {
	WSTrace wsTrace = WSTraceMgr.startMethod(TRACE_NAME,
		"ReportDocUtils::createDocument");

	ENOVIDataObject returnObj = null;
	ENOVIDataObject newDocument = null;

	if (session == null || properties == null) {
	    return returnObj;
	}
	// FileName and the FileStream byte array come from the same table as the ID and vault; V_type
	// and V_keywords are optional and read further down.
	String documentID = (String) properties.get("V_ID");
	String vaultName = (String) properties.get("VaultName");
	byte[] primaryFileBytes = (byte[]) properties.get("FileStream");
	String fileName = (String) properties.get("FileName");
	try {

	    // The ID checks run in order: null, then empty, then a leading space. Trailing spaces are
	    // accepted. Each failure pushes its message and returns null before anything is created on
	    // the server.
	    if (documentID == null) {
		wsTrace.println("Document ID is null");
		MessageStack.pushErrorMessage("lcaXslReport", "Msg.NullDoc",
			session, false);
		return returnObj;
	    } else if (documentID != null && documentID.length() == 0) {
		wsTrace.println("Document ID is null or empty");
		MessageStack.pushErrorMessage("lcaXslReport", "Msg.NullDoc",
			session, false);
		return returnObj;
	    } else if (documentID != null && documentID.startsWith(" ")) {
		wsTrace.println("Document ID contains leading spaces");
		MessageStack.pushErrorMessage("lcaXslReport",
			"Msg.leadingSpaceDocID", session, false);
		return returnObj;
	    }

	    if (vaultName == null) {
		wsTrace.println("VaultName is null");
		MessageStack.pushErrorMessage("lcaXslReport", "Msg.NullVault",
			session, false);
		return returnObj;
	    } else if (primaryFileBytes == null) {
		wsTrace.println("Primary file bytes are null");
		MessageStack.pushErrorMessage("lcaXslReport", "Msg.NullBytes",
			session, false);
		return returnObj;
	    }

	    // The extension defaults to xml only when the name has no dot. For example,
	    // "sales.q1.xrpt" gives "xrpt", "readme" gives "xml", and "report." gives "", which later
	    // maps to application/octet-stream.
	    String fileExt = "xml";
	    int lastDotIndex = fileName.lastIndexOf(".");
	    if (lastDotIndex > -1) {
		fileExt = fileName.substring(lastDotIndex + 1, fileName
			.length());
	    }

	    ENOVILogonToken token = LCAJDialogUtils.getLogonToken(session);

	    ENOVITypeModel typeEngine = ENOVTypeFactory.getTypeEngine(token);

	    // The instance exists only on the client until CreateDocRevisionCmd stores it.
	    ENOVIDataObject iObject = typeEngine.createInstance("DocRevision");

	    iObject.setAttrValue("V_ID", documentID);
	    // Missing optional attributes are set to the empty string instead of being left unset.
	    if (properties.get("V_type") != null) {
		iObject.setAttrValue("V_type", (String) properties
			.get("V_type"));
	    } else {
		iObject.setAttrValue("V_type", "");
	    }

	    if (properties.get("V_keywords") != null) {
		iObject.setAttrValue("V_keywords", (String) properties
			.get("V_keywords"));
	    } else {
		iObject.setAttrValue("V_keywords", "");
	    }

	    ENOVIClientCommand command = ENOVCommandFactory.createClientCommand(
		    "CreateDocRevisionCmd", token);
	    command.setParameter("object", iObject, false);

	    // The result is fetched and the command's messages are pushed before the status is tested,
	    // so the caller sees the server messages on failure as well.
	    boolean successStatus = command.execute();
	    newDocument = command.getObjectResult("object");
	    MessageStack.pushMessages(command, session);
	    // Nothing was created at this point, so there is nothing to delete.
	    if (!successStatus) {
		return returnObj;
	    }

	    // The bytes are uploaded against the new revision before check-in; the uploader's vault
	    // doc UUID and size are needed by the check-in and attribute steps below.
	    VaultFileUploader vaultFileUploader = saveToVault(newDocument,
		    token, vaultName, primaryFileBytes);

	    if (vaultFileUploader == null) {
		String fileSaveErrMsg = "Msg.SaveVaultFailed";
		MessageStack.pushErrorMessage("lcaXslReport", fileSaveErrMsg,
			session, false);
		// From here on, each failure path deletes the revision created above so that it does not
		// remain without a file.
		deleteDocument(session, token, newDocument);
		return returnObj;
	    }

	    // A separate Document instance carries the file attributes. The size comes from the
	    // uploader, not from the byte array length.
	    ENOVIDataObject docObject = typeEngine.createInstance("Document");
	    docObject = setDocFileAttributes(docObject, token, vaultFileUploader
		    .getFileSize(), fileName, fileExt);
	    if (docObject == null) {
		String setAttributeErrMsg = "Msg.SetAttrFailed";
		MessageStack.pushErrorMessage("lcaXslReport",
			setAttributeErrMsg, session, false);
		deleteDocument(session, token, newDocument);
		return returnObj;
	    }

	    ENOVIDataObject[] newDocumentArray = { newDocument };
	    // The precheck runs on the new revision under the "preCheckIn" mode before the check-in
	    // command; a false result deletes the revision.
	    boolean preCheckOK = DocumentUtilities.preCheck(newDocumentArray,
		    session, "preCheckIn");

	    if (!preCheckOK) {
		deleteDocument(session, token, newDocument);
		return returnObj;
	    }

	    // The check-in binds three things: the revision by UUID, the attribute object, and the
	    // vault doc UUID and vault name produced by the upload.
	    ENOVICommand ekCommand = ENOVCommandFactory.getCommandEngine(token);
	    ekCommand.setCommandName("DocumentCheckInCmd");
	    ekCommand.setObject(newDocument.getObjectUUID());
	    ekCommand.addParameter("object", docObject);
	    ekCommand.addParameter("V_VaultDoc", vaultFileUploader
		    .getVaultDocUUID());
	    ekCommand.addParameter("V_VaultName", vaultName);
	    successStatus = ekCommand.execute();
	    MessageStack.pushMessages(ekCommand, session);
	    if (!successStatus) {
		deleteDocument(session, token, newDocument);
		return returnObj;
	    }
	    ENOVIDataObject[] newDocumentRev = ekCommand.getResults();

	    // An empty result returns null without deleting, so the checked-in revision stays in
	    // place.
	    if (newDocumentRev == null || newDocumentRev.length < 1) {
		return returnObj;
	    } else if (newDocumentRev[0] != null) {
		// Keywords are rewritten only when the revision's V_type equals the localized report
		// template name. The boolean from updateKeywordsFromStream is ignored, so a failed keyword
		// edit still returns the document.
		String docExtName = getReportTemplateExtName(token);
		if (docExtName.equals(newDocumentRev[0]
			.getAttrString("V_type"))) {
		    updateKeywordsFromStream(token, newDocumentRev[0],
			    primaryFileBytes);
		}
	    }

	    returnObj = newDocumentRev[0];

	} catch (Exception e) {
	    e.printStackTrace();
	    if (newDocument != null) {
		deleteDocument(session, LCAJDialogUtils.getLogonToken(session), newDocument);
	    }
	} finally {
	    wsTrace.endMethod();
	}
	return returnObj;
    }

    /**
     * Adds a second file format to an existing document. The vault name is read from the
     * document's own file attribute, so both files go to the same vault. Returns true only when
     * the format command succeeds and yields at least one oResults object.
     */
    public static boolean createNewFormat(CATSession session,
	    ENOVIDataObject document, String extension,
	    byte[] secondaryFileBytes) {
	WSTrace wsTrace = WSTraceMgr.startMethod(TRACE_NAME,
		"ReportDocUtils::createNewFormat");
	boolean returnStatus = false;
	try {
	    if (document == null) {
		wsTrace.println("Input document object is null");
		MessageStack.pushErrorMessage("lcaXslReport", "Msg.NullObj",
			session, false);
		return returnStatus;
	    }
	    String vaultName = document
		    .getAttrString("ENOVIA_VPMDocFile@V_VaultName");
	    if (vaultName == null) {
		wsTrace.println("Vault name is null");
		MessageStack.pushErrorMessage("lcaXslReport", "Msg.NullVault",
			session, false);
		return returnStatus;
	    } else if (secondaryFileBytes == null) {
		wsTrace.println("Secondary file bytes are null");
		MessageStack.pushErrorMessage("lcaXslReport", "Msg.NullBytes",
			session, false);
		return returnStatus;
	    }

	    // The file name is always ReportData plus the extension. A null extension gives
	    // "ReportData." and the octet-stream MIME type.
	    String fileExt = (extension == null) ? "" : extension;
	    String fileName = "ReportData." + fileExt;

	    ENOVILogonToken token = LCAJDialogUtils.getLogonToken(session);
	    ENOVITypeModel typeEngine = ENOVTypeFactory.getTypeEngine(token);

	    // Unlike createDocument, no failure here deletes anything. setDocFileAttributes sets
	    // attributes on the passed document itself, so those changes remain on the caller's object
	    // even if the command below fails.
	    VaultFileUploader vaultFileUploader = saveToVault(document, token,
		    vaultName, secondaryFileBytes);
	    if (vaultFileUploader == null) {
		String fileSaveErrorMsg = "Msg.SaveVaultFailed";
		MessageStack.pushErrorMessage("lcaXslReport", fileSaveErrorMsg,
			session, false);
		return returnStatus;
	    }
	    ENOVIDataObject updatedDoc = setDocFileAttributes(document, token,
		    vaultFileUploader.getFileSize(), fileName, fileExt);
	    if (updatedDoc == null) {
		String setAttributeErrorMsg = "Msg.SetAttrFailed";
		MessageStack.pushErrorMessage("lcaXslReport",
			setAttributeErrorMsg, session, false);
		return returnStatus;
	    }
	    ENOVIClientCommand newFormatCommand = ENOVCommandFactory
		    .createClientCommand("DocumentCreateFormatCmd", token);
	    newFormatCommand.setParameter("iObject", updatedDoc, false);
	    newFormatCommand.setParameter("V_VaultDoc", vaultFileUploader
		    .getVaultDocUUID());
	    newFormatCommand.setParameter("V_VaultName", vaultName);
	    returnStatus = newFormatCommand.execute();
	    MessageStack.pushMessages(newFormatCommand, session);
	    if (!returnStatus) {
		return returnStatus;
	    }
	    ENOVIDataObject[] results = newFormatCommand
		    .getObjectResults("oResults");
	    if (results == null || results.length < 1) {
		return false;
	    }
	    returnStatus = true;

	} catch (Exception e) {
	    e.printStackTrace();
	    returnStatus = false;
	} finally {
	    wsTrace.endMethod();
	}
	return returnStatus;
    }

    /**
     * Removes a document revision with DocumentDeleteCmd. Exceptions are traced and give false,
     * and the command's messages are not pushed to the MessageStack. It is used as cleanup by
     * createDocument.
     */
    public static boolean deleteDocument(CATSession session,
	    ENOVILogonToken token, ENOVIDataObject dataObj) {
	WSTrace wsTrace = WSTraceMgr.startMethod(TRACE_NAME,
		"ReportDocUtils::deleteDocument");
	boolean successStatus = false;

	try {
	    ENOVIClientCommand deleteCommand = ENOVCommandFactory
		    .createClientCommand("DocumentDeleteCmd", token);
	    // The revision is passed as a one-element array under iDocUUID.
	    deleteCommand.setParameter("iDocUUID", new ENOVIDataObject[] { dataObj });
	    deleteCommand.setParameter("iFlagstring",
		    "ENOVIA_VPMDocumentRevision");
	    deleteCommand.setParameter("iType", "DocRevision");
	    successStatus = deleteCommand.execute();
	    wsTrace.println("doc revision delete ok = " + successStatus);
	} catch (Exception e) {
	    wsTrace.printError(e);
	} finally {
	    wsTrace.endMethod();
	}
	return successStatus;
    }

    /**
     * Method used to save the document to the vault
     * 
     * @param ENOVIDataObject
     *            iObject. Corresponds to the document revision.
     * @param ENOVILogonToken
     *            token used by the current life cycle
     * @param String
     *            vaultName. Vault name used to store the document
     * @param byte[]
     *            primaryFileBytes. Corresponds to the file to be attached to
     *            the document
     */
    private static VaultFileUploader saveToVault(ENOVIDataObject iObject,
	    ENOVILogonToken token, String vaultName, byte[] primaryFileBytes) {
	// Returns null when the uploader has no target stream, the write throws an IOException, no
	// vault doc UUID was assigned, or the stored size is zero. An empty byte array therefore
	// always ends in null.
	WSTrace wsTrace = WSTraceMgr.startMethod(TRACE_NAME,
		"ReportDocUtils::saveToVault");
	try {
	    VaultFileUploader vaultFileUploader;

	    // DummyUploadListener is an inner, non-static class, so a throwaway ReportDocUtils
	    // instance is needed to construct it.
	    vaultFileUploader = new VaultFileUploader(
		    new ReportDocUtils().new DummyUploadListener(),
		    iObject, vaultName, token);
	    OutputStream outputStream = vaultFileUploader.getTarget();
	    if (outputStream == null) {
		return null;
	    }
	    try {
		outputStream.write(primaryFileBytes, 0, primaryFileBytes.length);
	    } finally {
		// Closing in finally releases the stream even when the write fails; size and UUID are read
		// only after the close.
		outputStream.close();
	    }
	    long fileSize = vaultFileUploader.getFileSize();
	    if (vaultFileUploader.getVaultDocUUID() != null) {
		if (fileSize == 0) {
		    System.err.println("file size is zero");
		    return null;
		} else {
		    return vaultFileUploader;
		}
	    } else {
		System.err.println("vault doc uuid is null");
		return null;
	    }
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	    return null;
	} finally {
	    wsTrace.endMethod();
	}
    }

    /**
     * Upload listener whose only action is logging completion to standard error.
     */
    public class DummyUploadListener implements UploadListener {

	/**
	 * Method called once the upload has completed
	 */
	public void uploadDone() {
	    System.err.println("upload done");
	}
    }

    /**
     * Method used to set the document specific file attributes
     * 
     * @param ENOVIDataObject
     *            iObject. Corresponds to the file object
     * @param ENOVILogonToken
     *            token used by the current life cycle
     * @param long filesize. Size of the file to be attached to the document
     * @param String
     *            fileName. Name the file is checked in under
     * @param String
     *            fileExt. Extension that gives the file's mime type
     */
    private static ENOVIDataObject setDocFileAttributes(ENOVIDataObject iObject,
	    ENOVILogonToken token, long fileSize, String fileName, String fileExt) {
	// Returns the same object it was given, or null when that object is null, when the size is
	// zero, or when any setter throws. The fixed values record a check-in from the web client. The
	// checkout fields, sub-MIME type and dates are cleared to empty strings.
	WSTrace wsTrace = WSTraceMgr.startMethod(TRACE_NAME,
		"ReportDocUtils::setDocFileAttributes");
	try {
	    ENOVIDataObject returnObj = null;
	    if (iObject == null) {
		System.err.println("iObject is null");
		return returnObj;
	    }
	    if (fileSize == 0) {
		System.err.println("file size is zero");
		return returnObj;
	    }
	    iObject.setAttrValue("V_last_ci_path", "c:\\");
	    iObject.setAttrValue("V_last_ci_name", fileName);
	    iObject.setAttrValue("V_last_ci_host", "web_client");
	    iObject.setAttrValue("V_control_code", "1");
	    iObject.setAttrValue("V_IsURL", "FALSE");
	    // Derived from the extension through getMimeType.
	    iObject.setAttrValue("V_format_type", getMimeType(fileExt));
	    iObject.setAttrValue("V505_FileSize", String.valueOf(fileSize));
	    iObject.setAttrValue("V_last_co_name", "");
	    iObject.setAttrValue("V_last_co_host", "");
	    iObject.setAttrValue("V_last_co_path", "");
	    iObject.setAttrValue("V505_SubMimeType", "");
	    iObject.setAttrValue("V505_CreationDate", "");
	    iObject.setAttrValue("V505_SubMimeType", "");
	    iObject.setAttrValue("V505_LastModified", "");
	    returnObj = iObject;
	    return returnObj;
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	} finally {
	    wsTrace.endMethod();
	}
    }

    /** ****** Utility Methods ****** */

    private static String getMimeType(String extension) {
	// Falls back to application/octet-stream for an empty extension, a registry class that cannot
	// be loaded, a null lookup result, a null type, or any reflection exception.
	WSTrace wsTrace = WSTraceMgr.startMethod(TRACE_NAME,
		"ReportDocUtils::getMimeType");
	try {
	    if (extension == null || extension.length() <= 0) {
		return "application/octet-stream";
	    }
	    // PortalRegistry is looked up by reflection so it is only needed at run time
	    Class[] extensionTypes = { java.lang.String.class };
	    Method getMIMETypesForExtension = Class.forName(
		    "com.dassault_systemes.catweb.base.net.registry.PortalRegistry")
		    .getMethod("getMIMETypesForExtension", extensionTypes);
	    Object mimeTypeObj = getMIMETypesForExtension.invoke(null,
		    extension);
	    if (mimeTypeObj == null) {
		return "application/octet-stream";
	    }
	    // getType is also called reflectively, so the returned object only needs a public
	    // no-argument getType returning a String.
	    Class mimeTypeClass = mimeTypeObj.getClass();
	    Method getType = mimeTypeClass.getMethod("getType");
	    Object getTypeObj = getType.invoke(mimeTypeObj);
	    String mimeType = (String) getTypeObj;
	    return (mimeType == null) ? "application/octet-stream" : mimeType;
	} catch (Exception e) {
	    e.printStackTrace();
	    return "application/octet-stream";
	} finally {
	    wsTrace.endMethod();
	}
    }

    /**
     * Method used to retrieve the vaults information
     * 
     * @param session is CATSession
     * @returnValue Values of the vaults information
     * 
     */
    public static Vector initVaultNames(CATSession session) {
	// The Vector has no fixed layout. It holds the String array of names when present, then the
	// default vault String when present. If the names are null, the default sits at index 0. On
	// command failure it is empty and the messages are pushed.
	WSTrace wsTrace = WSTraceMgr.startMethod(TRACE_NAME,
		"ReportDocUtils::initVaultNames");
	Vector returnValue = new Vector(0);
	try {
	    ENOVIClientCommand vaultNamesCommand = ENOVCommandFactory
		    .createClientCommand("DocumentGetVaultNames",
			    LCAJDialogUtils.getLogonToken(session));
	    boolean returnStatus = vaultNamesCommand.execute();
	    if (returnStatus) {
		String[] vaultNames = vaultNamesCommand
			.getStringResults("VaultNames");
		if (vaultNames != null) {
		    returnValue.addElement(vaultNames);
		}
		String defaultVault = vaultNamesCommand.getStringResult("Default");
		wsTrace.println("default vault: " + defaultVault);
		if (defaultVault != null) {
		    returnValue.addElement(defaultVault);
		}
	    } else {
		wsTrace.printError("Failed to get vault names");
		MessageStack.pushMessages(vaultNamesCommand, session);
	    }
	} finally {
	    wsTrace.endMethod();
	}
	return returnValue;
    }

    /**
     * Builds two upper-case hex digits per byte. For example, 0x0A gives "a", which is padded to
     * "0A"; -1 gives "ffffffff", which is cut to "FF"; 0 gives "00".
     */
    private static final String toHexString(byte[] bytes) {
	// 2 hex characters per byte
	StringBuffer sb = new StringBuffer(bytes.length * 2);
	for (int i = 0; i < bytes.length; i++) {
	    String s = Integer.toHexString(bytes[i]);
	    if (s.length() == 1) {
		s = "0" + s;
	    } else if (s.length() > 2) {
		// negative bytes are sign-extended to int
		s = s.substring(s.length() - 2);
	    }
	    sb.append(s.toUpperCase());
	}
	return sb.toString();
    }

    /**
     * Method used to retrieve the report templates of the current objects
     * 
     * @param ENOVWebType
     *            objectType. Corresponds to the type of corresponding objects.
     * @param ENOVILogonToken token used by the current life cycle
     * @returnValue List of report templates
     * 
     */
    public static ENOVIDataObject[] getTemplates(ENOVWebType objectType,
	    ENOVILogonToken token) {
	// The criteria are case sensitive and compare V_type with the localized report template name.
	// The result is null when the query throws or returns nothing; otherwise it is the filtered
	// array.
	ENOVIQuery query = ENOVQueryFactory.getQueryEngine(token);
	query.initialize("DocRevision");
	query.setCaseSensitive(true);
	query.addCriteria("V_type", getReportTemplateExtName(token));
	query.addCriteria("V_IsCheckedIn", "True");
	query.addCriteria("V506_IsPreferred", "True");
	ENOVIDataObject[] matchingTemplates = null;
	try {
	    matchingTemplates = getMatchingDocuments(objectType, query
		    .getQueryResults(), token);
	} catch (ENOVWebException e) {
	    e.printStackTrace(System.err);
	}
	return matchingTemplates;
    }

    /**
     * Method used to retrieve the style sheets of the current objects
     * 
     * @param ENOVWebType
     *            objectType. Corresponds to the type of corresponding objects.
     * @param ENOVILogonToken token used by the current life cycle
     * @returnValue List of style sheets
     * 
     */
    public static ENOVIDataObject[] getStylesheets(ENOVWebType objectType,
	    ENOVILogonToken token) {
	// Same query as getTemplates, but on the localized report stylesheet type name.
	ENOVIQuery query = ENOVQueryFactory.getQueryEngine(token);
	query.initialize("DocRevision");
	query.setCaseSensitive(true);
	query.addCriteria("V_type", getReportStyleSheetExtName(token));
	query.addCriteria("V_IsCheckedIn", "True");
	query.addCriteria("V506_IsPreferred", "True");
	ENOVIDataObject[] matchingStyleSheets = null;
	try {
	    matchingStyleSheets = getMatchingDocuments(objectType, query
		    .getQueryResults(), token);
	} catch (ENOVWebException e) {
	    e.printStackTrace(System.err);
	}
	return matchingStyleSheets;
    }

    /**
     * A null object type returns every input unfiltered. Null or empty input returns null.
     * Otherwise the result is an array, possibly empty, of the documents whose keywords match.
     */
    public static ENOVIDataObject[] getMatchingDocuments(ENOVWebType objectType,
	    ENOVIDataObject[] allObjects, ENOVILogonToken token) {
	if (allObjects == null || allObjects.length <= 0) {
	    return null;
	}
	if (objectType == null) {
	    return allObjects;
	}

	Vector matchingObjectVector = new Vector();
	for (int i = 0; i < allObjects.length; i++) {
	    String docID = (String) allObjects[i].getAttrValue("V_ID");
	    String[] docKeywords = (String[]) allObjects[i]
		    .getAttrValue("V_keywords");
	    // Documents without keywords never match a non-null type.
	    if (docKeywords == null || docKeywords.length <= 0) {
		continue;
	    }
	    boolean foundMatch = false;
	    for (int k = 0; k < docKeywords.length; k++) {
		ENOVWebType currTestType = objectType;
		String currKeyword = docKeywords[k].trim();
		// "All" in any case, or a blank keyword, matches every type and ends the search for this
		// document.
		if (currKeyword.equalsIgnoreCase("All")
			|| currKeyword.equals("")) {
		    foundMatch = true;
		    break;
		}
		// walk up the type hierarchy looking for a noun matching the keyword
		while (foundMatch == false && currTestType != null
			&& currTestType.getNoun() != null
			&& currTestType.getNoun() != "Generic") {
		    foundMatch = currKeyword.equalsIgnoreCase(currTestType
			    .getNoun().trim());
		    // The parent is resolved back to a type through ENOVWebType.getWebType before the next
		    // comparison.
		    currTestType = (currTestType.getParent() != null) ? ENOVWebType
			    .getWebType(currTestType.getParent())
			    : null;
		}
		if (foundMatch) {
		    break;
		}
	    }
	    if (foundMatch == true) {
		matchingObjectVector.add(allObjects[i]);
		System.err.println("matched template :"
			+ allObjects[i].getAttrString("V_ID"));
	    }
	}
	System.err.println("Done matching keywords");

	if (matchingObjectVector == null) {
	    return null;
	}

	ENOVIDataObject[] matchingObjectArray = new ENOVIDataObject[matchingObjectVector
		.size()];
	matchingObjectVector.copyInto(matchingObjectArray);
	System.err.println("Returning results");
	return matchingObjectArray;
    }

    /**
     * Method used to extract the file data
     * 
     * @param String
     *            docName. Name of the file.
     * @param ENOVILogonToken
     *            token used by the current life cycle
     * @returnValue Data of the file
     * 
     */
    public static String getFile(String docName, ENOVILogonToken token) {
	// When several checked-in preferred revisions share the ID, only the first result is read.
	ENOVIQuery query = ENOVQueryFactory.getQueryEngine(token);
	query.initialize("DocRevision");
	query.setCaseSensitive(true);
	query.addCriteria("V_ID", docName);
	query.addCriteria("V_IsCheckedIn", "True");
	query.addCriteria("V506_IsPreferred", "True");
	ENOVIDataObject[] queryResults = null;
	try {
	    queryResults = query.getQueryResults();
	} catch (ENOVWebException e) {
	    e.printStackTrace(System.err);
	}
	if (queryResults == null || queryResults.length == 0) {
	    return null;
	}
	String fileData = getFile(queryResults[0], token);
	return fileData;
    }

    /**
     * Gets the revision's file object and opens its vault stream. Returns null with a
     * ctntVaultFileExtract message when no stream is available, null on a read error, and "" when
     * the file size is zero. Each block is decoded with the platform default charset and appended
     * to the result.
     */
    public static String getFile(ENOVIDataObject docObj, ENOVILogonToken token) {
	if (docObj == null || token == null) {
	    return null;
	}
	ENOVIDataObject docDataObj = DocumentUtilities.getDocumentFile(
		CATSession.getCurrentSession(), docObj);
	ENOVIDocument doc = (ENOVIDocument) docDataObj
		.getInterface(ENOVIDocument.class);
	byte[] vaultDocUUID = doc.getVaultDocUUID();
	String fileBody = "";
	VaultDocInputStream vaultDocInputStream = null;
	if (vaultDocUUID != null) {
	    try {
		vaultDocInputStream = VaultUtilities.getVaultDocInputStream(
			vaultDocUUID, token);
	    } catch (ENOVWebException e) {
		e.printStackTrace(System.err);
	    }
	}
	if (vaultDocInputStream == null) {
	    MessageStack.pushErrorMessage("ctntVaultFileExtract",
		    "Message.NoStream", CATSession.getCurrentSession(), false);
	    return null;
	}
	// The block size comes from the VaultClient_BlockSize property, with a default of 1 MiB.
	int BlockSize = PropertyManager.getIntegerValue("VaultClient",
		"VaultClient_BlockSize", 1024 * 1024);
	int amountToRead = vaultDocInputStream.getFileSize();
	byte[] block = new byte[BlockSize];
	try {
	    while (amountToRead > 0) {
		if (amountToRead < BlockSize) {
		    // The block size shrinks to the remainder and stays shrunk. For example, a 2.5 MiB
		    // file with 1 MiB blocks reads 1, 1, then 0.5 MiB.
		    BlockSize = amountToRead;
		}
		int amountRead = vaultDocInputStream.read(block, 0, BlockSize);
		fileBody += new String(block, 0, amountRead);
		// The count goes down by the bytes actually read, so a short read only adds another loop
		// pass.
		amountToRead -= amountRead;
	    }
	} catch (IOException ioe) {
	    ioe.printStackTrace(System.err);
	    fileBody = null;
	} finally {
	    try {
		if (vaultDocInputStream != null) {
		    vaultDocInputStream.close();
		}
	    } catch (IOException ioe2) {
	    }
	}
	return fileBody;
    }

    /**
     * The byte array here is a vault doc UUID, not file content. The file it names is read whole
     * and passed to updateKeywordsFromStream. Returns false for null input, a missing or empty
     * stream, or any exception.
     */
    public static boolean updateKeywords(ENOVILogonToken token,
	    ENOVIDataObject stylesheet, byte[] primaryFileBytes) {
	if (token == null || stylesheet == null || primaryFileBytes == null) {
	    return false;
	}
	boolean successStatus = false;
	try {
	    VaultDocInputStream vaultDocInputStream = VaultUtilities
		    .getVaultDocInputStream(primaryFileBytes, token);
	    if (vaultDocInputStream != null
		    && vaultDocInputStream.getFileSize() > 0) {
		byte[] primaryFileFormByteArray = new byte[vaultDocInputStream
			.getFileSize()];
		try {
		    // readFully fills the whole array or throws, and that exception ends in the false
		    // return.
		    new DataInputStream(vaultDocInputStream).readFully(primaryFileFormByteArray);
		} finally {
		    vaultDocInputStream.close();
		}
		successStatus = updateKeywordsFromStream(token, stylesheet,
			primaryFileFormByteArray);
	    }
	} catch (Exception e) {
	    return false;
	}
	return successStatus;
    }

    /**
     * Replaces V_keywords with the comma-joined list from getKeywordsFromXRPT and saves it with
     * DocumentEditCmd. When no keywords are found, no edit is made and the result is false. The
     * command's messages are not pushed.
     */
    public static boolean updateKeywordsFromStream(ENOVILogonToken token,
	    ENOVIDataObject stylesheet, byte[] primaryFileBytes) {
	if (token == null || stylesheet == null || primaryFileBytes == null) {
	    return false;
	}
	boolean successStatus = false;
	try {
	    String keywordString = getKeywordsFromXRPT(primaryFileBytes);
	    if (keywordString != null && keywordString.length() > 0) {
		stylesheet.setAttrValue("V_keywords", keywordString);
		ENOVIClientCommand updateCommand = ENOVCommandFactory
			.createClientCommand("DocumentEditCmd", token);
		updateCommand.setParameter("object", stylesheet, false);
		successStatus = updateCommand.execute();
	    }
	} catch (Exception e) {
	    return false;
	}
	return successStatus;
    }

    /**
     * Parses the bytes with the default charset and scans the root's xrpt:template children. Only
     * entries that have a match attribute and mode ROOT count, and match "*" becomes All. For
     * example, match="Part" mode="ROOT", match="*" mode="ROOT" and match="X" mode="LIST" give
     * "Part,All". The result is "" when nothing qualifies.
     */
    public static String getKeywordsFromXRPT(byte[] primaryFileBytes) {
	String keywordString = "";
	StringBuffer keywords = new StringBuffer();
	SimpleXmlNode docRoot = SimpleXmlNode
		.createNode(new String(primaryFileBytes));
	Vector templateArray = docRoot.getChildren("xrpt:template");
	for (int i = 0; i < templateArray.size(); i++) {
	    SimpleXmlNode templateNode = (SimpleXmlNode) templateArray
		    .elementAt(i);
	    Object matchAttrValue = templateNode.getAttrValue("match");
	    Object modeAttrValue = templateNode.getAttrValue("mode");
	    if (matchAttrValue != null && modeAttrValue != null
		    && modeAttrValue.toString().equals("ROOT")) {
		if (matchAttrValue.toString().equals("*")) {
		    keywords.append("All,");
		} else {
		    keywords.append(matchAttrValue.toString() + ",");
		}
	    }
	    // The string is rebuilt from the whole buffer on each pass, so the final value is the
	    // buffer minus its last comma.
	    if (keywords.length() > 0
		    && keywords.toString().lastIndexOf(",") > -1) {
		keywordString = keywords.substring(0, keywords.toString()
			.lastIndexOf(","));
	    }
	}
	return keywordString;
    }

    /**
     * Splits the path on the platform path separator and lists the direct subdirectories of each
     * entry, or of entry/subdir when subdir is given. Entries that are not directories are
     * skipped. The first directory found for a name wins, so earlier entries shadow later ones.
     * The result order follows Hashtable enumeration, not path order.
     */
    public static File[] searchSubDirs(String path, String subdir) {
	Hashtable dirTable = new Hashtable();
	StringTokenizer paths = new StringTokenizer(path, File.pathSeparator);
	while (paths.hasMoreTokens()) {
	    String currentPath = paths.nextToken();
	    File pathDir = (subdir == null) ? new File(currentPath) : new File(
		    currentPath, subdir);
	    if (pathDir.isDirectory()) {
		File[] pathSubDirs = pathDir.listFiles(new FileFilter() {
		    public boolean accept(File pathname) {
			return pathname.isDirectory();
		    }
		});
		for (int i = 0; i < pathSubDirs.length; i++) {
		    if (!dirTable.containsKey(pathSubDirs[i].getName())) {
			dirTable.put(pathSubDirs[i].getName(), pathSubDirs[i]);
		    }
		}
	    }
	}
	File[] resultDirs = new File[dirTable.size()];
	Enumeration tableValues = dirTable.elements();
	// The loop bound matches the number of elements the enumeration yields.
	for (int i = 0; i < dirTable.size(); i++) {
	    resultDirs[i] = (File) tableValues.nextElement();
	}
	return resultDirs;
    }

    public static File getXmlFile(String fileName, CATSession session) {
	// The search is under the CATInstallPath environment value, whose default here is null.
	File f = CATUtilities.searchFile(session.getEnv().getValue(
		"CATInstallPath", null), fileName);
	return f;
    }

    /**
     * Null when the file is not found. Otherwise the node is parsed from the file.
     */
    public static SimpleXmlNode getXmlData(String fileName, CATSession session) {
	SimpleXmlNode returnValue = null;
	File dataFile = getXmlFile(fileName, session);
	if (dataFile != null) {
	    returnValue = SimpleXmlNode.createNode(dataFile);
	}
	return returnValue;
    }

    /**
     * Reads characters with the default charset and encodes them back the same way. On a missing
     * file or read error it returns what was read so far, which is empty for a missing file, and
     * never null.
     */
    public static byte[] getFileText(File file) {
	StringBuffer textBuf = new StringBuffer();
	FileReader reader = null;
	try {
	    reader = new FileReader(file);
	    int currChar = 0;
	    while ((currChar = reader.read()) != -1) {
		textBuf.append((char) currChar);
	    }
	} catch (FileNotFoundException fnfe) {
	    fnfe.printStackTrace();
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	} finally {
	    try {
		if (reader != null) {
		    reader.close();
		}
	    } catch (IOException e) {
	    }
	}
	return textBuf.toString().getBytes();
    }

    /**
     * Looks up the localized name in DOCDIR, with the given name as both key and fallback.
     */
    public static String getDocAttrName(ENOVILogonToken token, String nlsName) {
	return ResourceManager.getStringValue(token.getLocale(), "DOCDIR",
		nlsName, nlsName);
    }

    /**
     * Depends on the token's locale. It is compared with V_type in createDocument and used as the
     * template query criterion, and it falls back to "Report Template".
     */
    public static String getReportTemplateExtName(ENOVILogonToken token) {
	return ResourceManager.getStringValue(token.getLocale(), "DOCDIR",
		"Document_Type.Report_Template", "Report Template");
    }

    /**
     * Depends on the token's locale and is used as the stylesheet query criterion, with "Report
     * Stylesheet" as the fallback.
     */
    public static String getReportStyleSheetExtName(ENOVILogonToken token) {
	return ResourceManager.getStringValue(token.getLocale(), "DOCDIR",
		"Document_Type.Report_Stylesheet", "Report Stylesheet");
    }
}
