<?xml version="1.0" encoding="UTF-8"?>
<!-- Relationship navigator Graph (Node/Link) to report StructureData (ObjectReference/Relationship). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:key name="node" match="Node" use="@id"/>
  <xsl:key name="linkTo" match="Link" use="@to"/>
  <xsl:key name="linkFrom" match="Link" use="@from"/>
  <xsl:key name="linkFromName" match="Link" use="concat(@from, '|', @name)"/>

  <xsl:template match="/">
    <StructureData>
      <xsl:apply-templates select="Graph/Node[not(key('linkTo', @id))]"/>
    </StructureData>
  </xsl:template>

  <xsl:template match="Node">
    <ObjectReference Type="{@type}" Alias="{@name}" PortalUID="{@PortalUID}">
      <xsl:for-each select="key('linkFrom', @id)[generate-id() = generate-id(key('linkFromName', concat(@from, '|', @name))[1])]">
        <xsl:variable name="links" select="key('linkFromName', concat(@from, '|', @name))"/>
        <Relationship Name="{@name}" Alias="{@label}" Count="{count($links)}">
          <xsl:for-each select="$links">
            <xsl:apply-templates select="key('node', @to)"/>
          </xsl:for-each>
        </Relationship>
      </xsl:for-each>
    </ObjectReference>
  </xsl:template>
</xsl:stylesheet>
