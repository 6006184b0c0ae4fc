<?xml version="1.0" encoding="UTF-8"?>
<!-- StructureData to .xrpt template: ROOT templates per root Type, then one template per (Type, depth mode L1, L2...). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xrpt="http://www.ds.com/lca/xrpt">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="RootURI" select="''"/>
  <!-- An object's group: its Type and its depth (number of Relationships above it). -->
  <xsl:key name="obj" match="ObjectReference" use="concat(@Type, '|', count(ancestor::Relationship))"/>
  <!-- A relationship's group: its parent object's group plus its Name. -->
  <xsl:key name="rel" match="Relationship" use="concat(../@Type, '|', count(ancestor::Relationship), '|', @Name)"/>

  <xsl:template match="/">
    <xrpt:report>
      <xsl:for-each select="//ObjectReference[generate-id() = generate-id(key('obj', concat(@Type, '|', count(ancestor::Relationship)))[1])]">
        <xsl:sort select="count(ancestor::Relationship)" data-type="number"/>
        <xsl:variable name="depth" select="count(ancestor::Relationship)"/>
        <xsl:variable name="group" select="concat(@Type, '|', $depth)"/>
        <xrpt:template match="{@Type}">
          <xsl:attribute name="mode">
            <xsl:choose>
              <xsl:when test="$depth = 0">ROOT</xsl:when>
              <xsl:otherwise>L<xsl:value-of select="$depth"/></xsl:otherwise>
            </xsl:choose>
          </xsl:attribute>
          <xsl:for-each select="key('obj', $group)/Relationship[generate-id() = generate-id(key('rel', concat($group, '|', @Name))[1])]">
            <xrpt:relationship name="{@Name}" mode="L{$depth + 1}"/>
          </xsl:for-each>
        </xrpt:template>
      </xsl:for-each>
    </xrpt:report>
  </xsl:template>
</xsl:stylesheet>
