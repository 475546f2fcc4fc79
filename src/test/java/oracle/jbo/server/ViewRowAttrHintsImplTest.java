/*
 * Checks the hints of view row attributes in English and French: labels, formatters and formatted
 * values, compare operators, auto-submit and Groovy expression hints. It shows that view settings
 * override entity ones, and that view-only attributes fall back to plain defaults. It also shows
 * that hints from a data source fill only what no definition sets.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.jbo.AttributeHints;
import oracle.jbo.common.DefLocaleContext;

import org.junit.Test;

public class ViewRowAttrHintsImplTest
{
    private final DefLocaleContext mEn = new DefLocaleContext(Locale.ENGLISH);
    private final DefLocaleContext mFr = new DefLocaleContext(Locale.FRENCH);

    /**
     * Each call makes a new row from a new view object of the named definition.
     */
    private static ViewRowImpl row(String viewDef)
    {
        return ((ViewDefImpl)MetaObjectManager.getSingleton().findDefinitionObject(viewDef, 0, ViewDefImpl.class, true)).createViewObject().createRow();
    }

    @Test
    public void hintsOfAViewRowAttribute()
    {
        ViewRowImpl row = row("model.EmpView");
        row.setAttribute("Ename", "King");
        row.setAttribute("Sal", new BigDecimal("1234.5"));
        AttributeHints sal = row.getAttributeHints("Sal");

        assertEquals("Salary", sal.getLocaleName(mEn, "Sal"));
        assertEquals("Salaire", sal.getLocaleName(mFr, "Sal"));
        assertEquals("java.text.DecimalFormat", sal.getFormatterClassName(mEn));
        // "#,##0.00" formats 1234.5 as 1,234.50 in English.
        assertEquals("1,234.50", sal.getFormattedAttribute(row, mEn));
        // Formatting an entity-based attribute leaves the entity behind Sal as the locale
        // context's expression value supplier.
        assertSame(row.getEntityForAttribute("Sal"), mEn.getExprValueSupplier());
        // The third row of compare operators starts with > for a number and STARTSWITH for a
        // string.
        assertEquals(">", sal.getCompOpers(mEn)[2][0]);
        assertEquals("STARTSWITH", row.getAttributeHints("Ename").getCompOpers(mEn)[2][0]);
        assertEquals("#,##0.00", sal.getHint(mEn, "FMT_FORMAT"));
        assertTrue(sal.isAutoSubmit(mEn));

        Map all = ((ViewRowAttrHintsImpl)sal).getAllHints(mEn);
        assertEquals("Salary", all.get("LABEL"));
        Map<String, String> exprs = new HashMap<String, String>();
        exprs.put("tooltip", "Ename + ' earns'");
        exprs.put("help", "'Pay of ' + Ename");
        // Expression hints are returned as a map from hint name to Groovy text under
        // __MapProp2GrvyExprs__.
        assertEquals(exprs, all.get("__MapProp2GrvyExprs__"));
    }

    @Test
    public void viewOverridesEntityAndViewOnlyAttributes()
    {
        ViewRowImpl row = row("model.EmpView");
        AttributeHints ename = row.getAttributeHints("Ename");
        // The French label is also "Employee".
        assertEquals("Employee", ename.getLocaleName(mFr, "Ename"));
        assertEquals("Display", ename.getDisplayHint(mEn));
        assertFalse(ename.isAutoSubmit(mEn));
        assertEquals("Employee", ((ViewRowAttrHintsImpl)ename).getAllHints(mEn).get("LABEL"));

        row.setAttribute("Bonus", 7);
        AttributeHints bonus = row.getAttributeHints("Bonus");
        // Bonus is view-only and has no label, so the label falls back to the attribute name.
        assertEquals("Bonus", bonus.getLocaleName(mEn, "Bonus"));
        assertNull(bonus.getFormatterClassName(mEn));
        // With no formatter, 7 is shown as "7".
        assertEquals("7", bonus.getFormattedAttribute(row, mEn));
        assertFalse(bonus.isAutoSubmit(mEn));
        assertNull(bonus.getDisplayHint(mEn));
        // For a view-only attribute the row itself, not an entity, becomes the expression value
        // supplier.
        assertSame(row, mEn.getExprValueSupplier());
    }

    @Test
    public void dataSourceHintsFillWhatNoDefinitionSets()
    {
        ViewRowImpl row = row("model.EmpDSView");
        row.setAttribute("Code", "C7");
        AttributeHints code = row.getAttributeHints("Code");
        // getHint returns the data source label, while getLocaleName still gives "Code".
        assertEquals("Code of C7", code.getHint(mEn, "LABEL"));
        assertEquals("Code", code.getLocaleName(mEn, "Code"));
        // The definition's display hint "Hide" wins over the data source's "Display".
        assertEquals("Hide", code.getDisplayHint(mEn));
        Map all = ((ViewRowAttrHintsImpl)code).getAllHints(mEn);
        // TOOLTIP comes only from the data source, since no definition sets one.
        assertEquals("tip", all.get("TOOLTIP"));
        assertEquals("Hide", all.get("DISPLAYHINT"));

        AttributeHints ename = row.getAttributeHints("Ename");
        // Ename's defined label "Name" wins over the data source label "Ename of C7", but its
        // tooltip still comes from the data source.
        assertEquals("Name", ename.getLocaleName(mEn, "Ename"));
        assertEquals("tip", ename.getHint(mEn, "TOOLTIP"));
        assertEquals("Name", ((ViewRowAttrHintsImpl)ename).getAllHints(mEn).get("LABEL"));
    }
}
