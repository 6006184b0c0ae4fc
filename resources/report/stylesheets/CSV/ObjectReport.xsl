<?xml version="1.0" encoding="UTF-8"?>
<!-- CSV report: a header line of attribute aliases, then one quoted line per object. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:param name="RootURI" select="''"/>
  <xsl:key name="attribute" match="InstanceData/Object/Attribute" use="@ID"/>

  <xsl:template match="/">
    <xsl:variable name="columns" select="Report/InstanceData/Object/Attribute[generate-id() = generate-id(key('attribute', @ID)[1])]"/>
    <xsl:text>Type,Name</xsl:text>
    <xsl:for-each select="$columns">
      <xsl:text>,"</xsl:text><xsl:value-of select="@Alias"/><xsl:text>"</xsl:text>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="Report/InstanceData/Object">
      <xsl:text>"</xsl:text><xsl:value-of select="@Type"/><xsl:text>","</xsl:text>
      <xsl:value-of select="@Alias"/><xsl:text>"</xsl:text>
      <xsl:variable name="object" select="."/>
      <xsl:for-each select="$columns">
        <xsl:text>,"</xsl:text><xsl:value-of select="$object/Attribute[@ID = current()/@ID]"/><xsl:text>"</xsl:text>
      </xsl:for-each>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
