<?xml version="1.0" encoding="UTF-8"?>
<!-- Report XML to Gantt schedule (SDXL): one Activity per object with start/end dates. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="RootURI" select="''"/>
  <xsl:param name="attr1" select="'V_start_date'"/>
  <xsl:param name="attr2" select="'V_end_date'"/>

  <xsl:template match="/">
    <Schedule>
      <xsl:for-each select="Report/InstanceData/Object">
        <Activity id="{@PortalUID}" name="{@Alias}"
                  start="{Attribute[@ID=$attr1]/@InternalValue}"
                  end="{Attribute[@ID=$attr2]/@InternalValue}"
                  startLabel="{Attribute[@ID=$attr1]}"
                  endLabel="{Attribute[@ID=$attr2]}"/>
      </xsl:for-each>
    </Schedule>
  </xsl:template>
</xsl:stylesheet>
