package oracle.adf.model.adapter.bean.jpa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import oracle.adfinternal.model.adapter.bean.BeanDCUtils;
import oracle.jbo.common.JBOClass;

/**
 * <p>The JPQLEntity class uses to parse the associated javax.persistence.Entity class with a named 
 * JPQL query, including the metadata of the entity class as well as JPQL operators. The result
 * of parsing will be used to construct a new JPQL query from the basic query with user input 
 * filter conditions, orderby clause, groupby clause, and having clause of a search criteria for
 * querying the data from JPA entity. </p>
 */
public class JPQLEntity implements JPQLConstants{
	/**
	 * The class is taken from the name given to the constructor; every other field stays unset
	 * until a named query has been parsed.
	 */
	Class _entityClass;
	String _entityName;
	String _aliasName;
	
	boolean _isEntity;
	
	private String _filter;
	
	private String _orderBy;
	private String _groupBy;
	private String _having;
    
    /**
     * Bit set of the clauses found in the named query, built by initNamedQueryMap. It is zero
     * until then, so getBaseQuery returns an empty string before parsing.
     */
    private int _queryOperator;
	
	private final List<NamedQuery> _namedQueryList = new ArrayList<NamedQuery>();
	
	private final static String PATTERN_SELECT_FROM = "SELECT|FROM";
	private final static String PATTERN_SELECT_DISTINCT_FROM = "SELECT|FROM|DISTINCT";
	private final static String PATTERN_JOIN = "SELECT|FROM|DISTINCT|JOIN";
	private final static String PATTERN_INNER_JOIN = "SELECT|FROM|DISTINCT|(INNER JOIN)";
	private final static String PATTERN_LEFT_JOIN = "SELECT|FROM|DISTINCT|(LEFT JOIN)";
	private final static String PATTERN_LEFT_OUTER_JOIN = "SELECT|FROM|DISTINCT|(LEFT OUTER JOIN)";
	private final static String PATTERN_ORDER_BY = "(ORDER BY)";
	private final static String PATTERN_GROUP_BY = "(GROUP BY)";
	private final static String PATTERN_HAVING = "HAVING";
	private final static String PATTERN_IN = "(IN )|( IN)|( IN )";
    
    //mapping for base jpql statement, store the jpql pattern and operators when parsing
    private Map<String, String> _namedMap = new HashMap<String, String>(); 
	
	/**
	 * Keys of _namedMap. The filter, group by, having and order by values keep their leading
	 * keyword, e.g. "WHERE e.sal > 0" or "order by e.name".
	 */
	private static String QUERY = "_query";
	private static String QUERY_FILTER = "_filter";
	private static String QUERY_JOIN = "_join";
	private static String QUERY_GROUP_BY = "_groupBy";
	private static String QUERY_HAVING = "_having";
	private static String QUERY_ORDER_BY = "_orderBy";
	/**
	 * One bit per clause: SELECT 1, WHERE 2, GROUP_BY 4, HAVING 8, ORDER_BY 16, IN 32, JOIN 64,
	 * LEFT_JOIN 128. INNER_JOIN shares the JOIN bit and LEFT_OUTER_JOIN shares the LEFT_JOIN bit,
	 * so isQueryOperator cannot tell either pair apart.
	 */
	private static final int SELECT         = 1;
	private static final int WHERE    		= SELECT << 1;
    private static final int GROUP_BY       = WHERE << 1;
    private static final int HAVING         = GROUP_BY << 1;
    private static final int ORDER_BY       = HAVING << 1;
    private static final int IN             = ORDER_BY << 1;           
	private static final int JOIN			= IN  << 1;
	private static final int INNER_JOIN 	= JOIN;
	private static final int LEFT_JOIN      = INNER_JOIN << 1;
	private static final int LEFT_OUTER_JOIN= LEFT_JOIN;
	
	
	public JPQLEntity(String className) throws ClassNotFoundException {
		_entityClass = JBOClass.forName(className);
		Entity entity = (Entity) _entityClass.getAnnotation(Entity.class);
		if (entity != null) {
			_isEntity = true;
			_entityName = !entity.name().isEmpty() ? entity.name(): BeanDCUtils.getShortName(className);        
            NamedQueries nqs = (NamedQueries) _entityClass.getAnnotation(NamedQueries.class);
			// @NamedQueries takes precedence. A single @NamedQuery is read only when @NamedQueries
			// is absent.
			if (nqs != null)
				for (NamedQuery nq : nqs.value())
					_namedQueryList.add(nq);
			else {
				NamedQuery nq = (NamedQuery) _entityClass.getAnnotation(NamedQuery.class);
				if (nq != null)
					_namedQueryList.add(nq);
			}
		}
	}
	
	public JPQLEntity(String className, String namedQuery) throws ClassNotFoundException {
		this(className);
		initNamedQuery(namedQuery);
	}
	
	/**
	 * Find the named query string by the query name in the entity class
	 * 
	 * @param name
	 * @return
	 */
	public String findNamedQuery(String name) {
		// The first match in annotation order wins. The requested name matches when it ends with
		// the query's short name, either as written or capitalized.
		for (NamedQuery nq :_namedQueryList) {
			String sname = BeanDCUtils.getShortName(nq.name());
			if (name.endsWith(BeanDCUtils.capitalize(sname)) || name.endsWith(sname))
				return nq.query();
		}
		return null;
	}
    
    /**
     * Set the filter expression from ViewCriteria filter item, without the leading WHERE
     * @param filter
     */
    public void setFilter(String filter) {
        _filter = filter;
    }
    
    /**
     * Set the orderby expression from the viewcriteria sortitem, without the leading ORDER BY
     * @param orderBy
     */
    public void setOrderBy(String orderBy) {
         _orderBy = orderBy;
    }
    
    /**
     * Set the groupby expression from the viewcriteria, without the leading GROUP BY
     * @param groupBy
     */
    public void setGroupBy(String groupBy) {
          _groupBy = groupBy;
    }
    
    /**
     * Set the having expression from the viewcriteria, without the leading HAVING
     * @param having
     */
    public void setHaving(String having) {
        _having = having;
    }
    
    /**
     * Get the base named query jpql statement
     * @return
     * 
     */
	public String getBaseQuery() {
		// One trailing comma left on the select part is dropped.
		if ((isQueryOperator(SELECT)) && (_namedMap.get(QUERY) != null)) {
            int len =  _namedMap.get(QUERY).length();
            if (_namedMap.get(QUERY).charAt(len-1) == ',')
                return _namedMap.get(QUERY).substring(0,len-1);
            else
                return _namedMap.get(QUERY);
		}
        return "";
	}
	
	public String getJoin() {
		String operator = _namedMap.get(QUERY_JOIN);
		return (operator != null) ? operator : "";
	}
    
    public String getBaseFilter() {
        // The stored filter keeps its leading WHERE, because the WHERE bit is set only when the
        // filter starts with that word.
        return isQueryOperator(WHERE) ? _namedMap.get(QUERY_FILTER) : "";
    }
    
    /**
     * Get the JPQL statement base on the basic query and the filter items from 
     * search viewcriteria object. 
     *  
     * 
     * @return
     */
	public String getQueryStmt() {
		return getBaseQuery() + this.buildClause(true);
	}
    
    /**
     * Example: "SELECT e FROM Emp e" tokenizes to ["e", "Emp e"] and becomes "select count(e) from
     * Emp e". "SELECT DISTINCT e.dept FROM Emp e" becomes "select count(distinct e.dept) from Emp
     * e", and only the first selected item is counted. Any other token count keeps the base query
     * unchanged.
     */
    public String getQueryStmtCount() {
        String qry = getBaseQuery();
        String[] s2 = tokenize(qry, PATTERN_SELECT_FROM);
        if (s2.length > 0 && s2.length == 2) {
            qry = "SELECT".toLowerCase();
            if (s2[0].toUpperCase().startsWith("DISTINCT")) { //count(distinct ) clause if query statement uses 'distinct' 
                String[] s3 = tokenize(s2[0], "DISTINCT|,");
                qry += (" count(distinct "+ s3[0]+ ") ");
                qry += ("FROM".toLowerCase() + " " + s2[1]);
            } else {
                qry += (" count(" + this._aliasName + ") ");
                qry += ("FROM".toLowerCase() + " " + s2[1]);
            }
        }
        return qry +  buildClause(false);
    }

    boolean isQueryOperator(int mod) {
        return ((mod & _queryOperator) != 0);
    }
    
    /**
     * Tokenize the jpql statement with regex pattern
     * @param jpqlStmt
     * @param regex
     * @return token list
     */
     public String[] tokenize(String jpqlStmt, String regex) {
        List<String> list = new ArrayList<String>();
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // The split is case-insensitive and empty tokens are dropped, so a leading separator gives
        // no empty first token. "SELECT e FROM Emp e" split on SELECT|FROM yields ["e", "Emp e"].
        String[] tokens = p.split(jpqlStmt);
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();
            if (token.length() > 0)
                list.add(token);
        }
        return list.toArray(new String[list.size()]);
    }
    
    /**
     * Construct the JPQL statement with user input filtering, groupby, having and orderby parameters for the 
     * specified JPQL query operators.
     * 
     * user input filter is connected by 'AND' with the base filter from named query 
     * 
     * The user input orderby and group by will be appended to the attribute orderby and
     * groupby from named query.
     * 
     * The user input having will be appended to the having clause from named query and 
     * separated by ',' 
     * 
     * @return
     */
	String buildClause(boolean withOrderBy) {
		// Clauses are appended in the order JPQL requires: where, then group by with having, then
		// order by. When the named query has its own WHERE, a non-empty user filter is joined to it
		// with "and" as one bracketed term. Otherwise "where" is added only for a non-empty user filter.
		// The count statement leaves the order by out.
		StringBuffer buf = new StringBuffer();
		if (isQueryOperator(WHERE)) {
            buf.append(" " + getBaseFilter());
            if ((_filter != null) && !_filter.isEmpty())
                buf.append(" " + "AND".toLowerCase() + " (" + _filter + ")");
		} else if ((_filter != null) && !_filter.isEmpty())
			buf.append(" " + "WHERE".toLowerCase() + " " + _filter);
		if (isQueryOperator(GROUP_BY) || ((_groupBy != null) && !_groupBy.isEmpty()))
			buf.append(" " + getGroupBy());
		if (withOrderBy && (isQueryOperator(ORDER_BY) || ((_orderBy != null) && !_orderBy.isEmpty())))
			buf.append(" " + getOrderBy());
		return buf.toString();
	}
	
	Class getEntityClass() {
		return _entityClass;
	}
	
	String getEntityName() {
		return _entityName;
	}
	
	String getAliasName() {
		return _aliasName;
	}
	
	/**
	 * Get the order by clause for the jpql query, appending the order by clause input from user
	 * @return
	 */
	public String getOrderBy() {
		// The named query's ordering comes first. For example, "order by e.name" plus "e.sal desc"
		// gives "order by e.name, e.sal desc".
		String operator = _namedMap.get(QUERY_ORDER_BY);
		if (_orderBy != null) {
			if (!_orderBy.isEmpty() && (operator != null)) {
				operator += (", " + _orderBy);
			} else if (!_orderBy.isEmpty())
				operator = "ORDER BY".toLowerCase() + " " + _orderBy;
		}
		return (operator != null) ? operator : "";
	}
	
    /**
     * Get the group by clause for the jpql query, appending the group by clause input from user
     * and the having clause
     * @return string
     */ 
	public String getGroupBy() {
		String operator = _namedMap.get(QUERY_GROUP_BY);
		if (_groupBy != null) {
			if (!_groupBy.isEmpty() && (operator != null) ) {
				operator += (", " + _groupBy);
			} else if (!_groupBy.isEmpty() )
				operator =  "GROUP BY".toLowerCase() + " " + _groupBy;
            
		}
		// HAVING is appended after the group by text because JPQL only allows it to follow GROUP
		// BY.
		if ((isQueryOperator(GROUP_BY) && isQueryOperator(HAVING)) ||
            ((_having != null) && !_having.isEmpty() )) {
			operator += (" " + this.getHaving());    
		}
		return (operator != null) ? operator : "";
	}
	
    /**
     * Get the having clause for the jpql query, appending the having clause input from user.
     * The having clause must follow the groupby clause in the jpql statement.
     * @return string
     */ 
	public String getHaving() {
		String operator = _namedMap.get(QUERY_HAVING);
		if (_having != null) {
			if (!_having.isEmpty() && (operator != null) ) {
				operator += (", " + _having);
			} else if (!_having.isEmpty() )
				operator =  "HAVING".toLowerCase() + " " + _having;
		}
		return (operator != null) ? operator : "";
	}
	
	boolean isEntity() {
		return _isEntity;
	}
	
	boolean isDistinct(String query) {
		return isPattern("DISTINCT", query);
	}
	
	boolean isSelect(String query) {
		return isPattern("SELECT", query);
	}
	
	boolean isFrom(String query) {
		return isPattern("FROM", query);
	}
	
	boolean isWhere(String query) {
		return isPattern("WHERE", query);
	}
	
	boolean isJoin(String query) {
		return isPattern("JOIN", query);
	}
	
	boolean isInnerJoin(String query) {
		return isPattern("INNER JOIN", query);
	}
	
	boolean isInJoin(String query) {
		return isPattern(PATTERN_IN, query);
	}
	
	boolean isLeftJoin(String query) {
		return isPattern("LEFT JOIN", query);
	}
	
	boolean isLeftOuterJoin(String query) {
		return isPattern("LEFT OUTER JOIN", query);
	}
	
	boolean isOrderBy(String query) {
		return isPattern(PATTERN_ORDER_BY, query);
	}
	
	boolean isGroupBy(String query) {
		return isPattern(PATTERN_GROUP_BY, query);
	}
	
	boolean isHaving(String query) {
		return isPattern(PATTERN_HAVING, query);	
	}
	
	/**
	 * This uses find, so the pattern matches anywhere in the text, ignoring case. "JOIN" is also
	 * found inside "LEFT JOIN".
	 */
	boolean isPattern(String regex, String input) {
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(input);
		return m.find();
	}

	/**
	 * Init the mapping array for storing the jpql elements from named query, e.g select,
     * join, group by, order by, having filter.
	 * @param namedQuery
	 */
	void initNamedQuery(String namedQuery) {
		String q = findNamedQuery(namedQuery);
        
		// Nothing is parsed unless the class is an entity and the named query exists. In that case
		// the operator bits stay zero.
		if (isEntity() && q != null)   {
			String[] qs = _split(q);
			if (qs.length == 2) { //select statement
				_namedMap.put(QUERY, qs[0]);
                // initFilter returns true when it has already stored the filter after splitting
                // off group by or order by. Only otherwise is the whole predicate stored here.
                if (!this.initFilter(qs[1])) //filter clause? Don't need to check orderby here
                    _namedMap.put(QUERY_FILTER,qs[1]);
				String join = _getJoin(qs[0]);
				if (join != null && !join.isEmpty())
					_namedMap.put(QUERY_JOIN,join);           
			} else {
                // Without a WHERE the whole query is parsed here. "SELECT e FROM Emp e ORDER BY
                // e.name" gives the query "SELECT e FROM Emp e" and the order by "order by
                // e.name".
                this.initFilter(q);
			}
            initNamedQueryMap();         
		}
		
	}
    
    /**
     * Get the clause starting with the operator WHERE/ORDER BY/GROUP BY
     * @param stmt
     * @return true if a group by or order by clause was found
     */
    boolean initFilter(String stmt) {
        // Trailing clauses are split off in JPQL order. Example: "WHERE e.sal > 0 GROUP BY e.dept
        // HAVING count(e) > 1 ORDER BY e.dept" stores the filter "WHERE e.sal > 0", "group by
        // e.dept", "having count(e) > 1" and "order by e.dept".
        boolean found = false;
        String[] token = null;
        String name = null;
        String by = null;
        // The leading word chooses the key for the text before the clauses: a leading WHERE stores
        // it as the filter, a leading SELECT as the query.
        String operation = this._getFirstToken(stmt);
        if (operation != null) {
            operation = operation.toUpperCase();
            if (operation.startsWith("WHERE"))
                name = QUERY_FILTER;
            else if (operation.startsWith("SELECT")) //query statement
                name = QUERY;
            if (this.isGroupBy(stmt)) {
                token = tokenize(stmt, PATTERN_GROUP_BY);
                if (this.isOrderBy(token[1])) {
                    String[] groupBy = this.tokenize(token[1], PATTERN_ORDER_BY);
                    _namedMap.put(QUERY_ORDER_BY, "ORDER BY".toLowerCase() + " " + groupBy[1]);
                    token[1] = groupBy[0];  
                }
                if (this.isHaving(token[1])) { //has named having
                    String[] groupBy = tokenize(token[1], PATTERN_HAVING);
                    _namedMap.put(QUERY_HAVING, "HAVING".toLowerCase() + " " + groupBy[1]);
                    token[1] = groupBy[0];
                }
                by = QUERY_GROUP_BY;
                found = true;
            } else if (this.isOrderBy(stmt)) {
                token = this.tokenize(stmt, PATTERN_ORDER_BY);
                by = QUERY_ORDER_BY;
                found = true;
            }
            if (found) {
                _namedMap.put(name, token[0]); 
                if (token.length > 1 && by != null)
                    _namedMap.put(by, (by.equals(QUERY_GROUP_BY)? "GROUP BY":"ORDER BY").toLowerCase() + " " + token[1]); 
            } else { //neither orderby nor group by
                // A statement with neither clause is kept as the query only if no select part has
                // been stored yet.
                if (this._namedMap.get(QUERY) == null) { //neither select nor filter
                    _namedMap.put(QUERY, stmt);//treats it as query statement
                }
            }  
        }
        return found;
    }
 
    /*
     * Initialize the mapping for the operator of the jpql query 
     * 
     */
	void initNamedQueryMap() {
		// Bits are added with +=, so each bit must be added at most once, or it would carry into
		// the next bit. The JOIN check below keeps the shared INNER_JOIN bit from being added
		// twice.
		String s = _namedMap.get(QUERY); //select statement
		if (this.isSelect(s)) {
			// This is an assignment, not an addition, so it clears any earlier bits before the
			// others are added.
			_queryOperator = SELECT;
			_aliasName = _getAliasName(s);
			if (isInJoin(s))
				_queryOperator += IN;
		}
		s = _namedMap.get(QUERY_JOIN);
		if (s != null) {
			if (isInnerJoin(s))
				_queryOperator += INNER_JOIN;
			if (isLeftJoin(s))
				_queryOperator += LEFT_JOIN;
			if (isLeftOuterJoin(s))
				_queryOperator += LEFT_OUTER_JOIN;
            if (!this.isQueryOperator(INNER_JOIN) && !this.isQueryOperator(LEFT_JOIN) && 
                !this.isQueryOperator(LEFT_OUTER_JOIN))
				_queryOperator += JOIN;
		}
		
		if (_namedMap.containsKey(QUERY_GROUP_BY))
			_queryOperator += GROUP_BY;
		if (_namedMap.containsKey(QUERY_HAVING))
			_queryOperator += HAVING;
		if (_namedMap.containsKey(QUERY_ORDER_BY))
			_queryOperator += ORDER_BY;
        s = _namedMap.get(QUERY_FILTER);
		// The WHERE bit is set only when the stored filter's first word is WHERE.
		if ( s != null && this._getFirstToken(s).equalsIgnoreCase("WHERE"))
			_queryOperator += WHERE;
	}
	
	/*
	 * Split the jpql query into query select part and the filter part, 
	 *  the return string array has either one or two elements, the second element is the filter 
     *  that in predicate.
	 */
	private String[] _split(String qry) {
		// The entity name is used as a regex, and the query is split at its first occurrence. With
		// entity Emp, "SELECT e FROM Emp e WHERE e.sal > 0" gives ["SELECT e FROM Emp e", "WHERE
		// e.sal > 0"]. Without a WHERE the whole query comes back as one element.
		String[] qs = qry.split(this.getEntityName(), 2);
		if (qs.length == 2) { //query statement
			Pattern p = Pattern.compile("WHERE", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(qs[1]);
			if (m.find()) {
				qs[0] += (this.getEntityName() + " " +
						  qs[1].substring(0, m.start()).trim());
				qs[1] = qs[1].substring(m.start());
				return qs;
			} else
				return new String[] {qry}; //select statement without filter
		}
		return qs; //no from name
	}
	
	/*
     * Helper. Get first token from the stmt separated by blank ' ' or ','
	 */
    private String _getFirstToken(String stmt) {
		// Returns the text before the first space, cut again at the first comma: "e, d FROM" gives
		// "e". A null statement gives an empty string.
		String token = "";
		if (stmt != null) {
			stmt = stmt.trim();
			int index = stmt.indexOf(' ');
			if (index != -1) {
				String[] s2 = tokenize(stmt.substring(0,index), ",");
				token = s2[0];
			} else
				token = stmt;
		}
		return token;
	}
	
	/*
     * Get the alias name from the select statement
	 */
	private String _getAliasName(String stmt) {
		// Example: "SELECT e FROM Emp AS e" splits to ["e", "AS e"]. The AS is skipped by dropping
		// its two characters, which gives the alias "e".
		String[] s2 = tokenize(stmt, "select|(from "+this.getEntityName() +")");
		if (s2.length > 1) {
			String alias = _getFirstToken(s2[1]);
			return (alias.equalsIgnoreCase("AS"))? _getFirstToken(s2[1].substring(2)) : alias; 
		}
		return "";
	}
	
	/*
     * Get the operator JOIN clause from the select statement
	 */
	private String _getJoin(String stmt) {
		String[] s2 = null;
		String join = "";
		if (stmt != null) {
			// LEFT joins are tested before plain JOIN because the JOIN pattern is also found
			// inside them. "SELECT e FROM Emp e LEFT JOIN e.dept d" splits to ["e", "Emp e",
			// "e.dept d"] and gives "Emp e left join e.dept d". Any other token count gives an
			// empty string.
			if (this.isLeftJoin(stmt)) {
				s2 = tokenize(stmt,PATTERN_LEFT_JOIN);
				if (s2.length == 3)
					join =  s2[1] + " " + "LEFT JOIN".toLowerCase() + " " +s2[2];
			} else if (this.isLeftOuterJoin(stmt)) {
				s2 = tokenize(stmt,PATTERN_LEFT_OUTER_JOIN);
				if (s2.length == 3)
					join = s2[1] + " " + "LEFT OUTER JOIN".toLowerCase() + " " +s2[2];
			} else if (this.isJoin(stmt)) {
				s2 = tokenize(stmt,PATTERN_JOIN);
				if (s2.length == 3)
					join = s2[1] + " " + "JOIN".toLowerCase() + " " +s2[2];
			} else if (this.isInnerJoin(stmt)) {
				s2 = tokenize(stmt,PATTERN_INNER_JOIN);
				if (s2.length == 3)
					join = s2[1]+ " "+ "INNER JOIN".toLowerCase() + " " +s2[2];
			}
		}
		return join;
	}

}
