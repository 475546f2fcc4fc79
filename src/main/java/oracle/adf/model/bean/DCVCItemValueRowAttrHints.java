/*
 * Answers the hints of a search value in one of two ways, fixed at construction. When built from a
 * bind variable, every override hands the call to the variable's UI hints; when built over a value
 * row's attribute, mVariableHints is null and each override falls through to the base class.
 */
package oracle.adf.model.bean;

import java.util.HashMap;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.LocaleContext;
import oracle.jbo.Variable;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewRowAttrHintsImpl;

/**
 * The hints of a search value. For an item of a bind variable they are the variable's hints;
 * otherwise those of the value row's attribute.
 */
public class DCVCItemValueRowAttrHints extends ViewRowAttrHintsImpl
{
    /**
     * Null for the value-row constructor; non-null selects the variable branch in every override
     * below.
     */
    private final AttributeHints mVariableHints;
    /** The attribute whose value the variable's hints format: the search value. */
    private final String mValueName;

    /**
     * The hints of the bind variable of an item.
     */
    public DCVCItemValueRowAttrHints(Variable var, ViewCriteriaItem vci, AttributeDef vciAttrDef,
                                     ViewAttributeDefImpl attrDef)
    {
        // The base is given no attribute or row here, because the overrides answer from the
        // variable's hints instead.
        super();
        mVariableHints = var.getUIHelper();
        mValueName = attrDef.getName();
    }

    public DCVCItemValueRowAttrHints(AttributeDefImpl attrDef, DCCriteriaValueRowImpl row)
    {
        super(attrDef, row);
        mVariableHints = null;
        mValueName = null;
    }

    protected AttributeHints getAttributeHintsInternal(String hintName, LocaleContext locale)
    {
        // In the variable branch hintName plays no part: the same hints object is returned for
        // every hint.
        return (mVariableHints != null) ? mVariableHints : super.getAttributeHintsInternal(hintName, locale);
    }

    protected AttributeHints getFormatAttributeHintsInternal(LocaleContext locale)
    {
        return (mVariableHints != null) ? mVariableHints : super.getFormatAttributeHintsInternal(locale);
    }

    public String getFormatterClassName(LocaleContext locale)
    {
        return (mVariableHints != null) ? mVariableHints.getFormatterClassName(locale)
                                        : super.getFormatterClassName(locale);
    }

    public String getFormattedAttribute(AttributeList attrList, LocaleContext locale)
    {
        // The variable's hints read the value through a lambda that ignores the name they ask for
        // and returns the search value. For example, with a variable named pDept over attribute
        // DeptNo, a request for pDept returns attrList.getAttribute("DeptNo").
        return (mVariableHints != null) ? mVariableHints.getFormattedAttribute(name -> attrList.getAttribute(mValueName), locale)
                                        : super.getFormattedAttribute(attrList, locale);
    }

    public String getLocaleName(LocaleContext locale, String sName)
    {
        return (mVariableHints != null) ? mVariableHints.getLocaleName(locale, sName) : super.getLocaleName(locale, sName);
    }

    public String[][] getCompOpers(LocaleContext locale)
    {
        return (mVariableHints != null) ? mVariableHints.getCompOpers(locale) : super.getCompOpers(locale);
    }

    public boolean isAutoSubmit(LocaleContext locale)
    {
        return (mVariableHints != null) ? mVariableHints.isAutoSubmit(locale) : super.isAutoSubmit(locale);
    }

    public HashMap getAllHints(LocaleContext locale)
    {
        // Only variable hints that are an AttributeDefImpl give their own properties; hints of any
        // other type, and the value-row case, take the base class's map.
        if (mVariableHints instanceof AttributeDefImpl)
        {
            return ((AttributeDefImpl)mVariableHints).getAllProperties(null, locale);
        }
        return super.getAllHints(locale);
    }
}
