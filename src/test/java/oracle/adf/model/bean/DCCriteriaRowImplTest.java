/*
 * Wraps two view criteria over the employee query view in a criteria view object, with the named
 * one first and an empty nested one second. It then checks that each resulting criteria row
 * exposes its view criteria through attributes. The attributes cover the name, the rows, a display
 * name localized to the session locale, and bind variable items. The tests also check which cached
 * results survive clearing the accessor results and which are discarded by clearing the view
 * object's cache.
 */
package oracle.adf.model.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import oracle.adf.model.binding.DCDataControl;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.common.ViewCriteriaImpl;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.MetaObjectManager;
import oracle.jbo.server.SessionImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;

import org.junit.Before;
import org.junit.Test;

public class DCCriteriaRowImplTest
{
    private ViewCriteriaImpl mByName;
    private DCCriteriaVOImpl mCriteriaVO;

    @Before
    public void criteria()
    {
        // Finds the view definition through the metadata manager singleton and makes a fresh view
        // object for each test.
        ViewObjectImpl emps = ((ViewDefImpl)MetaObjectManager.getSingleton()
            .findDefinitionObject("model.EmpQueryView", 0, ViewDefImpl.class, true)).createViewObject();
        mByName = (ViewCriteriaImpl)emps.createViewCriteria();
        mByName.setName("ByName");
        mByName.setProperty("displayName", "By name");
        // The session below is French, so the test expects the "_fr" display name rather than the
        // plain one.
        mByName.setProperty("displayName_fr", "Par nom");
        mByName.add(mByName.createViewCriteriaRow());
        // Builds a second criteria over the same view object; it has no rows and no bind
        // variables, as the last assertions of the first test show.
        ViewCriteriaImpl nested = new ViewCriteriaImpl(emps, mByName);
        DCDataControl dc = new DCDataControl(new ApplicationModuleImpl(new SessionImpl(Locale.FRENCH)));
        // The list order fixes the row order: row 0 wraps mByName and row 1 wraps the nested
        // criteria.
        mCriteriaVO = DCCriteriaVOFactory.createCriteriaVO(dc, Arrays.<ViewCriteria>asList(mByName, nested));
    }

    private DCCriteriaRowImpl row(int i)
    {
        // Reads from the query collection each time, so a new row object is returned after the
        // cache is cleared.
        return (DCCriteriaRowImpl)mCriteriaVO.getQueryCollection().get(i);
    }

    @Test
    public void criteriaRowsOverViewCriteria()
    {
        DCCriteriaRowImpl row = row(0);
        assertSame(mByName, row.getDataProvider());
        assertEquals("ByName", row.getAttribute("name"));
        assertSame(mByName.getRows(), row.getAttribute("rows"));
        assertEquals("Par nom", row.getAttribute("displayName"));

        // The view object's bind variables appear as a single item, Dept, with the "=" operator,
        // the VOBINDVAR property set and no removal allowed.
        List bindVars = (List)row.getAttribute("viewObjectBindVars");
        assertEquals(1, bindVars.size());
        ViewCriteriaItem dept = (ViewCriteriaItem)bindVars.get(0);
        assertEquals("Dept", dept.getName());
        assertEquals("=", dept.getOperator());
        assertEquals("true", dept.getProperty("VOBINDVAR"));
        assertFalse(dept.isRemovable());
        assertNotNull(mCriteriaVO.lookupAttributeDef("Dept"));
        // Dept becomes an attribute of the criteria view object but Secret does not.
        assertNull(mCriteriaVO.lookupAttributeDef("Secret"));

        // Captures the internal bind variable criteria so that the test can show the recursive
        // clear rebuilds neither it nor its items.
        ViewCriteria bindVarVC = mCriteriaVO.getViewCriteriaManager().getViewCriteria("__internal_bind_var_vc__");
        row.clearViewAccessorResultsRecursively();
        assertSame(dept, ((List)row.getAttribute("viewObjectBindVars")).get(0));
        assertSame(bindVarVC, mCriteriaVO.getViewCriteriaManager().getViewCriteria("__internal_bind_var_vc__"));

        assertNull(row(1).getAttribute("viewObjectBindVars"));
        assertEquals(0, ((List)row(1).getAttribute("rows")).size());
    }

    @Test
    public void clearCacheClearsAccessorResults()
    {
        DCCriteriaRowImpl row = row(0);
        Object vars = row.getAttribute("viewObjectBindVars");
        assertSame(vars, row.getAttribute("viewObjectBindVars"));
        mCriteriaVO.clearCache();
        // Clearing the view object's cache discards both the bind variable list and the row
        // objects themselves.
        assertNotSame(vars, row.getAttribute("viewObjectBindVars"));
        assertNotSame(row, row(0));
    }
}
