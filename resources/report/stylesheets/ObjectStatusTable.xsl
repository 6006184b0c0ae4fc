<?xml version="1.0" encoding="UTF-8"?>
<!-- HTML fragment shown under a chart: a Name/Type/Status table of the report objects. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="RootURI" select="''"/>

  <xsl:template match="/">
    <table border="1" cellspacing="0" cellpadding="2">
      <tr><th>Name</th><th>Type</th><th>Status</th></tr>
      <xsl:for-each select="Report/InstanceData/Object">
        <tr>
          <td><xsl:value-of select="@Alias"/></td>
          <td><xsl:value-of select="@Type"/></td>
          <td><xsl:value-of select="Attribute[@ID='V_status']"/></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
