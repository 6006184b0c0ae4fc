/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.xmlparser.xslutils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** XSL transformations, handed on to JAXP. */
public class XSLTransformer
{
    public static XSLTransformer getInstance()
    {
        return new XSLTransformer();
    }

    /** writes the transformed XML and flushes the writer */
    public void transform(Reader xml, Reader xsl, Writer out) throws TransformerException, IOException
    {
        TransformerFactory.newInstance().newTransformer(new StreamSource(xsl)).transform(new StreamSource(xml), new StreamResult(out));
        out.flush();
    }
}
