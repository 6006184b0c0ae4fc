/* Stand-in machinery for the portal host: the dispatch of a portal URL to its servlet. */
package standin;

import com.dassault_systemes.catjsystem.CATServletManager;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.catjsystem.CATUtilities;
import com.dassault_systemes.catjsystem.catjsyreporting.CATIReportingProcessor;
import com.ds.lcajctntmgmt.lcajctntmgmtservlets.DownloadServletBase;
import com.ds.lcajctntmgmt.lcajctntmgmtservlets.LCAServletRequestInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Opens a URL of CATServletManager's form. "reporting" is the portal's reporting servlet: it creates the
 * class its processor parameter names with the session and the URL's parameters, and answers with its MIME
 * type and report. Any other name is looked up in resources/servlets.properties under the install roots
 * and served by that DownloadServletBase.
 */
public class Servlets
{
    public static Request open(CATSession session, String url) throws Exception
    {
        Request request = new Request(url);
        String root = CATServletManager.getURI(session, "LCA") + "/";
        if (!request.getPath().startsWith(root))
            throw new IllegalArgumentException("not a portal URL: " + url);
        String name = request.getPath().substring(root.length()).split("/")[0];
        if (name.equals("reporting"))
        {
            CATIReportingProcessor processor = (CATIReportingProcessor) Class.forName(request.getParameter("processor"))
                .getConstructor(CATSession.class, Hashtable.class).newInstance(session, request.getParameters());
            request.setContentType(processor.getReportMIMEType());
            processor.makeReport(request.getOutput());
            return request;
        }
        Properties servlets = new Properties();
        File registry = CATUtilities.searchFile(session.getEnv().getValue("CATInstallPath", null), "resources/servlets.properties");
        if (registry != null)
        {
            try (InputStream in = new FileInputStream(registry))
            {
                servlets.load(in);
            }
        }
        if (servlets.getProperty(name) == null)
            throw new IllegalArgumentException("no servlet " + name);
        ((DownloadServletBase) Class.forName(servlets.getProperty(name)).newInstance()).service(new LCAServletRequestInfo(request, session));
        return request;
    }
}
