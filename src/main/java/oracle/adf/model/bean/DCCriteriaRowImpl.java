package oracle.adf.model.bean;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.Variable;
import oracle.jbo.VariableManager;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;
import oracle.jbo.common.ViewCriteriaImpl;

/**
 * DCCriteriaRowImpl derives from DCDataRow. Its data provider is a
 * ViewCriteria.
 */
public class DCCriteriaRowImpl extends DCDataRow {
    public DCCriteriaRowImpl() {
        super();
    }

    /**
     * Resolves accessors against the ViewCriteria data provider. "viewObjectBindVars" is served
     * only when this row's criteria is its own root criteria. Nested criteria and any other name
     * return null. accessorName must be non-null.
     */
    Object getDataProvider(String accessorName) {
        ViewCriteria vc = (ViewCriteria)getDataProvider();
        if (accessorName.equals("rows")) {
            return vc.getRows();
        } else if (accessorName.equals("viewObjectBindVars") && (vc ==
                                                                 vc.getRootViewCriteria())) {
            return getViewObjectBindVars();
        }
        return null;
    }


    /**
     * Override this method to provide the dynamic property value for certain
     * attribute.
     */
    protected Object getAttributeInternal(int index) {
        AttributeDef attrDef = getViewObject().getAttributeDef(index);
        // Attributes whose "criteriaHint" property is "true" are read from the criteria's
        // properties, using the session's locale context, instead of from the row's stored values.
        if ("true".equals(attrDef.getProperty("criteriaHint"))) {
            ViewCriteria vc = (ViewCriteria)getDataProvider();
            return vc.getProperty(attrDef.getName(),
                                  getApplicationModule().getSession().getLocaleContext());
        }
        return super.getAttributeInternal(index);
    }

    /**
     * Returns View Object bind variables.
     */
    private List getViewObjectBindVars() {
        // add the view object based where-clause variables.
        ArrayList result = new ArrayList();
        // The criteria is always created with exactly one row, so index 0 is that row.
        ViewCriteria bindVarVC = findOrCreateBindVarVC();
        ViewCriteriaRow bindVarVCRow = (ViewCriteriaRow)bindVarVC.get(0);
        ViewCriteriaItem[] vcItemArr = bindVarVCRow.getCriteriaItemArray();
        if (vcItemArr != null) {
            for (ViewCriteriaItem vcItem: vcItemArr) {
                // Only items tagged VOBINDVAR by createBindVarVC are returned. Null slots are
                // skipped.
                if (vcItem != null &&
                    vcItem.getProperty("VOBINDVAR").equals("true")) {
                    result.add(vcItem);
                }
            }
        }
        return result;
    }

    /**
     * Find or create a bind vc for this row
     */
    private ViewCriteria findOrCreateBindVarVC() {
        // The lookup uses a fixed name on this row's view object, so every row of that view object
        // shares one bind variable criteria.
        ViewCriteria bindVarVC =
            getViewObject().getViewCriteriaManager().getViewCriteria("__internal_bind_var_vc__");
        if (bindVarVC == null) {
            bindVarVC = createBindVarVC();
        }
        return bindVarVC;
    }

    /**
     * Converts the where-clause bind variables of the view object into dynamic
     * attributes of this row's view object and creates a vc holding an item
     * for each of them.
     */
    private ViewCriteria createBindVarVC() {
        LocaleContext locale =
            getApplicationModule().getSession().getLocaleContext();
        ViewCriteria rootVC = (ViewCriteria)getDataProvider();
        VariableManager varMgr = rootVC.getViewObject().ensureVariableManager();
        ViewObject dcCriteriaVO = getViewObject();
        // Only variables of kind "where" are exposed. A null or empty array leaves a criteria row
        // with no items.
        Variable[] vars = varMgr.getVariablesOfKind("where");
        // convert model bind variables to dynamic attributes.
        if (vars != null && vars.length > 0) {
            for (int i = 0; i < vars.length; i++) {
                Variable var = vars[i];
                AttributeHints uiHelper = var.getUIHelper();
                // only expose bind variables which are not hidden.
                if (uiHelper == null ||
                    !"Hide".equals(uiHelper.getDisplayHint(locale))) {
                    dcCriteriaVO.addDynamicAttributeWithType(var.getName(),
                                                             var.getJavaTypeName(),
                                                             null);
                }
            }
        }
        // The criteria is built on this row's view object, after the dynamic attributes are added,
        // so the lookup below can see them.
        ViewCriteriaImpl bindVarVC =
            (ViewCriteriaImpl)dcCriteriaVO.createViewCriteria();
        bindVarVC.setName("__internal_bind_var_vc__");
        ViewCriteriaRow bindVarVCRow = bindVarVC.createViewCriteriaRow();
        bindVarVCRow.setName("__internal_bind_var_vc_row__");
        // add an item to the bind vc row for each bind variable exposed
        // as an attribute.
        if (vars != null && vars.length > 0) {
            for (int i = 0; i < vars.length; i++) {
                if (bindVarVCRow.getStructureDef().lookupAttributeDef(vars[i].getName()) !=
                    null) {
                    ViewCriteriaItem bindVarItem =
                        bindVarVCRow.ensureCriteriaItem(vars[i].getName());
                    bindVarItem.setProperty("VOBINDVAR", "true");
                    // Each item is fixed to the "=" operator, required setting 0, and cannot be
                    // removed.
                    bindVarItem.setRequired(0);
                    bindVarItem.setOperator("=");
                    bindVarItem.setRemovable(false);
                }
            }
        }
        bindVarVC.add(bindVarVCRow);
        // Registering under the fixed name lets findOrCreateBindVarVC find this criteria next
        // time. Without it, every call would rebuild the criteria and add the dynamic attributes
        // again.
        dcCriteriaVO.getViewCriteriaManager().putViewCriteria("__internal_bind_var_vc__",
                                                              bindVarVC);
        return bindVarVC;
    }

    public void clearViewAccessorResultsRecursively() {
        super.clearViewAccessorResultsRecursively();
    }
}
