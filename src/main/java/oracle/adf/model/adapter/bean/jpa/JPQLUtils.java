package oracle.adf.model.adapter.bean.jpa;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;

import oracle.binding.criteria.SearchConjunction;
import oracle.binding.criteria.SearchCriteria;
import oracle.binding.criteria.SearchCriteriaGroup;
import oracle.binding.criteria.SearchCriteriaItem;
import oracle.binding.criteria.SearchCriteriaItemsGroup;
import oracle.binding.criteria.SortCriteria;
import oracle.binding.criteria.SortItem;
import oracle.jbo.format.DefaultCurrencyFormatter;

/**
 * <p>JPQLUtils is a helper class to create the filtering portion of JPQL query
 * from ADF SearchCriteria object. It also creates the order by clause for the 
 * JPQL query from the sort criteria. The getFilter method supports the like and
 * between operator in SearchCriteria filter object. 
 */
  
public class JPQLUtils {

	/**
	 * Create JPQL filter statement from SearchCriteria object.
	 *
	 * @param clz Java bean class that corresponds to a table, a view, or a stored query
	 * in a database; 
	 * @param alias jpql query alias name
     * @param criteria SearchCriteria object that defines a search criteria for a JPQL query 
     *         with filtering items defined. 
     * @return String the filter predict statement of the JPQL query, return null if clz is null,
     *         or the SearchCriteria object is null or no filter item could be built from
     *         the SearchCriteria object.
	 */
	public static String getFilter(Class clz, String alias, SearchCriteria criteria) {
		if ((clz == null) || (criteria == null))
			return null;
		StringBuffer filter = new StringBuffer();
        boolean bFirstGroup = true;
		String filterItem;
		if (criteria != null && criteria.getSearchGroups().size() > 0) {
			// Only the first top-level group is read, and it must itself be a SearchCriteria. Its
			// SearchCriteriaItemsGroup children become parenthesized groups, e.g. "(o.name LIKE
			// 'K%' and o.sal > 100) or (o.dept = 10)".
			for (SearchCriteriaGroup group:((SearchCriteria)criteria.getSearchGroups().get(0)).getSearchGroups()) {
				if (group instanceof SearchCriteriaItemsGroup) {
                    // A conjunction is written only after some text has been produced. It is taken
                    // from the group or item that follows it, and a group that writes no item
                    // takes its conjunction back.
                    int groupStart = filter.length();
                    if (!bFirstGroup && filter.length() > 0) {
                        String conjunction = getConjunction(group.getConjunction());
                        if (conjunction != null)
                            filter.append(" "+conjunction +" ");
                    }
                        
                    boolean bFirstItem = true;
					for (SearchCriteriaItem item: ((SearchCriteriaItemsGroup)group).getSearchCriteriaItems()) {
						filterItem = getFilterItem(clz, alias, item);
                        if (filterItem != null) {
                            if (!bFirstItem && filter.length() > 0) {
                                String conjunction = getConjunction(item.getConjunction());
                                if (conjunction != null)
                                    filter.append(" "+conjunction +" ");
                            }
                            if (bFirstItem)
                                filter.append("(");
                            filter.append(filterItem);
                            bFirstItem = false;
                        }
					}
                    if (!bFirstItem)
                        filter.append(")");
                    else
                        filter.setLength(groupStart);
                    bFirstGroup = false;
				}
			}
		}
		return (filter.length() != 0) ? filter.toString() : null;
	}
    
    /*
     * @param clz bean class
     * @alias query alias name
     * @param item like 'last name' = 'king' 
     * @return like 'o.last name = 'king' '
     */
	static String getFilterItem(Class clz, String alias, SearchCriteriaItem item) {
		Field f;
		try {
			// getDeclaredField sees only fields declared on clz itself. An unknown item name drops
			// the item.
			f = clz.getDeclaredField(item.getItemName());
		} catch (NoSuchFieldException e) {
			return null;
		}			
		String oper = item.getOperator();
		if (oper == null)
			oper = (f.getType().getName().endsWith("String")) ? "STARTSWITH" : "=";
		String colName = alias +"." + f.getName();
		String value = null;
		String value2 = "";
		if (item.getItemValues().size() > 0 && (item.getItemValues().get(0) != null))
			value = item.getItemValues().get(0).toString();
		// A missing first value drops the item, except for the BLANK operators, which take no
		// value.
		if (!oper.endsWith("BLANK") && value == null)
			return null;
		String operClause = getOperator(oper);

		if (oper.equals("STARTSWITH")) //'begin with'
			value = value + "%"; 
		else if (oper.equals("ENDSWITH")) //'end with'
			value = "%"+value;
		else if (oper.contains("CONTAIN"))
			value = "%"+value+ "%" ;
		else if (oper.endsWith("BLANK"))
			value = "";
		else if (oper.endsWith("BETWEEN")) {
			// A second value gives e.g. "o.sal BETWEEN 100 and 200". Without it, the first value is
			// the upper bound too.
			value2 = (item.getItemValues().size() > 1 && item.getItemValues().get(1) != null) ? item.getItemValues().get(1).toString() : null;
			if (value2 == null)	value2 = value;
			value2 = getFormatedValue(f.getType().getName(), value2);
			if (value2 == null)
				return null;
			value2 = " and " + value2;
		} else if (oper.endsWith("BEFORE")) {
		} else if (oper.endsWith("AFTER")) {
		}
		if (!oper.endsWith("BLANK") ) {
			value = getFormatedValue(f.getType().getName(), value);
			if (value == null)
				return null;
			value = " " + value;
			// LIKE is kept only for quoted types. On a numeric field the item is dropped.
			if (operClause.endsWith("LIKE") && !isCharType(f.getType().getName()))
				value = null;
		}
		return (value != null) ? colName + " " + operClause + value + value2 : null;
	}
    
    /*
     * get the 'AND'/'OR' operator for JPQL statement
     */
	static String getConjunction(SearchConjunction conjunction) {
		String s = null;
		switch (conjunction) {
		    case And :
		    	s = "AND";
		    	break;
		    case Or :
		    	s =  "OR";
		    	break;
		    default :
		}
		// Conjunctions other than And and Or give null, and callers then write none.
		return (s != null) ? s.toLowerCase() : null; 
	}
    
	public static String getFormatedValue(String type, String value) {
		// Example: "O'Neil" on a String field gives 'O''Neil', and "12" on a long field gives 12l.
		value = numberFormatter(type, value);
		// quotes inside a string literal are doubled so the value cannot end the literal
		if (isCharType(type))
			return "'" + (value != null ? value.replace("'", "''") : value) + "'";
		// other values are written as numeric or boolean literals only
		return isLiteral(value) ? value : null;
	}

	private static boolean isLiteral(String value) {
		if (value == null)
			return false;
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
			return true;
		// One trailing l or L is accepted because numberFormatter appends l for long fields, so
		// "12l" is checked as "12".
		String number = (value.endsWith("l") || value.endsWith("L")) ? value.substring(0, value.length() - 1) : value;
		try {
			new BigDecimal(number);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	static String numberFormatter(String type, String value) {
		// Type names are matched by suffix, lower-cased for long, double and float, so both
		// primitive and wrapper names match.
		if (type.toLowerCase().endsWith("long")) //long
			value = value + "l";
		else if (type.toLowerCase().endsWith("double")) //double
			value = parseNumber(value);
		else if (type.toLowerCase().endsWith("float")) //float
			value = parseNumber(value);
		else if (type.endsWith("BigDecimal")) //BigDecimal
			value = parseNumber(value);
		return value;
	}
	
	static String parseNumber(String value) {
		DefaultCurrencyFormatter format = new DefaultCurrencyFormatter();
		try {
			// On a parse failure or a null result the input comes back unchanged, and
			// getFormatedValue then decides whether it is a literal.
			Object o = format.parse("#", value);
			return (o != null)? String.valueOf(o): value;
		} catch (ParseException e) {
		}
		return value;
	}
    
	public static boolean isCharType(String type) {
		// Date and time types are written as quoted strings, like text.
		return type.endsWith("String") ||
			   type.endsWith("Date") ||
			   type.endsWith("Timestamp") ||
			   type.endsWith("Time");
	}

	
	/**
	 * Names are matched exactly and case-sensitively. Operators not listed, such as "=" or
	 * "BETWEEN", pass through getOperator unchanged.
	 */
	static String OperatorsMap[][] = new String[][] { 
		{"STARTSWITH", "LIKE" },
		{"ENDSWITH", "LIKE" },
		{"CONTAINS", "LIKE" }, 
		{"DOESNOTCONTAIN", "NOT LIKE" },
		{"ONORAFTER", ">=" },
		{"ONORBEFORE", "<=" }, 
		{"AFTER", ">" },
		{"BEFORE", "<" }, 
		{"ISBLANK", "IS NULL" },
		{"ISNOTBLANK", "IS NOT NULL" },
		{"NOTBETWEEN", "NOT BETWEEN" } ,
	};
	
	public static String getOperator(String type) {
		for (int i= 0; i < OperatorsMap.length; i++)
			if (type.equals(OperatorsMap[i][0]))
				return OperatorsMap[i][1];
		return type;
	}
	/**
	 * Create JPQL order by statement from SortCriteria object.
	 *
	 * @param clz Java bean class that corresponds to a table, a view, or a stored query
	 * in a database; 
	 * @param alias jpql query alias name
     * @param criteria SortCriteria object that defines the sort items for a JPQL query 
	 * @return String return the order by clause, or null if the SortCriteria object is null
     * or no sort item matches a field of the bean class.
     */
	public static String getOrderBy(Class clz,String alias,SortCriteria criteria ) {
		if (criteria == null || criteria.getSortItems() == null )
			return null;
        boolean bFirstItem = true;
		StringBuffer orderBy = new StringBuffer();
		for (SortItem item:criteria.getSortItems()) {
		    // Blank attribute names and names not declared on clz are skipped. Each item ends with
		    // a space, e.g. "o.name asc , o.sal desc ".
		    if (item.getAttributeName() == null || item.getAttributeName().isEmpty())
		            continue;
			try {
				Field f = clz.getDeclaredField(item.getAttributeName());
                if (!bFirstItem)
                    orderBy.append(", ");
				orderBy.append(alias +"." + f.getName());
				orderBy.append(" " + (item.isDescending() ? "DESC" : "ASC").toLowerCase() + " ");
                if (bFirstItem)
                    bFirstItem = false;
			} catch (NoSuchFieldException e) {
				//not a normal field
			}
		}
		 return  (orderBy.length() != 0) ? orderBy.toString() : null;
	}
}
