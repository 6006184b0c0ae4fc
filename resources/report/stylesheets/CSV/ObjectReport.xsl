<?xml version="1.0" encoding="UTF-8"?>
<!-- CSV report: a header line of attribute aliases, then one quoted line per object. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:param name="RootURI" select="''"/>

  <xsl:template match="/">
    <xsl:text>Type,Name</xsl:text>
    <xsl:for-each select="Report/InstanceData/Object[1]/Attribute">
      <xsl:text>,"</xsl:text><xsl:value-of select="@Alias"/><xsl:text>"</xsl:text>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="Report/InstanceData/Object">
      <xsl:text>"</xsl:text><xsl:value-of select="@Type"/><xsl:text>","</xsl:text>
      <xsl:value-of select="@Alias"/><xsl:text>"</xsl:text>
      <xsl:for-each select="Attribute">
        <xsl:text>,"</xsl:text><xsl:value-of select="."/><xsl:text>"</xsl:text>
      </xsl:for-each>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
