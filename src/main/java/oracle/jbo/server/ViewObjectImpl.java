package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.ViewObject;

/**
 * A view object made from its definition, holding the rows made in it.
 */
public class ViewObjectImpl implements ViewObject
{
    private ViewDefImpl mDef;
    private final List<ViewRowImpl> mRows = new ArrayList<ViewRowImpl>();

    public ViewObjectImpl()
    {
    }

    void init(ViewDefImpl def)
    {
        mDef = def;
    }

    public ViewDefImpl getViewDef()
    {
        return mDef;
    }

    /**
     * @return a new row of the view object, over new rows of its entities
     */
    public ViewRowImpl createRow()
    {
        ViewRowImpl row = createRowInstance();
        row.init(this);
        mRows.add(row);
        return row;
    }

    /**
     * @return an empty row of the class this view object makes
     */
    protected ViewRowImpl createRowInstance()
    {
        return new ViewRowImpl();
    }

    /**
     * @return the names of the attributes that depend on the named one, or null for none
     */
    public List getForwardDependencyAttributes(String attrName)
    {
        return mDef.getForwardDependencies(attrName);
    }
}
