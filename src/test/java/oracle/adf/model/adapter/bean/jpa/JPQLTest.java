/*
 * Checks how JPQLUtils turns search and sort criteria into JPQL filter and order-by fragments for
 * the alias e of the nested Emp entity. It also checks how JPQLEntity merges those fragments, and
 * GROUP BY, HAVING and ORDER BY set on it, into the clauses of Emp's named queries and their count
 * statements. The helpers build the two-level criteria nesting from groups of items, and filter
 * puts a single item alone in an AND group.
 */
package oracle.adf.model.adapter.bean.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import oracle.binding.criteria.SearchConjunction;
import oracle.binding.criteria.SearchCriteria;
import oracle.binding.criteria.SearchCriteriaItem;
import oracle.binding.criteria.SearchCriteriaItemsGroup;
import oracle.binding.criteria.SortCriteria;
import oracle.binding.criteria.SortItem;

import org.junit.Test;

public class JPQLTest
{
    /**
     * The fields give the tests a String, long, double, BigDecimal and int to format, and unknown
     * names such as nosuch are checked against them.
     */
    @Entity(name = "Emp")
    @NamedQueries({
        @NamedQuery(name = "Emp.findPaid", query = "SELECT e FROM Emp e WHERE e.sal > 0"),
        @NamedQuery(name = "Emp.byDept", query = "SELECT e.dept, count(e) FROM Emp e WHERE e.sal > 0 GROUP BY e.dept HAVING count(e) > 1 ORDER BY e.dept"),
        @NamedQuery(name = "Emp.sorted", query = "SELECT e FROM Emp e ORDER BY e.ename"),
        @NamedQuery(name = "Emp.joined", query = "SELECT e FROM Emp e JOIN e.manager m WHERE m.sal > 10"),
        @NamedQuery(name = "Emp.distinct", query = "SELECT DISTINCT e.dept, e.job FROM Emp e"),
        @NamedQuery(name = "Emp.perDept", query = "SELECT e.dept, count(e) FROM Emp e WHERE e.sal > 0 GROUP BY e.dept HAVING count(e) > 1")
    })
    static class Emp
    {
        String ename;
        long empno;
        double sal;
        BigDecimal bonus;
        int dept;
    }

    private static SearchCriteriaItem item(String name, String oper, SearchConjunction conj, Object... values)
    {
        return new SearchCriteriaItem(name, oper, conj, values);
    }

    /**
     * Puts the groups in an inner AND criteria inside an outer AND criteria.
     */
    private static SearchCriteria criteria(SearchCriteriaItemsGroup... groups)
    {
        SearchCriteria inner = new SearchCriteria(SearchConjunction.And);
        for (SearchCriteriaItemsGroup g : groups)
            inner.getSearchGroups().add(g);
        SearchCriteria top = new SearchCriteria(SearchConjunction.And);
        top.getSearchGroups().add(inner);
        return top;
    }

    private static SearchCriteriaItemsGroup group(SearchConjunction conj, SearchCriteriaItem... items)
    {
        SearchCriteriaItemsGroup g = new SearchCriteriaItemsGroup(conj);
        for (SearchCriteriaItem i : items)
            g.getSearchCriteriaItems().add(i);
        return g;
    }

    /**
     * Each assertion that uses this sees one item's translation alone inside its parentheses.
     */
    private static String filter(SearchCriteriaItem item)
    {
        return JPQLUtils.getFilter(Emp.class, "e", criteria(group(SearchConjunction.And, item)));
    }

    @Test
    public void filterAndOrderByBuildAStatementFromANamedQuery() throws Exception
    {
        // The conjunction on a later item or group joins it to the one before: sal's Or gives "or"
        // inside the first group, and the second group's Or joins it to the first with "or".
        SearchCriteria criteria = criteria(
            group(SearchConjunction.And, item("ename", "STARTSWITH", SearchConjunction.And, "K"),
                  item("sal", "BETWEEN", SearchConjunction.Or, "100", "200.5")),
            group(SearchConjunction.Or, item("dept", "=", SearchConjunction.And, 10)));
        SortCriteria sort = new SortCriteria();
        sort.getSortItems().add(new SortItem("ename", false));
        // A sort item on a field that Emp lacks is skipped, so only ename and sal reach the order
        // by.
        sort.getSortItems().add(new SortItem("nosuch", false));
        // false gives asc and true gives desc, each term followed by a space.
        sort.getSortItems().add(new SortItem("sal", true));

        JPQLEntity entity = new JPQLEntity(Emp.class.getName(), "findPaid");
        entity.setFilter(JPQLUtils.getFilter(Emp.class, "e", criteria));
        entity.setOrderBy(JPQLUtils.getOrderBy(Emp.class, "e", sort));
        // the filter is one term AND-ed to the named query's WHERE; the count leaves ORDER BY out
        assertEquals("SELECT e FROM Emp e WHERE e.sal > 0 and ((e.ename LIKE 'K%' or e.sal BETWEEN 100 and 200.5)"
                     + " or (e.dept = 10)) order by e.ename asc , e.sal desc ", entity.getQueryStmt());
        // The count puts lower-case select and from before the named query's WHERE text, which
        // keeps its case.
        assertEquals("select count(e) from Emp e WHERE e.sal > 0 and ((e.ename LIKE 'K%' or e.sal BETWEEN 100 and 200.5)"
                     + " or (e.dept = 10))", entity.getQueryStmtCount());
    }

    @Test
    public void filterItemsFollowTheirOperatorAndType()
    {
        // ENDSWITH on a string becomes LIKE with % before the value.
        assertEquals("(e.ename LIKE '%son')", filter(item("ename", "ENDSWITH", SearchConjunction.And, "son")));
        // CONTAINS puts % on both sides and doubles the quote inside the value, so o'b becomes
        // 'o''b'.
        assertEquals("(e.ename LIKE '%o''b%')", filter(item("ename", "CONTAINS", SearchConjunction.And, "o'b")));
        // ISBLANK takes no value and becomes IS NULL.
        assertEquals("(e.ename IS NULL)", filter(item("ename", "ISBLANK", SearchConjunction.And)));
        // A null operator on a string field gives a starts-with LIKE.
        assertEquals("(e.ename LIKE 'A%')", filter(item("ename", null, SearchConjunction.And, "A")));
        // The string 12 for a long field is written as the long literal 12l.
        assertEquals("(e.empno > 12l)", filter(item("empno", ">", SearchConjunction.And, "12")));
        // A null operator on a BigDecimal gives equality, and the value keeps its written scale
        // 1.50.
        assertEquals("(e.bonus = 1.50)", filter(item("bonus", null, SearchConjunction.And, "1.50")));
        // BETWEEN with a null upper value repeats the lower one, and NOTBETWEEN with a single
        // value does the same.
        assertEquals("(e.sal BETWEEN 100 and 100)", filter(item("sal", "BETWEEN", SearchConjunction.And, "100", null)));
        assertEquals("(e.sal NOT BETWEEN 100 and 100)", filter(item("sal", "NOTBETWEEN", SearchConjunction.And, "100")));
        // a later group whose items are all dropped leaves no conjunction behind
        assertEquals("(e.dept = 10)", JPQLUtils.getFilter(Emp.class, "e", criteria(
            group(SearchConjunction.And, item("dept", "=", SearchConjunction.And, 10)),
            group(SearchConjunction.Or, item("nosuch", "=", SearchConjunction.And, "1")))));
        // no field, no value, a value that is no literal, LIKE on a number
        assertNull(filter(item("nosuch", "=", SearchConjunction.And, "1")));
        assertNull(filter(item("ename", "=", SearchConjunction.And)));
        // Here the string for the long field is 1 or 1=1, which is no number, so it is not copied
        // into the statement.
        assertNull(filter(item("empno", "=", SearchConjunction.And, "1 or 1=1")));
        assertNull(filter(item("sal", "STARTSWITH", SearchConjunction.And, "1")));
        // A null search criteria gives a null filter, and a null sort criteria a null order by.
        assertNull(JPQLUtils.getFilter(Emp.class, "e", null));
        assertNull(JPQLUtils.getOrderBy(Emp.class, "e", null));
    }

    @Test
    public void namedQueryClausesAreKeptAndExtended() throws Exception
    {
        // The named query's GROUP BY, HAVING and ORDER BY come back with lower-case keywords and
        // their own text, before anything is set.
        JPQLEntity grouped = new JPQLEntity(Emp.class.getName(), "byDept");
        assertEquals("SELECT e.dept, count(e) FROM Emp e WHERE e.sal > 0 group by e.dept having count(e) > 1 order by e.dept",
                     grouped.getQueryStmt());
        // Each set clause is appended after the named query's own, joined by a comma: e.dept,
        // e.job in the group by and order by, and both conditions in the having.
        grouped.setGroupBy("e.job");
        grouped.setHaving("max(e.sal) > 2");
        grouped.setOrderBy("e.job");
        assertEquals("SELECT e.dept, count(e) FROM Emp e WHERE e.sal > 0 group by e.dept, e.job having count(e) > 1,"
                     + " max(e.sal) > 2 order by e.dept, e.job", grouped.getQueryStmt());

        // HAVING without ORDER BY still follows the whole group by
        JPQLEntity perDept = new JPQLEntity(Emp.class.getName(), "perDept");
        perDept.setGroupBy("e.job");
        perDept.setHaving("max(e.sal) > 2");
        assertEquals("SELECT e.dept, count(e) FROM Emp e WHERE e.sal > 0 group by e.dept, e.job having count(e) > 1,"
                     + " max(e.sal) > 2", perDept.getQueryStmt());

        JPQLEntity paid = new JPQLEntity(Emp.class.getName(), "findPaid");
        // An empty filter adds no "and", leaving the named query's statement unchanged.
        paid.setFilter("");
        assertEquals("SELECT e FROM Emp e WHERE e.sal > 0", paid.getQueryStmt());

        JPQLEntity sorted = new JPQLEntity(Emp.class.getName(), "sorted");
        sorted.setOrderBy("e.sal desc");
        // The set order by follows the named query's own sort term.
        assertEquals("SELECT e FROM Emp e order by e.ename, e.sal desc", sorted.getQueryStmt());

        JPQLEntity joined = new JPQLEntity(Emp.class.getName(), "joined");
        // getJoin gives the from clause with a lower-case join, while the count statement keeps
        // the query's JOIN and WHERE text.
        assertEquals("Emp e join e.manager m", joined.getJoin());
        assertEquals("select count(e) from Emp e JOIN e.manager m WHERE m.sal > 10", joined.getQueryStmtCount());

        // For a DISTINCT select of two paths, the count uses count distinct of the first path
        // only.
        assertEquals("select count(distinct e.dept) from Emp e",
                     new JPQLEntity(Emp.class.getName(), "distinct").getQueryStmtCount());
        // An unknown query name gives an empty statement.
        assertEquals("", new JPQLEntity(Emp.class.getName(), "unknown").getQueryStmt());
    }
}
