/*
 * Helpers shared by the test classes. logon rebuilds Store from src/test/resources/testdata.xml
 * and returns a new CATSession whose Env names the install path, a settings folder, the user and
 * the role. The other methods look up objects in Store, open dialogs through the session's
 * manager, pick combo items, fetch URLs through Servlets and evaluate XPath on report text. Since
 * logon resets Store, data created before the next logon is gone afterwards.
 */
package com.ds.lcajappbase.lcajreportservices;

import com.dassault_systemes.catjdialog.CATComboBox;
import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATSessionManager;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import standin.Env;
import standin.Request;
import standin.Servlets;
import standin.Store;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** The portal's part for the tests: a logged-on session over the test data, dialogs, URLs. */
public class TestPortal
{
    /**
     * Created on the first logon and reused by later ones in the same JVM, so settings carry over
     * between tests.
     */
    public static File settings;

    /** a new store with the test data; the checkout and the extra roots as install path */
    public static CATSession logon(String user, String role, String... extraRoots) throws Exception
    {
        // Reset before load, so each logon starts from the same data.
        Store.reset();
        Store.load(new File("src/test/resources/testdata.xml"));
        if (settings == null)
            settings = Files.createTempDirectory("settings").toFile();
        Env env = new Env();
        // Canonical current directory first, then each extra root, joined by the platform
        // separator; with one root /tmp/r on Unix this gives <cwd>:/tmp/r.
        StringBuilder roots = new StringBuilder(new File(".").getCanonicalPath());
        for (String root : extraRoots)
            roots.append(File.pathSeparator).append(root);
        env.setProperty("CATInstallPath", roots.toString());
        env.setProperty("SettingsPath", settings.getPath());
        env.setProperty("User", user);
        env.setProperty("Role", role);
        return new CATSession(env);
    }

    public static ENOVIDataObject[] objects(String... uuids)
    {
        // One entry per id, in the order given.
        ENOVIDataObject[] objects = new ENOVIDataObject[uuids.length];
        for (int i = 0; i < uuids.length; i++)
            objects[i] = Store.object(uuids[i]);
        return objects;
    }

    public static CATDialog open(CATSession session, String dialogName, String argument)
    {
        // A new command window each time, as the portal would open one.
        return CATSessionManager.getSessionManager(session).newCommandWindow(null, true).activate(dialogName, argument);
    }

    public static void choose(CATDialog dialog, String comboName, String item)
    {
        CATComboBox combo = (CATComboBox) dialog.getChild(comboName);
        // Unlike the example's choose, a missing item is not added first.
        combo.setSelection(item);
        combo.fire();
    }

    public static Request get(CATSession session, String url) throws Exception
    {
        return Servlets.open(session, url);
    }

    /** the XPath expression's value on the XML text */
    public static String xpath(String xml, String expression) throws Exception
    {
        // A default factory is not namespace aware, which is why the tests select xrpt elements
        // with local-name(). The text is parsed afresh on every call.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        // A STRING result makes a missing node "" and numbers text such as "3".
        return (String) XPathFactory.newInstance().newXPath().evaluate(expression, document, XPathConstants.STRING);
    }

    public static java.util.List<String> sorted(java.util.List<String> items)
    {
        // Sorts the given list in place and returns that same list.
        java.util.Collections.sort(items);
        return items;
    }

    public static File write(File folder, String path, String text) throws Exception
    {
        File file = new File(folder, path);
        // Creates missing parent folders; the text is written as UTF-8, replacing any file already
        // there.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }
}
