/*
 * Backs a criteria value row with a ViewCriteriaItemValue taken from getDataProvider, reaching the
 * criteria item and its criteria row through that value. Expression variables and attribute writes
 * go to this row's own attributes, to the item's SearchValue or to the criteria row. For items
 * whose VOBINDVAR property is "true", SearchValue reads and writes go to the variable manager of
 * the view object behind the root criteria, found through the first row of the criteria's view
 * object. Setting SearchValue refreshes view accessors on rows that share the same criteria row.
 * List bindings are resolved lazily, copying view accessor defs and creating dynamic attributes on
 * the value view object as the chosen list needs them.
 */
package oracle.adf.model.bean;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import oracle.adf.model.ADFmMessageBundle;
import oracle.jbo.AttributeDef;
import oracle.jbo.InvalidOperException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.StructureDef;
import oracle.jbo.Variable;
import oracle.jbo.VariableValueManager;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemValue;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewObject;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ListBinding;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ServerViewObjectSubclassDef;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowAttrHintsImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * DCCriteriaValueRowImpl derives from DCDataRow. Its data provider is a
 * ViewCriteriaItemValue.
 */
public class DCCriteriaValueRowImpl extends DCDataRow {
     /**
      * Creates the list binding for the value attribute from the list binding
      * definition found for the criteria row, since this class holds
      * list bindings for the value attribute, not the list bindings for the 
      * DCCriteriaItem attribute.
      */
    protected ListBinding lookupListBinding(String lbName) {
        ListBinding lb = null;
        ViewCriteriaItem item = getCriteriaItemValue().getViewCriteriaItem();
        ViewCriteriaRow vcr = item.getViewCriteriaRow();
        // The definition comes from the criteria row's structure def or from the owning view
        // object. When getListBindingRSI gives no iterator, no binding is created and null is
        // returned.
        ListBindingDef lbDef = findListBindingDef(lbName, vcr);
        RowSetIterator voRSI = getListBindingRSI(lbDef);
        if (voRSI != null) {
            lb = createListBinding(lbDef, voRSI);
        }
        return lb;
    }
    
    /**
     * Returns the dataProvider, an attribute of this row, or the value
     * resolved through the criteria item and its criteria row.
     */
    public Object getExprVarVal(String varName) {
        // dataProvider is checked before any attribute lookup, so no attribute with that name can
        // hide the provider.
        if("dataProvider".equals(varName))
            return getDataProvider();
        AttributeDef attrDefFromVO = null;
        // The view def is searched first, and the view object lookup runs only when the view def
        // lacks the name, so any view def attribute always takes the super path below.
        AttributeDef attrDefFromVDef = getViewDef().lookupAttributeDef(varName);
        if (attrDefFromVDef == null) {
            attrDefFromVO = lookupAttributeDef(varName);
        }
        // Transient, dynamic and query-kind view object attributes are treated as local to this
        // row. Other kinds, and names known to neither def, fall through to the criteria item.
        if (attrDefFromVDef != null ||
            (attrDefFromVO != null && 
             (attrDefFromVO.getAttributeKind() == AttributeDef.ATTR_TRANSIENT ||
              attrDefFromVO.getAttributeKind() == AttributeDef.ATTR_DYNAMIC ||
              attrDefFromVO.getAttributeKind() == AttributeDef.ATTR_QUERY))) {
            return super.getExprVarVal(varName);
        } else {
            ViewCriteriaItem item = getCriteriaItemValue().getViewCriteriaItem();
            // The item's own name maps to this row's SearchValue; for an item named DeptNo, the
            // variable DeptNo reads SearchValue. Any other name is resolved by the enclosing
            // criteria row.
            if (item.getName().equals(varName)) {
                return getAttribute("SearchValue");
            } else {
                ViewCriteriaRow row = item.getViewCriteriaRow();
                return row.getExprVarVal(varName);
            }
        }
    }
    
    /**
     * Uses the same routing as getExprVarVal to decide whether a write lands on this row, on
     * SearchValue or on the criteria row.
     */
    public void setExprVarVal(String varName, Object val) {
        ViewCriteriaItem item = getCriteriaItemValue().getViewCriteriaItem();        
        // A new provider is only stored here; it is not passed on to the criteria row.
        if("dataProvider".equals(varName)) {
            mDataProvider = val;
            return;
        }
        AttributeDef attrDefFromVO = null;
        AttributeDef attrDefFromVDef = getViewDef().lookupAttributeDef(varName);
        if (attrDefFromVDef == null) {
            attrDefFromVO = lookupAttributeDef(varName);
        }
        if (attrDefFromVDef != null ||
            (attrDefFromVO != null && 
             (attrDefFromVO.getAttributeKind() == AttributeDef.ATTR_TRANSIENT ||
              attrDefFromVO.getAttributeKind() == AttributeDef.ATTR_DYNAMIC ||
              attrDefFromVO.getAttributeKind() == AttributeDef.ATTR_QUERY))) {
            super.setExprVarVal(varName,val);
        } else {
            // Writing through setAttribute rather than an internal setter means the
            // delegateToVCrow copy and the view accessor refresh in setAttribute also run.
            if (item.getName().equals(varName)) {
                setAttribute("SearchValue",val);
            } else {
                item.getViewCriteriaRow().setExprVarVal(varName, val);
            }
        }
        return;
    }
    
    /**
     * Creates the hints for the SearchValue attribute, based on the bind
     * variable for view object bind variable items.
     */
    protected ViewRowAttrHintsImpl createViewRowAttrHints(AttributeDefImpl attrDef) {
        // For items tagged VOBINDVAR, SearchValue hints are built from the matching bind variable
        // and the item's attribute def. Other SearchValue hints, and those of an item whose
        // variable manager can't be found, are built from this row.
        if ("SearchValue".equals(attrDef.getName())) {
            ViewCriteriaItemValue vciVal = getCriteriaItemValue();
            ViewCriteriaItem vci = vciVal.getViewCriteriaItem();
            // The variable manager is looked up only for VOBINDVAR items, so other items never
            // touch the first row of the criteria's view object.
            VariableValueManager varMgr = "true".equals(vci.getProperty("VOBINDVAR")) ? getVariableManager(vci) : null;
            if (varMgr != null) {
                Variable var = varMgr.findVariable(vci.getName());
                return new DCVCItemValueRowAttrHints(var, vci, vci.getAttributeDef(),
                                                     (ViewAttributeDefImpl)attrDef);
            } else {
                return new DCVCItemValueRowAttrHints(attrDef,this);
            }
        }
        // Attributes other than SearchValue keep the default hints.
        return super.createViewRowAttrHints(attrDef);
    }

    public void setAttribute(String name, Object val) {
        // Precondition: name must be an attribute of this row's view object, because the def is
        // dereferenced directly.
        AttributeDefImpl attrDef = (AttributeDefImpl)lookupAttributeDef(name);
        // Attributes flagged delegateToVCrow are written to the criteria row first and then to
        // this row, so both hold the value.
        if ("true".equals(attrDef.getProperty("delegateToVCrow"))) {
            getCriteriaRow().setAttribute(name, val);
        }
        super.setAttribute(name, val);
        // After a SearchValue change, view accessors are refreshed on every cached row that shares
        // this criteria row, across all query collections of the value view object. This includes
        // this row when it is cached.
        if("SearchValue".equals(name)) {
            DCDataVO vo = (DCDataVO)getViewObject();
            ArrayList vas = vo.getViewAccessorDefsInternal();
            // With no view accessor defs on the view object there is nothing to refresh, and the
            // scan of cached collections is skipped.
            if ( vas != null && vas.size() > 0 ) {
                Enumeration en = vo.getAllCachedQueryCollections();
                while (en.hasMoreElements()) {
                    QueryCollection qc = (QueryCollection)en.nextElement();
                    Iterator iter = qc.iterator();
                    DCCriteriaValueRowImpl row = null;
                    while (iter.hasNext()) {
                        row = (DCCriteriaValueRowImpl)iter.next();
                        // Identity comparison: only rows whose value belongs to the very same
                        // criteria row instance are refreshed. Rows of other criteria rows keep
                        // their accessor results.
                        if (getCriteriaRow() == row.getCriteriaRow()) {
                            Iterator vaIterator = vas.iterator();
                            ViewAccessorDef vaDef = null;
                            while (vaIterator.hasNext()) {
                                vaDef = (ViewAccessorDef)vaIterator.next();
                                row.refreshViewAccessor(vaDef);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every other method reaches the item through this cast, so the provider must be a
     * ViewCriteriaItemValue, including one stored through setExprVarVal.
     */
    private ViewCriteriaItemValue getCriteriaItemValue() {
        ViewCriteriaItemValue value =
                (ViewCriteriaItemValue)getDataProvider();
        return value;
    }

    /**
     * Walks from value to item to criteria row. The result serves as the identity key in
     * setAttribute and as the target of delegated writes.
     */
    private ViewCriteriaRow getCriteriaRow() {
        ViewCriteriaItemValue value = getCriteriaItemValue();
        ViewCriteriaItem item = value.getViewCriteriaItem();
        return item.getViewCriteriaRow();
    }

    /**
     * Override this method to provide the dynamic property value for certain
     * attribute.
     */
    protected Object getAttributeInternal(int index) {
        ViewCriteriaItemValue vciVal = (ViewCriteriaItemValue)getDataProvider();
        ViewCriteriaItem vci = vciVal.getViewCriteriaItem();

        // A VOBINDVAR item's SearchValue is read from the bind variable, so it shows the view
        // object's current variable value. When no manager is found, the row's stored value is
        // returned.
        if ("true".equals(vci.getProperty("VOBINDVAR")) &&
            index == getAttributeIndexOf("SearchValue")) {
            VariableValueManager varMgr = getVariableManager(vci);
            if (varMgr != null) {
                return varMgr.getVariableValue(vci.getName());
            }
        }
        return super.getAttributeInternal(index);
    }


    /**
     * Writes the SearchValue of a view object bind variable item through to
     * the bind variable as well.
     */
    protected void setAttributeInternal(int index, Object val) {
        ViewCriteriaItemValue vciVal = (ViewCriteriaItemValue)getDataProvider();
        ViewCriteriaItem vci = vciVal.getViewCriteriaItem();

        // The bind variable is written before the row's own storage, so both hold the value.
        // Without a manager, only the row is updated.
        if ("true".equals(vci.getProperty("VOBINDVAR")) &&
            index == getAttributeIndexOf("SearchValue")) {
            VariableValueManager varMgr = getVariableManager(vci);
            if (varMgr != null) {
                varMgr.setVariableValue(vci.getName(), val);
            }
        }
        super.setAttributeInternal(index, val);
    }

    /**
     * Get the variable manager associated with the corresponding bind vc row
     * for this vc row (the bind var collection) and corresponding bind variable in the vc row.
     */
    private VariableValueManager getVariableManager(ViewCriteriaItem vci) {
        VariableValueManager retVal = null;
        // The criteria here is the one whose view object wraps the criteria rows.
        ViewCriteria bindVarVC = vci.getViewCriteria(); // vc on ui panel.
        ViewObject vo = bindVarVC.getViewObject(); // the wrapper vo
        //find the corresponding DCCriteria row.
        Row row = vo.first();
        if (row instanceof DCCriteriaRowImpl) {
            //get the view variable manager from its dataprovider
            ViewCriteria rootVC = (ViewCriteria)((DCCriteriaRowImpl)row).getDataProvider();
            retVal = rootVC.getViewObject().ensureVariableManager();
        }
        return retVal;
    }

    /**
     * @return for SearchValue, the item's value, the attributes that the criteria's view object
     * lists as depending on this item; none for any other attribute
     */
    protected ViewAttributeDefImpl[] forwardAttributes(String name) {
        ViewCriteriaItem vci = getCriteriaItemValue().getViewCriteriaItem();
        ViewCriteria vc = vci.getViewCriteriaRow().getViewCriteria();
        // The view object is taken with the item-holder flag, as resetForwardAttributes does.
        // Every name other than SearchValue yields an empty array.
        return "SearchValue".equals(name)
            ? forwardAttributes((ViewObjectImpl)vc.getViewObject(vc.isItemHolder()), vci.getName())
            : new ViewAttributeDefImpl[0];
    }

    /**
     * Clears the search values of the criteria items that depend on this item.
     */
    protected void resetForwardAttributes(ViewAttributeDefImpl[] attrDefs, List<String> skipAttrs) {
        ViewCriteriaItemValue vciVal = getCriteriaItemValue();
        ViewCriteriaItem vci = vciVal.getViewCriteriaItem();
        ViewCriteriaRow vcr = vci.getViewCriteriaRow();
        ViewCriteria vc = vcr.getViewCriteria();
        ViewObjectImpl vo = (ViewObjectImpl)vc.getViewObject(vc.isItemHolder());
        // Dependent item names come from the view object's forward dependencies for this item's
        // name. If there are none, nothing is reset.
        List forwardDepAttrs = vo.getForwardDependencyAttributes(vci.getName());
        if(forwardDepAttrs != null) {
            //Get the current criteria Item value row.
            DCDataVO critItemValVO = (DCDataVO)getViewObject();
            QueryCollection qc = getQueryCollection(critItemValVO);
            // The first row filter parameter of this row's query collection is the key of the
            // owning criteria item row in the accessor adapter.
            Object[] params = qc.getRowFilter().getParamValues();
            Key lookup = new Key(new Object[]{params[0]});
            DCDataRow critItemRow =
                ((DCDataVO.DCVCAccessorCollectionAdapter)critItemValVO.myIterator).getMasterRow(lookup);
            // Get the current criteria item row
            DCDataVO critItemVO = (DCDataVO)critItemRow.getViewObject();
            // The same step is repeated one level up to reach the criteria row that exposes
            // criteriaItemsForSearch.
            qc = critItemRow.getQueryCollection(critItemVO);
            params = qc.getRowFilter().getParamValues();
            lookup = new Key(new Object[]{params[0]});
            // Get the current criteria row
            DCDataRow critRowRow =
                ((DCDataVO.DCVCAccessorCollectionAdapter)critItemVO.myIterator).getMasterRow(lookup);
            String fwdDepAttr = null;
            //Reset each of the forward dependencies to null
            ViewCriteriaItem fwdDepVci = null;
            // Labelled so that once the matching item row has been reset, the item scan stops and
            // the next dependent name is taken.
            outer: for(int i=0; i<forwardDepAttrs.size(); i++) {
                fwdDepAttr = (String)forwardDepAttrs.get(i);
                //get the current criteria item.
                fwdDepVci = vcr.getCriteriaItem(fwdDepAttr);
                // Dependent names that are not items of this criteria row are skipped.
                if(fwdDepVci != null) {
                    ViewRowSetImpl critItemsRS =
                        (ViewRowSetImpl)critRowRow.getAttribute("criteriaItemsForSearch");
                    if(critItemsRS != null) {
                        RowSetIterator critItemsRSIter =
                            critItemsRS.createRowSetIterator(null);
                        DCCriteriaItemRowImpl itemRow = null;
                        while(critItemsRSIter.hasNext()) {
                            itemRow = (DCCriteriaItemRowImpl)critItemsRSIter.next();
                            // Item rows are matched by identity of their ViewCriteriaItem
                            // provider, not by name.
                            if(fwdDepVci == (ViewCriteriaItem)itemRow.getDataProvider()) {
                                ViewRowSetImpl valuesRS = (ViewRowSetImpl)itemRow.getAttribute("values");
                                if(valuesRS != null) {
                                    RowSetIterator valuesRSIter = valuesRS.createRowSetIterator(null);
                                    DCCriteriaValueRowImpl valueRow = null;
                                    while(valuesRSIter.hasNext()) {
                                        valueRow = (DCCriteriaValueRowImpl)valuesRSIter.next();
                                        // Going through setAttribute also refreshes the view
                                        // accessors of rows sharing that value row's criteria row.
                                        valueRow.setAttribute("SearchValue",null);
                                    }
                                    valuesRSIter.closeRowSetIterator();
                                }
                            // The item iterator is closed here because the continue skips the
                            // close after the loop.
                            critItemsRSIter.closeRowSetIterator();
                            continue outer;
                            }
                        }
                        critItemsRSIter.closeRowSetIterator();
                    }
                }
            }
        }
    }
    
   /**
    * If the item's attribute names an LOV finder attribute with a transient expression, the
    * expression is evaluated against the criteria row to choose the list. A null result, or one
    * equal to lbName, keeps lbName. For example, with lbName LOV_A and a result of LOV_B, LOV_B is
    * used.
    */
   protected String findListBindingName(String attrName, String lbName) {
       String retVal = lbName;
       ViewCriteriaItemValue vciVal = getCriteriaItemValue();
       ViewCriteriaItem vci = vciVal.getViewCriteriaItem();
       AttributeDefImpl attrDef = (AttributeDefImpl)vci.getAttributeDef();
       String lovFinder = attrDef.getLOVFinder();
       if(lovFinder != null) {
           AttributeDefImpl lovFinderAttr =
               (AttributeDefImpl)vci.getStructureDef().findAttributeDef(lovFinder);
           if(lovFinderAttr != null && lovFinderAttr.hasTransientExpression()) {
               Object val =
                   evaluateLovFinderExpressionInternal(lovFinderAttr,
                                                       vci.getViewCriteriaRow());
               if (val != null && !val.equals(lbName)) 
                   retVal = val.toString();
           }
       }    
       // The chosen list's accessors and attributes are prepared before the name is returned, so
       // the later list binding lookup finds them on the value view object.
       setupListVAIfNeeded(retVal);
       return retVal;
    }

    private void setupListVAIfNeeded(String lovName) {
        // A null list name does nothing.
        if(lovName != null) {
            DCCriteriaValueVOImpl critValueVO = (DCCriteriaValueVOImpl)getViewObject();
            ViewObject voObj = null;
            ViewCriteriaItemValue vciVal = getCriteriaItemValue();
            ViewCriteriaItem vci = vciVal.getViewCriteriaItem();
            ViewCriteriaRow vcr = vci.getViewCriteriaRow();
            ViewCriteria vc = vci.getViewCriteria();
            if (vc.isItemHolder()) {
                voObj = vc.getParentViewCriteria().getViewObject();
            } else {
                voObj = vc.getViewObject();
            }
            ListBindingDef listDef = findListBindingDef(lovName, vcr);
            if (listDef == null) return; // an unknown list binding: lookupListBinding answers null
            String listVOName = listDef.getListVOName();
            // A name with a dot after the first character, such as Pkg.DeptVO, is rejected with
            // message 35111. Only plain accessor names such as DeptVA pass.
            if (listVOName != null && listVOName.indexOf(".") > 0) {
                //error. Should be a view accessor only.
                throw new InvalidOperException(ADFmMessageBundle.class, "35111", new Object[]  { lovName });
            }
            // Add the view accessor def to the value vo.
            if (critValueVO.lookupViewAccessorDef(listVOName) == null) {
                // The accessor def is copied under its own name only when the value view object
                // lacks one of that name, so repeated calls add it once.
                ViewAccessorDef va = findViewAccessorDef(listVOName, vcr);
                if (va != null) {
                    ViewAccessorDef newViewAcc = new ViewAccessorDef(va);
                    newViewAcc.setName(va.getName());
                    critValueVO.addViewAccessorDef(newViewAcc);
                }
            }
            // A preferred criteria on the list adds a second accessor. Its name is derived by
            // JboNameUtil from the list and criteria names, and it is copied under the same
            // once-only rule.
            String prefCritName = listDef.getPreferredCriteriaName();
            if (prefCritName != null) {
                // add the preferred criteria view accessor.
                String prefVAName = JboNameUtil.getPreferredViewAccessorName(listVOName,
                                                                             prefCritName);
                if (critValueVO.lookupViewAccessorDef(prefVAName) == null) {
                    ViewAccessorDef va = findViewAccessorDef(prefVAName, vcr);
                    if (va != null) {
                        ViewAccessorDef prefViewAcc = new ViewAccessorDef(va);
                        prefViewAcc.setName(va.getName());
                        critValueVO.addViewAccessorDef(prefViewAcc);
                    }
                }
            }
            // List and derived attribute names missing from the value view object are created as
            // dynamic attributes from the item, so those names resolve on value rows.
            String[] attrNames = listDef.getAttrNames();
            String[] derivedAttrnames = listDef.getDerivedAttrNames();
            // add the attributes in the vo if it does not exists.
            if (attrNames != null && attrNames.length > 0) {
                for (int i = 0; i < attrNames.length; i++) {
                    if (critValueVO.lookupAttributeDef(attrNames[i]) == null) {
                        critValueVO.createDynamicAttribute(vci,attrNames[i]);
                    }
                }
            }
            if (derivedAttrnames != null && derivedAttrnames.length > 0) {
                for (int i = 0; i < derivedAttrnames.length; i++) {
                    if (critValueVO.lookupAttributeDef(derivedAttrnames[i]) ==
                        null) {
                        critValueVO.createDynamicAttribute(vci,derivedAttrnames[i]);
                    }
                }
            }
        }
    }

    public AttributeDef getSearchValueAttributeDef() {
        // Returns the attribute at index 1 of this row's structure def, which serves as the
        // SearchValue def for find-mode hints.
        return getStructureDef().getAttributeDef(1);
    }
   
    protected ViewAttributeDefImpl getRowHintsAttributeDef(int attrIndex) {
        ViewCriteria vc = getCriteriaRow().getViewCriteria();
        // When the criteria's __FIND_MODE_ property is "true", hints for every attribute index
        // come from that def instead of from the index's own def.
        if("true".equals(vc.getProperty("__FIND_MODE_"))) {
             return (ViewAttributeDefImpl)getSearchValueAttributeDef();
        } else {
          return super.getRowHintsAttributeDef(attrIndex);
        }    
    }
    
    /**
     * Uses the criteria row's structure def when it is a ServerViewObjectSubclassDef. Otherwise it
     * asks the view object, using the parent criteria's view object for an item holder. Returns
     * null for an unknown name.
     */
    private ListBindingDef findListBindingDef(String lovName, 
                                              ViewCriteriaRow vcr) {
        ListBindingDef listDef = null;
        StructureDef sDef = vcr.getStructureDef();
        if(sDef instanceof ServerViewObjectSubclassDef) {
            listDef = ((ServerViewObjectSubclassDef)sDef).lookupListBindingDef(lovName);
        } else {
            ViewCriteria vc = vcr.getViewCriteria();
            ViewObject voObj = null;
            if (vc.isItemHolder()) {
                voObj = vc.getParentViewCriteria().getViewObject();
            } else {
                voObj = vc.getViewObject();
            }
            listDef = voObj.lookupListBindingDef(lovName);            
        }
        return listDef;
    }
    
    /**
     * Same lookup order as findListBindingDef, applied to view accessor defs. The non-subclass
     * path casts the view object to ViewObjectImpl.
     */
    private ViewAccessorDef findViewAccessorDef(String vaName, 
                                                ViewCriteriaRow vcr) {
        ViewAccessorDef vaDef = null;
        StructureDef sDef = vcr.getStructureDef();
        if(sDef instanceof ServerViewObjectSubclassDef) {
            vaDef = ((ServerViewObjectSubclassDef)sDef).findViewAccessorDef(vaName);
        } else {
            ViewCriteria vc = vcr.getViewCriteria();
            ViewObject voObj = null;
            if (vc.isItemHolder()) {
                voObj = vc.getParentViewCriteria().getViewObject();
            } else {
                voObj = vc.getViewObject();
            }
            vaDef = ((ViewObjectImpl)voObj).lookupViewAccessorDef(vaName);            
        }
        return vaDef;
    }

}
