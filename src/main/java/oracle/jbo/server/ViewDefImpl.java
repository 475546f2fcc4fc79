package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.OperationDefinitions;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.mom.xml.DefElement;

/**
 * The definition of a view object, read from a ViewObject element: its EntityUsage children
 * (Name, Entity) and its ViewAttribute children (Name, and EntityUsage with EntityAttrName, or a
 * Type of its own), whose Dependency children name the attributes they depend on. The
 * ComponentClass attribute names the view object's class, ViewObjectImpl when absent, RowClass
 * the class of its rows, ViewRowImpl when absent, and
 * DataSourceClass the data source of a DSViewObjectImpl. An Operations child, and a RowOperations
 * child, hold the Method and ScriptMethod elements of the view object's and its rows' operations.
 * A SQLQuery child holds the query, with ? for its parameters; its columns fill the attributes of
 * the same names, in any letter case. DatabaseChangeNotification="true" keeps the query's rows
 * current through database change notification.
 */
public class ViewDefImpl extends DefObject implements OperationDefinitionContainer, RowDef
{
    private final String mComponentClass;
    private final String mRowClass;
    private final String mDataSourceClass;
    private final Map<String, EntityDefImpl> mEntityUsages = new LinkedHashMap<String, EntityDefImpl>();
    private final Map<String, ViewAttributeDefImpl> mAttributes = new LinkedHashMap<String, ViewAttributeDefImpl>();
    private final Map<String, List<String>> mForwardDependencies = new HashMap<String, List<String>>();
    private final List<VariableImpl> mVariables = new ArrayList<VariableImpl>();
    private final List<ViewAccessorDef> mViewAccessors = new ArrayList<ViewAccessorDef>();
    private final Map<String, ListBindingDef> mListBindings = new HashMap<String, ListBindingDef>();
    private final String mQuery;
    private final boolean mDatabaseChangeNotification;
    private final OperationDefinitions mOperations;
    private final OperationDefinitions mRowOperations;

    ViewDefImpl(String fullName, DefElement root)
    {
        super(fullName);
        mComponentClass = root.getAttribute("ComponentClass");
        mRowClass = root.getAttribute("RowClass");
        mOperations = OperationDefinitionsImpl.loadOperationDefinitionsFromXML("Operations", root);
        mRowOperations = OperationDefinitionsImpl.loadOperationDefinitionsFromXML("RowOperations", root);
        mDataSourceClass = root.getAttribute("DataSourceClass");
        mQuery = root.getChildText("SQLQuery");
        mDatabaseChangeNotification = root.readBoolean("DatabaseChangeNotification");
        for (Object o : root.getChildrenList("EntityUsage"))
        {
            DefElement usage = (DefElement)o;
            mEntityUsages.put(usage.getAttribute("Name"),
                              (EntityDefImpl)MetaObjectManager.getSingleton().findDefinitionObject(usage.getAttribute("Entity"), 0, EntityDefImpl.class, true));
        }
        for (Object o : root.getChildrenList("ViewAccessor"))
        {
            DefElement va = (DefElement)o;
            mViewAccessors.add(new ViewAccessorDef(va.getAttribute("Name"), va.getAttribute("ViewObjectName")));
        }
        for (Object o : root.getChildrenList("ListBinding"))
        {
            DefElement lb = (DefElement)o;
            mListBindings.put(lb.getAttribute("Name"),
                              new ListBindingDef(lb.getAttribute("Name"), lb.getAttribute("ListVOName"),
                                                 names(lb.getAttribute("AttrNames")),
                                                 names(lb.getAttribute("DerivedAttrNames")),
                                                 lb.getAttribute("PreferredCriteria")));
        }
        for (Object o : root.getChildrenList("Variable"))
        {
            DefElement var = (DefElement)o;
            String name = var.getAttribute("Name");
            String type = var.getAttribute("Type");
            mVariables.add(new VariableImpl(name, type, var.getAttribute("Kind"), new AttributeDefImpl(name, type, var)));
        }
        for (Object o : root.getChildrenList("ViewAttribute"))
        {
            DefElement attr = (DefElement)o;
            String usage = attr.getAttribute("EntityUsage");
            AttributeDefImpl entityAttr = (usage != null)
                ? mEntityUsages.get(usage).findAttributeDef(attr.getAttribute("EntityAttrName")) : null;
            String type = (entityAttr != null) ? entityAttr.getJavaType() : attr.getAttribute("Type");
            ViewAttributeDefImpl def = new ViewAttributeDefImpl(attr, type, usage, entityAttr, mQuery != null);
            mAttributes.put(def.getName(), def);
            for (String dependsOn : def.getDependsOn())
            {
                mForwardDependencies.computeIfAbsent(dependsOn, n -> new ArrayList<String>()).add(def.getName());
            }
        }
    }

    public OperationDefinitions getOperationDefinitions()
    {
        return mOperations;
    }

    public OperationDefinitions getRowOperationDefinitions()
    {
        return mRowOperations;
    }

    /**
     * @return the attribute of that name, or null
     */
    public ViewAttributeDefImpl lookupAttributeDef(String name)
    {
        return mAttributes.get(name);
    }

    private static String[] names(String list)
    {
        return (list == null || list.trim().isEmpty()) ? new String[0] : list.trim().split("\\s+");
    }

    /**
     * @return the view accessors: ViewAccessor children with Name and ViewObjectName
     */
    List<ViewAccessorDef> getViewAccessors()
    {
        return mViewAccessors;
    }

    /**
     * @return the list binding of that name (ListBinding children with Name, ListVOName,
     *         space-separated AttrNames and DerivedAttrNames, PreferredCriteria), or null
     */
    ListBindingDef findListBindingDef(String name)
    {
        return mListBindings.get(name);
    }

    /**
     * @return the attributes, in the order of the definition
     */
    List<ViewAttributeDefImpl> getAttributes()
    {
        return new ArrayList<ViewAttributeDefImpl>(mAttributes.values());
    }

    /**
     * @return the variables: Variable children with Name, Type, Kind and Property children
     */
    List<VariableImpl> getVariables()
    {
        return mVariables;
    }

    Map<String, EntityDefImpl> getEntityUsages()
    {
        return mEntityUsages;
    }

    /**
     * @return the attributes that depend on the named one, or null for none
     */
    List<String> getForwardDependencies(String name)
    {
        return mForwardDependencies.get(name);
    }

    String getQuery()
    {
        return mQuery;
    }

    boolean isDatabaseChangeNotification()
    {
        return mDatabaseChangeNotification;
    }

    /**
     * @return the attribute named like the column, in any letter case, or null
     */
    String findAttributeNameForColumn(String column)
    {
        for (String name : mAttributes.keySet())
        {
            if (name.equalsIgnoreCase(column))
            {
                return name;
            }
        }
        return null;
    }

    String getRowClass()
    {
        return mRowClass;
    }

    String getDataSourceClass()
    {
        return mDataSourceClass;
    }

    /**
     * @return a view object of the definition's component class
     */
    public ViewObjectImpl createViewObject()
    {
        try
        {
            ViewObjectImpl vo = (mComponentClass != null)
                ? (ViewObjectImpl)JBOClass.forName(mComponentClass).getConstructor().newInstance() : new ViewObjectImpl();
            vo.init(this);
            return vo;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("Cannot make " + mComponentClass, e);
        }
    }
}
