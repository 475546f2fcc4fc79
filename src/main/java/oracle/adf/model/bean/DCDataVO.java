package oracle.adf.model.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewObjectImpl;

/**
 * A view object whose rows are DCDataRows over data providers.
 */
public class DCDataVO extends ViewObjectImpl
{
    public DCDataVO()
    {
    }

    /**
     * Makes the rows, one over each provider; clearCache() makes them again.
     */
    public void setDataProviders(final Collection<?> providers)
    {
        setQueryCollection(new QueryCollection(this, () -> {
            List<DCDataRow> rows = new ArrayList<DCDataRow>();
            for (Object provider : providers)
            {
                DCDataRow row = (DCDataRow)newRow();
                row.setDataProvider(provider);
                rows.add(row);
            }
            return rows;
        }));
    }
}
