/*
 * Builds a criteria with Ename and Sal items over the employee query view and wraps it in a
 * criteria view object. It then keeps the first value row of each search item, keyed by item name.
 * Search values written to these rows go either to the view object's bind variables or to the
 * criteria row. The tests cover that path, label and format hints, expression variable names, the
 * choice and reuse of list bindings, and the clearing of values whose item depends on another.
 */
package oracle.adf.model.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.adf.model.binding.DCDataControl;
import oracle.jbo.InvalidOperException;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.common.DefLocaleContext;
import oracle.jbo.common.ViewCriteriaImpl;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.MetaObjectManager;
import oracle.jbo.server.SessionImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowSetImpl;

import org.junit.Before;
import org.junit.Test;

public class DCCriteriaValueRowImplTest
{
    /**
     * English locale used for label and number formatting in the hint lookups.
     */
    private final DefLocaleContext mEn = new DefLocaleContext(Locale.ENGLISH);
    private ViewObjectImpl mEmps;
    private ViewCriteriaImpl mByName;
    private ViewCriteriaRow mVCRow;
    private DCCriteriaRowImpl mCriteriaRow;
    private final Map<String, DCCriteriaValueRowImpl> mValues = new HashMap<String, DCCriteriaValueRowImpl>();

    @Before
    public void criteria()
    {
        mEmps = ((ViewDefImpl)MetaObjectManager.getSingleton()
            .findDefinitionObject("model.EmpQueryView", 0, ViewDefImpl.class, true)).createViewObject();
        mByName = (ViewCriteriaImpl)mEmps.createViewCriteria();
        mVCRow = mByName.createViewCriteriaRow();
        // Only Ename and Sal are added by hand; the third search item, Dept, comes from the view
        // object's bind variable.
        mVCRow.ensureCriteriaItem("Ename");
        mVCRow.ensureCriteriaItem("Sal");
        mByName.add(mVCRow);
        DCDataControl dc = new DCDataControl(new ApplicationModuleImpl(new SessionImpl(Locale.ENGLISH)));
        DCCriteriaVOImpl vo = DCCriteriaVOFactory.createCriteriaVO(dc, Arrays.<ViewCriteria>asList(mByName));
        mCriteriaRow = (DCCriteriaRowImpl)vo.getQueryCollection().get(0);
        // Walks every item row of the criteria's search items with its own iterator, so the row
        // set's default position is untouched.
        RowSetIterator items = ((ViewRowSetImpl)mCriteriaRow.getAttribute("criteriaItemsForSearch")).createRowSetIterator(null);
        while (items.hasNext())
        {
            DCCriteriaItemRowImpl item = (DCCriteriaItemRowImpl)items.next();
            // Keeps only the first value row of each item, keyed by the item's name.
            mValues.put((String)item.getAttribute("name"),
                        (DCCriteriaValueRowImpl)((ViewRowSetImpl)item.getAttribute("values")).createRowSetIterator(null).next());
        }
    }

    @Test
    public void bindVariableSearchValues()
    {
        // Ename, Sal and the bind variable item Dept make 3.
        assertEquals(3, mValues.size());
        DCCriteriaValueRowImpl dept = mValues.get("Dept");
        // On a bind variable item, SearchValue is stored in the view object's variable and read
        // back from it, so a change on either side is seen on the other.
        dept.setAttribute("SearchValue", 10);
        assertEquals(10, mEmps.ensureVariableManager().getVariableValue("Dept"));
        mEmps.ensureVariableManager().setVariableValue("Dept", 20);
        assertEquals(20, dept.getAttribute("SearchValue"));
        assertTrue(dept.getAttributeHints("SearchValue") instanceof DCVCItemValueRowAttrHints);
        // The bind variable item takes its label from the variable, "Department", while Ename
        // below falls back to the attribute name.
        assertEquals("Department", dept.getAttributeHints("SearchValue").getLocaleName(mEn, "SearchValue"));
        dept.setAttribute("SearchValue", 1500);
        // 1500 is formatted for the English locale with grouping and two decimals.
        assertEquals("1,500.00", dept.getAttributeHints("SearchValue").getFormattedAttribute(dept, mEn));

        DCCriteriaValueRowImpl ename = mValues.get("Ename");
        ename.setAttribute("SearchValue", "K");
        assertEquals("K", mVCRow.getExprVarVal("Ename"));
        assertEquals("SearchValue", ename.getAttributeHints("SearchValue").getLocaleName(mEn, "SearchValue"));

        // a bind variable item of a criteria whose view object holds no criteria row
        mVCRow.getCriteriaItem("Sal").setProperty("VOBINDVAR", "true");
        // Setting the property afterwards does not change Sal's label: it stays the attribute
        // name.
        assertEquals("SearchValue", mValues.get("Sal").getAttributeHints("SearchValue").getLocaleName(mEn, "SearchValue"));
    }

    @Test
    public void expressionNames()
    {
        DCCriteriaValueRowImpl ename = mValues.get("Ename");
        // "dataProvider" names the criteria item's underlying value object.
        assertSame(mVCRow.getCriteriaItem("Ename").getValues().get(0), ename.getExprVarVal("dataProvider"));
        ename.setExprVarVal("Ename", "KING");
        // The item's own name is read and written as its SearchValue.
        assertEquals("KING", ename.getExprVarVal("SearchValue"));
        ename.setExprVarVal("Label", "name");
        assertEquals("name", ename.getExprVarVal("Label"));
        // The name of another item writes through to the criteria row, and reading it back goes
        // there too.
        ename.setExprVarVal("Sal", 5);
        assertEquals(5, mVCRow.getExprVarVal("Sal"));
        assertEquals(5, ename.getExprVarVal("Sal"));
        Object salValue = mVCRow.getCriteriaItem("Sal").getValues().get(0);
        ename.setExprVarVal("dataProvider", salValue);
        assertSame(salValue, ename.getExprVarVal("dataProvider"));
    }

    @Test
    public void listsOfValuesAndDelegatedWrites()
    {
        DCCriteriaValueRowImpl ename = mValues.get("Ename");
        DCCriteriaValueVOImpl valueVO = (DCCriteriaValueVOImpl)ename.getViewObject();
        // Without a matching switch, the default list binding name is returned; once Ename is "K",
        // the test expects LOV_Alt instead.
        assertEquals("LOV_Ename", ename.findListBindingName("SearchValue", "LOV_Ename"));
        assertNotNull(valueVO.lookupAttributeDef("Loc"));
        mVCRow.setAttribute("Ename", "K");
        assertEquals("LOV_Alt", ename.findListBindingName("SearchValue", "LOV_Ename"));
        assertNotNull(valueVO.lookupViewAccessorDef("DeptVA_ByLoc"));
        // The value view object holds two view accessor definitions.
        assertEquals(2, valueVO.getViewAccessorDefsInternal().size());
        mVCRow.setAttribute("Ename", "Z");
        try
        {
            // With Ename set to "Z" and the default LOV_Bad, the lookup fails with an
            // InvalidOperException whose message names LOV_Bad.
            ename.findListBindingName("SearchValue", "LOV_Bad");
            fail();
        }
        catch (InvalidOperException e)
        {
            assertTrue(e.getMessage().contains("LOV_Bad"));
        }

        // A name that is not one of the value row's own attributes is passed on to the criteria
        // row.
        ename.setAttribute("Dname", "SALES");
        assertEquals("SALES", mVCRow.getExprVarVal("Dname"));

        DCCriteriaValueRowImpl sal = mValues.get("Sal");
        assertEquals("LOV_Alt", sal.getListBinding("SearchValue", "LOV_Alt").getListBindingDef().getName());
        assertNull(sal.getListBinding("SearchValue", "LOV_None"));
        // Counts created view objects to show that a repeated list binding lookup reuses its view
        // object until Ename's search value changes.
        int made = CountingViewObject.sMade;
        sal.lookupListBinding("LOV_Alt");
        assertEquals(made, CountingViewObject.sMade);
        ename.setAttribute("SearchValue", "X");
        sal.lookupListBinding("LOV_Alt");
        // The change to Ename's search value makes the next lookup create exactly one new view
        // object.
        assertEquals(made + 1, CountingViewObject.sMade);

        // Outside find mode the first row hint attribute is Label; setting __FIND_MODE_ on the
        // criteria switches it to SearchValue.
        assertEquals("Label", ename.getRowHintsAttributeDef(0).getName());
        mByName.setProperty("__FIND_MODE_", "true");
        assertEquals("SearchValue", ename.getRowHintsAttributeDef(0).getName());
        assertTrue(ename.getAttributeHints("Label") instanceof DCVCItemValueRowAttrHints);
    }

    @Test
    public void dependentItemsAreReset()
    {
        mValues.get("Sal").setAttribute("SearchValue", 100);
        mValues.get("Dept").setAttribute("SearchValue", 10);
        // Setting Dept leaves Sal's value in place.
        assertEquals(100, mValues.get("Sal").getAttribute("SearchValue"));
        mValues.get("Ename").setAttribute("Label", "Name");
        // Changing Ename's Label leaves Sal alone too; only a change to Ename's SearchValue clears
        // Sal.
        assertEquals(100, mValues.get("Sal").getAttribute("SearchValue"));
        mValues.get("Ename").setAttribute("SearchValue", "K");
        assertNull(mValues.get("Sal").getAttribute("SearchValue"));
    }
}
