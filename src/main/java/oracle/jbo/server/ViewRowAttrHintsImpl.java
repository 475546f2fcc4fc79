package oracle.jbo.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.jbo.AttributeHints;
import oracle.jbo.AttributeList;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewObject;
import oracle.jbo.common.DefLocaleContext;
import oracle.jbo.datasource.CtrlHintsSupport;
import oracle.jbo.datasource.ViewDataSource;

/**
 * Implements methods for getting attribute names in a different language and formatting attribute values; delegates to
 * VO attribute and the attribute in the associated entity when necessary and supports SIF implementation if needed.
 *
 * @see oracle.jbo.AttributeHints
 */
public class ViewRowAttrHintsImpl extends RowAttrHintsImpl {
    ViewAttributeDefImpl mAttr;
    AttributeDefImpl mEntAttr;
    ViewRowImpl mViewRow;
    private SIFAttrHintsHelper mSIFAttrHintsHelper;

    /**
     * This leaves every field null, and the hint methods dereference mAttr.
     */
    protected ViewRowAttrHintsImpl() {
        super();
    }

    protected ViewRowAttrHintsImpl(AttributeDefImpl attr, ViewRowImpl viewRow) {
        super();
        // The attribute must be a view attribute definition, or this cast throws. Its entity
        // attribute may be null.
        mAttr = (ViewAttributeDefImpl) attr;
        mEntAttr = mAttr.getEntityAttributeDef();
        mViewRow = viewRow;

        // The data source helper is created only for data-source view objects whose data source
        // supports row control hints. Otherwise it stays null, and every branch that uses it is
        // skipped.
        ViewObject vo = viewRow.getViewObject();
        if (vo instanceof DSViewObjectImpl) {
            CtrlHintsSupport ctrlHintsSupport = getCtrlHintsSupport((DSViewObjectImpl) vo);
            if (ctrlHintsSupport != null && ctrlHintsSupport.isRowCtrlHintsSupported()) {
                mSIFAttrHintsHelper = new SIFAttrHintsHelper(attr, viewRow, ctrlHintsSupport);
            }
        }
    }

    protected ViewRowImpl getViewRow() {
        return mViewRow;
    }

    protected ViewAttributeDefImpl getViewAttributeDef() {
        return mAttr;
    }

    @Override
    protected AttributeHints getFormatAttributeHintsInternal(LocaleContext locale) {
        DefLocaleContext deflocale = null;
        if (locale instanceof DefLocaleContext) {
            deflocale = (DefLocaleContext) locale;
            // The view row is the default expression source. Later branches may replace it, and
            // this change stays on the caller's locale object.
            deflocale.setExprValueSupplier(mViewRow);
        }
        // override if the property is set for the locale directly -  if there is a formatter or a format in
        // ViewAttributeDef we will use it, or even if there is a formatter or format in ViewAttributeDefTL
        // we will use them
        if (mAttr.hasHintOverride(locale, "FMT_FORMATTER") ||
                mAttr.hasHintOverride(locale, "FMT_FORMAT")) {
            return mAttr.getUIHelper();
        }
        EntityImpl ent = resolveEntity();
        // special care is needed for control hints - we have to look at the entity row first.
        if (mSIFAttrHintsHelper != null &&
                !hasHintDefined(locale, "FMT_FORMATTER", ent) &&
                !hasHintDefined(locale, "FMT_FORMAT", ent)) {
            // Formatting expressions are then evaluated against the entity row that owns the
            // attribute, not the view row set above.
            if (deflocale != null && ent != null && mEntAttr != null)
                deflocale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
            return mSIFAttrHintsHelper;
        }
        if (ent == null || mEntAttr == null) {
            return mAttr.getUIHelper();

        } else {
            // access the properties through the entity attribute hints
            if (locale instanceof DefLocaleContext)
                ((DefLocaleContext) locale).setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
            return ent.getAttributeHints(mEntAttr.getName());
        }
    }

    @Override
    protected AttributeHints getAttributeHintsInternal(String hintName, LocaleContext locale) {
        EntityImpl ent = resolveEntity();
        // The view row is the expression source of the view attribute's own hints. Past the
        // override check the supplier is switched to the entity row whenever the entity resolves.
        if (locale instanceof DefLocaleContext)
            ((DefLocaleContext) locale).setExprValueSupplier(mViewRow);
        // override if the property is set for the locale directly  - if there is the property in
        // ViewAttributeDef we will use it, or even if there is in ViewAttributeDefTL we will use them
        if (mAttr.hasHintOverride(locale, hintName))
            return mAttr.getUIHelper();
        if (ent != null && mEntAttr != null && locale instanceof DefLocaleContext)
            ((DefLocaleContext) locale).setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
        // special care is needed for control hints - we have to look at the entity row first.
        if (mSIFAttrHintsHelper != null && !hasHintDefined(locale, hintName, ent)) {
            return mSIFAttrHintsHelper;
        }
        if (ent == null || mEntAttr == null) {
            return mAttr.getUIHelper();
        } else {
            // access the properties through the entity attribute hints
            return ent.getAttributeHints(mEntAttr.getName());
        }
    }

    /**
     * Gets the name of the formatter class used for this locale.
     */
    @Override
    public String getFormatterClassName(LocaleContext locale) {
        DefLocaleContext deflocale = null;
        if (locale instanceof DefLocaleContext) {
            deflocale = (DefLocaleContext) locale;
            deflocale.setExprValueSupplier(mViewRow);
        }
        if (mAttr.getFormatterClassName(locale) != null) {
            // override if the property is set for the locale directly - if there is the property in
            // ViewAttributeDef we will use it, or even if there is in ViewAttributeDefTL we will use it
            return mAttr.getFormatterClassName(locale);
        }
        EntityImpl ent = resolveEntity();
        // With no backing entity, the data source helper answers if there is one. When an entity
        // resolves, the helper is never asked.
        if (ent == null || mEntAttr == null) {
            if (mSIFAttrHintsHelper != null) {
                return mSIFAttrHintsHelper.getFormatterClassName(locale);
            }
            return null;
        }
        if (deflocale != null) {
            deflocale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
        }
        return ent.getAttributeHints(mEntAttr.getName()).getFormatterClassName(locale);
    }

    /**
     * Formats an AttributeList.
     */
    @Override
    public String getFormattedAttribute(AttributeList attrList, LocaleContext locale) {
        DefLocaleContext deflocale = null;
        if (locale instanceof DefLocaleContext) {
            deflocale = (DefLocaleContext) locale;
            deflocale.setExprValueSupplier(mViewRow);
        }
        // override if the property is set for the locale directly  - if there is the property in
        // ViewAttributeDef we will use it, or even if there is in ViewAttributeDefTL we will use them
        if (mAttr.hasHintOverride(locale, "FMT_FORMATTER") ||
                mAttr.hasHintOverride(locale, "FMT_FORMAT")) {
            return mAttr.getFormattedAttribute(attrList, locale);
        }
        EntityImpl ent = resolveEntity();
        // special care is needed for control hints - we have to look at the entity row first.
        if (mSIFAttrHintsHelper != null &&
                !hasHintDefined(locale, "FMT_FORMATTER", ent) &&
                !hasHintDefined(locale, "FMT_FORMAT", ent)) {
            return mSIFAttrHintsHelper.getFormattedAttribute(attrList, locale);
        }
        if (ent == null || mEntAttr == null) {
            return mAttr.getFormattedAttribute(attrList, locale);
        } else {
            // if the entity attr def hints for the locale has formatter set, use it
            if (deflocale != null) {
                deflocale.setExprValueSupplier(ent.getExprValueSupplierRowForAttribute(mEntAttr));
            }
            AttributeHints entAttrHints = ent.getAttributeHints(mEntAttr.getName());
            String entVal;
            // The entity formats from its own row, not from attrList. A null result falls back to
            // the view attribute's formatting.
            if ((entVal = entAttrHints.getFormattedAttribute(ent, locale)) != null) {
                return entVal;
            }
            return mAttr.getFormattedAttribute(attrList, locale);
        }
    }

    @Override
    public String getLocaleName(LocaleContext locale, String sName) {
        return mAttr.getLocaleName(locale, sName);
    }

    @Override
    public String[][] getCompOpers(LocaleContext locale) {
        return mAttr.getCompOpers(locale);
    }

    /**
     * @return the explicitly defined auto-submit value of the attribute if there is one; otherwise true if other
     *         attributes of the view object depend on this attribute.
     */
    @Override
    public boolean isAutoSubmit(LocaleContext locale) {
        // An explicit value is read with Boolean.parseBoolean, so any string other than "true" in
        // any case gives false.
        String sValue = mAttr.isAutoSubmitStr(locale);
        if (sValue != null)
            return Boolean.parseBoolean(sValue);
        ViewObjectImpl vo;
        List forwardDep;
        // With no explicit setting, the attribute auto-submits only if at least one other
        // attribute depends on it. A null row, view object or dependency list gives false.
        return (mViewRow != null &&
                ((vo = (ViewObjectImpl) mViewRow.getViewObject()) != null) &&
                ((forwardDep = vo.getForwardDependencyAttributes(mAttr.getName())) != null) &&
                (forwardDep.size() != 0));
    }

    /*
     * Returns the entity backing this attribute in the current row, or null if the attribute or its entity
     * cannot be resolved.
     */
    private EntityImpl resolveEntity() {
        // Any failure to look up or cast the attribute or its entity is treated as having no
        // entity, so callers fall back to view-level hints.
        try {
            ViewAttributeDefImpl attrDef = (ViewAttributeDefImpl) mViewRow.lookupAttributeDef(mAttr.getName());
            // A view attribute with no underlying attribute definition has no entity to delegate
            // to.
            if (attrDef == null || attrDef.getAttributeDefImpl() == null) {
              return null; 
            }
            return (EntityImpl) mViewRow.getEntityForAttribute(mAttr.getName());
        } catch (Exception e) {
            // the attribute could not be resolved on the row; treat it as having no entity
        }
        return null;
    }

    public HashMap getAllHints(LocaleContext locale) {
        HashMap hints = null;
        EntityImpl ent = resolveEntity();
        if (ent == null || mEntAttr == null) {
            if (mSIFAttrHintsHelper != null) {
                hints = mSIFAttrHintsHelper.getAllSIFValues(locale);
            }
        } else {
            EntityAttrHintsImpl entAttrHints = (EntityAttrHintsImpl) ent.getAttributeHints(mEntAttr.getName());
            hints = entAttrHints.getPropertiesMap(locale);
        }
        // next merge in the overriding properties or the new ones from VO
        if (hints == null)
            hints = new HashMap();
        HashMap props = mAttr.getAllProperties(null, locale);
        Iterator keys = props.keySet().iterator();
        while (keys.hasNext()) {
            Object key = (String) keys.next();
            Object value;
            // A view attribute property replaces the value taken from the entity or data source
            // only when the view overrides it for this locale, or when that key is not there yet.
            if (mAttr.hasHintOverride(locale, key.toString()) || !hints.containsKey(key)) {
                value = props.get(key);
                hints.put(key, value);
            }
        }
        // The entry under this key is itself a map, so it is merged by key rather than replaced.
        // The view attribute's map is cloned so its own map is not changed, and entries already in
        // hints win on equal keys.
        HashMap aExprMap = (HashMap) props.get("__MapProp2GrvyExprs__");
        HashMap vaExprMap = (HashMap) hints.get("__MapProp2GrvyExprs__");
        if (aExprMap != null) {
            if (vaExprMap != null) {
                HashMap fExprMap = (HashMap) aExprMap.clone();
                fExprMap.putAll(vaExprMap);
                vaExprMap = fExprMap;
            } else {
                vaExprMap = aExprMap;
            }
            if (vaExprMap != null)
                hints.put("__MapProp2GrvyExprs__", vaExprMap);
        }
        return hints;
    }

    private boolean hasHintDefined(LocaleContext locale, String hintName, Entity ent) {
        // The view attribute is checked first, then the entity attribute.
        if (mAttr.hasHintDefined(locale, hintName)) {
            return true;
        }
        if (ent == null || mEntAttr == null) {
            return false;
        }
        EntityAttrHintsImpl entAttrHints = (EntityAttrHintsImpl) ent.getAttributeHints(mEntAttr.getName());
        return entAttrHints.hasHintDefined(locale, hintName);
    }

    private CtrlHintsSupport getCtrlHintsSupport(DSViewObjectImpl dsVO) {
        CtrlHintsSupport ctrlHintsSupport = null;
        // A new data source instance is fetched on every construction, only to check whether it
        // supports control hints.
        ViewDataSource ds = dsVO.getNewDataSourceInstance();
        if (ds != null && ds instanceof CtrlHintsSupport) {
            ctrlHintsSupport = (CtrlHintsSupport) ds;
        }
        return ctrlHintsSupport;
    }
}
