/* Stand-in for the content-management module's servlet base (headless): only the members the report services call, and the flow the host runs. */
package com.ds.lcajctntmgmt.lcajctntmgmtservlets;

/**
 * A servlet that sends a file. service(info) is its flow for one request: parsePathInfo, getMimeType,
 * then, when forceDownload, an attachment under getFilename, then sendData. A failure answers 500 with
 * the servlet's message catalog named.
 */
public abstract class DownloadServletBase
{
    protected abstract boolean parsePathInfo(LCAServletRequestInfo info);
    protected abstract String getMimeType(LCAServletRequestInfo info);
    protected abstract String getFilename(LCAServletRequestInfo info);
    protected abstract boolean forceDownload(LCAServletRequestInfo info);
    protected abstract void sendData(LCAServletRequestInfo info);
    protected abstract String getMsgCatalog(LCAServletRequestInfo info);

    public void service(LCAServletRequestInfo info)
    {
        try
        {
            if (!parsePathInfo(info))
                throw new IllegalArgumentException("bad path " + info._request.getPath());
            info._request.setContentType(getMimeType(info));
            if (forceDownload(info))
                info._request.setHeader("Content-Disposition", "attachment; filename=" + getFilename(info));
            sendData(info);
        }
        catch (RuntimeException e)
        {
            info._request.fail(getMsgCatalog(info) + ": " + e);
        }
    }
}
