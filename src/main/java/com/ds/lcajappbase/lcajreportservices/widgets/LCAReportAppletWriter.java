/*
 * Builds an HTML page that embeds a Java applet. The settings come from the constructor, or from a
 * Hashtable with keys such as "codebase1" and "appletclass", and the constructor fixes the five
 * archive URLs at that point. setParameter collects applet parameters. writeAppletHtml writes a
 * head holding the title and a script include, then a script block passing writehtml one
 * JavaScript string expression. That expression adds an OBJECT form only when isIECompat is true
 * and always adds an EMBED form. Each parameter value is escaped for HTML attributes, mostly
 * encoded, then escaped for single-quoted script strings.
 */
package com.ds.lcajappbase.lcajreportservices.widgets;

import com.dassault_systemes.PPRNBbase.utils.EncodeDecodeString;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

public class LCAReportAppletWriter
{
    /**
     * Full archive URLs built by plain concatenation in the constructor. With codebase1 "lib/" the
     * fourth is "lib/jxerces.jar"; with a null codebase1 the prefix becomes the text "null".
     */
    private String   _archives1 ;
    private String   _archives2 ;
    private String   _archives3 ;
    private String   _archives4 ;
    private String   _archives5 ;
    private String  _appletClass = " ";
    private String  _codebase  ;
    private String  _codebase1 ;
    /**
     * Jar name for the second archive; the default stands whenever the constructor receives a null
     * jviewsjar.
     */
    private String  _jviewsjar = "chart.jar";
    private String  _otherHTML ;
    private String  _width;
    private String  _height;
    private String  _title;
    /**
     * Applet parameters, each written twice: as a PARAM element and as an EMBED attribute.
     */
    private Hashtable _parms;

    /**
     * The output writer lives in a field between statements of writeAppletHtml, which is why that
     * method is synchronized.
     */
    private PrintWriter _writer = null;

    public LCAReportAppletWriter(Hashtable hashTable)
    {
        // A missing key becomes null for that setting; a null table throws NullPointerException.
        this((String)hashTable.get("codebase"),(String)hashTable.get("codebase1"),(String)hashTable.get("jviewsjar"),
             (String)hashTable.get("appletclass"),(String)hashTable.get("title"),(String)hashTable.get("otherHTML"),
             (String)hashTable.get("width"),(String)hashTable.get("height"));
    }


    public LCAReportAppletWriter(String codebase, String codebase1, String jviewsjar,String appletClass, 
                                String title, String otherHTML, String width, String height)
    {
        _codebase  = codebase ;
        _codebase1  = codebase1 ;
        _appletClass = appletClass;
        if (jviewsjar != null)
            _jviewsjar = jviewsjar;
        // Archives are computed once here, so the archive list is fixed for the object's lifetime.
        _archives1 = _codebase1+"jviewsframework65.jar" ;
        _archives2 = _codebase1+_jviewsjar ;
        System.out.println("LCAReportAppletWriter::LCAReportAppletWriter, codebase1: " + codebase1);
        _archives3 = _codebase1+"LCAJReportApplets.jar" ;
        _archives4 = _codebase1+"jxerces.jar" ;
        _archives5 = _codebase1+"xmlapi.jar" ;
        _title= title;
        _width = width;
        _height= height;
        _otherHTML = otherHTML;
        _parms= new Hashtable();
    }


    /**
     * Sets a parameter to be passed to the applet.
     */
    public void setParameter(String key, String value)
    {
        // A null key or value is ignored silently; a repeated key replaces the earlier value.
        if ((null == key) || (null == value))
            return;
        if (null != _parms)
            _parms.put(key,value);
    }

    /**
     * writes the applet html code to a Writer
       @param writer  .    
       return null
     */
   
    synchronized public byte[] writeAppletHtml(Writer writer)
    {
        try
        {
            // A PrintWriter is used directly; any other writer is wrapped.
            if (writer instanceof PrintWriter)
            {
                _writer = (PrintWriter) writer;
            }
            else
            {
                _writer = new PrintWriter(writer);
            }

            // Check for the title
            StringBuffer titleBuffer = new StringBuffer();
            // A null title writes an empty title line.
            titleBuffer.append((_title != null) ? _title : "");

            _writer.write("<html><head><b>" + "<FONT size=\"2\" face=\"Verdana\">");
            _writer.write(titleBuffer.toString() + "<br/>");
            _writer.write("</FONT></b>");
                    // The script include uses _codebase, while the applet archives and codebase
                    // use _codebase1.
                    _writer.write("<script type=\"text/javascript\" src=\"" + _codebase + "CATJDialog.js\"></script>");
            _writer.write("</head><body  bgcolor=\"#FFFFFF\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\"> ");

            _writer.write("<SCRIPT type=\"text/javascript\" charset=\"utf-8\">");
            StringBuffer scriptStringBuffer = new StringBuffer();

            // Download location written into the OBJECT tag's codebase attribute.
            String codebase = "http://java.sun.com/products/plugin/autodl/jinstall-1_4_1-windows-i586.cab#Version=1,4,1,0";
            // With codebase1 "lib/" and the default jar this gives
            // "lib/jviewsframework65.jar,lib/chart.jar,lib/LCAJReportApplets.jar,lib/jxerces.jar,lib/xmlapi.jar".
            String archive  =  _archives1 + "," + _archives2 + "," + _archives3 + "," + 
                              _archives4 + "," + _archives5;
            StringBuffer objectTagBuffer = new StringBuffer();
            // Each line is a single-quoted script literal followed by "+", so the lines join into
            // one string; the '' appended after the loop closes the final "+".
            objectTagBuffer.append("'<OBJECT classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"' + \n");
            objectTagBuffer.append("'        width=\"" + _width + "\"' + \n");
            objectTagBuffer.append("'        height=\"" + _height + "\"' + \n");
            objectTagBuffer.append("'        align=\"TOP\"' + \n");
            objectTagBuffer.append("'        BORDER=2 HSPACE=\"5\" VSPACE=\"10\"' + \n");
            objectTagBuffer.append("'        codebase=\"" + codebase + "\">' + \n");
            objectTagBuffer.append("'        <PARAM name=\"codebase\" value=\"" + _codebase1 + "\"/>' + \n");
            objectTagBuffer.append("'        <PARAM name=\"archive\" value=\"" + archive + "\"/>' + \n");
            objectTagBuffer.append("'        <PARAM name=\"code\" value=\"" + _appletClass + "\"/>' + \n");
            objectTagBuffer.append("'        <PARAM name=\"width\" value=\"" + _width + "\"/>' + \n");
            objectTagBuffer.append("'        <PARAM name=\"height\" value=\"" + _height + "\"/>' + \n");
            // Hashtable key order is unspecified, so parameter order can differ between the OBJECT
            // and EMBED forms.
            Enumeration e = _parms.keys();
            while ((null!=e)&& (e.hasMoreElements()))
            {
                String key = (String)e.nextElement();
                // escapeQuotes runs first and turns double quotes into &quot; and drops line
                // breaks. Then every key except StyleSheet and InputSource is encoded.
                String val = escapeQuotes((String)_parms.get(key));
                if (!key.equals("StyleSheet") && !key.equals("InputSource"))
                {
                    val = EncodeDecodeString.encode(val);
                }
                // Backslashes are doubled before apostrophes are escaped, so the added backslashes
                // are not doubled again. Example: a\b'c becomes a\\b\'c.
                val = val.replace("\\", "\\\\").replace("'", "\\'"); // inside a single-quoted script string
                objectTagBuffer.append("'        <PARAM name=\"" + key + "\" value=\"" + val + "\"/>' +\n");
            }
            objectTagBuffer.append("''");

            String type = "application/x-java-applet;version=1.4.1";
            String pluginpage = "http://java.sun.com/j2se/1.5.0/download.html";
            StringBuffer embedTagBuffer = new StringBuffer();
            // The EMBED markup is wrapped in COMMENT and is part of the expression whatever
            // isIECompat holds.
            embedTagBuffer.append("'<COMMENT>' + \n");
            embedTagBuffer.append("'<EMBED type=\"" + type + "\"' + \n");
            embedTagBuffer.append("'       code=\"" + _appletClass + "\"' + \n");
            embedTagBuffer.append("'       codebase=\"" + _codebase1 + "\"' + \n");
            embedTagBuffer.append("'       archive=\"" + archive + "\"' + \n");
            embedTagBuffer.append("'       width=\"" + _width + "\"' + \n");
            embedTagBuffer.append("'       height=\"" + _height + "\"' + \n");
            embedTagBuffer.append("'        align=\"TOP\"' + \n");
            embedTagBuffer.append("'        BORDER=\"2\" HSPACE=\"5\" VSPACE=\"10\"' + \n");
            embedTagBuffer.append("'       pluginspage=\"" + pluginpage + "\"' + \n");

            // The same values, escaped the same way, are written as key="value" attributes of
            // EMBED.
            e = _parms.keys();
            while ((null!=e)&&(e.hasMoreElements()))
            {
                String key = (String)e.nextElement();
                String val = escapeQuotes((String)_parms.get(key));
                if (!key.equals("StyleSheet") && !key.equals("InputSource"))
                {
                    val = EncodeDecodeString.encode(val);
                }
                val = val.replace("\\", "\\\\").replace("'", "\\'"); // inside a single-quoted script string
                embedTagBuffer.append("'       " + key + "=\"" + val + "\"' + \n");
            }
            embedTagBuffer.append("'>' + \n");
            embedTagBuffer.append("'<NOEMBED>' + \n");
            embedTagBuffer.append("'</NOEMBED>' + \n");
            embedTagBuffer.append("'</EMBED>' + \n");
            embedTagBuffer.append("'</COMMENT>' + \n");

            // The result is (isIECompat ? OBJECT opening : '') + EMBED block + (isIECompat ?
            // '</OBJECT>' : '').
            scriptStringBuffer.append("(isIECompat ? (\n"
                    + objectTagBuffer
                    + ") : '' ) + \n");
            scriptStringBuffer.append(embedTagBuffer);
            scriptStringBuffer.append("(isIECompat ? '</OBJECT>' : '') \n");

            _writer.write("writehtml(" + scriptStringBuffer + ");");
            _writer.write("</SCRIPT>");

            _writer.write("</body></html>");

            // This and otherHTML are written after </html>. A null otherHTML makes write throw,
            // and the catch below traces it after all earlier output is written.
            _writer.write("<BR CLEAR=ALL>");
            _writer.write(_otherHTML);
            
        } catch (Exception e)
        {
            // Trace here
            WSTraceMgr.printError(e);
        }
        // Always null; the output goes only to the writer.
        return null;
    }

   /**
     *  method to escape the double quotes. This becomes an issue when the 
     * value passed in contains double quotes
     * @param val the value to be escaped
       @return the escaped value.   
     */
    private String escapeQuotes(String val)
    {
        // Returns the same string when it has no double quote, LF or CR (indexOf gives -1). A null
        // value throws, but setParameter never stores one.
        if ((-1 >= val.indexOf('\"')) && (-1 >= val.indexOf('\n')) && (-1 >= val.indexOf('\r')))
            return val;  // quotes not found, no need to escape.

        StringBuffer ret = new StringBuffer();

        // walk the value ... replacing the " with &quot;
        for (int i = 0; i < val.length(); i++)
        {
            if (val.charAt(i) == '\"')
        {
                // A double quote becomes the &quot; entity so it cannot end the HTML attribute
                // value.
                ret.append("&quot;");
        }
            else
            {
                // Line breaks are dropped, not replaced. Example: a"b, newline, c becomes
                // a&quot;bc.
                if ((val.charAt(i) == '\n') || (val.charAt(i) == '\r'))
                {
                    ret.append("");
                }
                else
                {
                    ret.append(val.charAt(i));
                }
            }
        }

        return ret.toString();
        }

}
