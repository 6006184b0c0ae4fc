<?xml version="1.0" encoding="UTF-8"?>
<!-- HTML report: one table per object listing each attribute's alias and value. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="RootURI" select="''"/>

  <xsl:template match="/">
    <html>
      <head><title>Object Report</title></head>
      <body>
        <h2>Object Report - <xsl:value-of select="Report/@Date"/> - <xsl:value-of select="Report/@User"/></h2>
        <xsl:apply-templates select="Report/InstanceData/Object"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="Object">
    <table border="1" cellspacing="0" cellpadding="2">
      <tr><th colspan="2"><xsl:value-of select="@Alias"/> (<xsl:value-of select="@Type"/>)</th></tr>
      <xsl:for-each select="Attribute">
        <tr>
          <td><xsl:value-of select="@Alias"/></td>
          <td><xsl:value-of select="."/></td>
        </tr>
      </xsl:for-each>
    </table>
    <br/>
  </xsl:template>
</xsl:stylesheet>
