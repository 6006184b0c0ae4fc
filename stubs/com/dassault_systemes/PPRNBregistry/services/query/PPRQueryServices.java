/* Stand-in for the portal (headless): only the members the report services call. */
package com.dassault_systemes.PPRNBregistry.services.query;

import com.dassault_systemes.PPRNBbase.exception.CATPPRAccessError;
import com.dassault_systemes.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ENOVWebType;

import standin.Store;

import java.util.ArrayList;
import java.util.List;

public class PPRQueryServices
{
    public static CriteriaModel getCriteriaModel(CATSession session, String server)
    {
        return new CriteriaModel();
    }

    public static class CriteriaModel
    {
        /** the server's types of that domain (modeler); their display names are their aliases */
        public PPRNLSStringArrayIF getTypeList(CATSession session, String domain) throws CATPPRAccessError
        {
            final List<ENOVWebType> types = new ArrayList<ENOVWebType>();
            for (ENOVWebType type : Store.types())
                if (type.getModelerName().equals(domain))
                    types.add(type);
            if (types.isEmpty())
                throw new CATPPRAccessError("no types in domain " + domain);
            return new PPRNLSStringArrayIF()
            {
                public int getNameCount() { return types.size(); }
                public String getInternalName(int index) { return types.get(index).getName(); }
                public String getNLSName(CATSession session, String name) { return Store.type(name).getAlias(); }
            };
        }
    }
}
