/*
 * Builds a search criteria, wraps it in an outer criteria, and adds a descending sort on sal. The
 * search criteria holds one AND group of two items: ename starting with K, and sal between 1000
 * and 2500.5. Both criteria are turned into JPQL fragments for the alias e and set on a JPQLEntity
 * over Emp's findAll named query. The program then prints the full statement and its count
 * statement.
 */
package example;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

import oracle.adf.model.adapter.bean.jpa.JPQLEntity;
import oracle.adf.model.adapter.bean.jpa.JPQLUtils;
import oracle.binding.criteria.SearchConjunction;
import oracle.binding.criteria.SearchCriteria;
import oracle.binding.criteria.SearchCriteriaItem;
import oracle.binding.criteria.SearchCriteriaItemsGroup;
import oracle.binding.criteria.SortCriteria;
import oracle.binding.criteria.SortItem;

/**
 * The library's example: builds the JPQL statement of an entity's named query from a search
 * criteria and a sort criteria, and prints it.
 */
public class JPQLExample
{
    @Entity(name = "Emp")
    @NamedQuery(name = "Emp.findAll", query = "SELECT e FROM Emp e WHERE e.sal > 0")
    public static class Emp
    {
        @Id
        long empno;
        String ename;
        double sal;
    }

    public static void main(String[] args) throws Exception
    {
        SearchCriteriaItemsGroup group = new SearchCriteriaItemsGroup(SearchConjunction.And);
        group.getSearchCriteriaItems().add(new SearchCriteriaItem("ename", "STARTSWITH", SearchConjunction.And, "K"));
        group.getSearchCriteriaItems().add(new SearchCriteriaItem("sal", "BETWEEN", SearchConjunction.And, "1000", "2500.5"));
        // The item group sits in an inner criteria inside the outer one, the same two-level
        // nesting the tests build.
        SearchCriteria inner = new SearchCriteria(SearchConjunction.And);
        inner.getSearchGroups().add(group);
        SearchCriteria criteria = new SearchCriteria(SearchConjunction.And);
        criteria.getSearchGroups().add(inner);

        SortCriteria sort = new SortCriteria();
        // true sorts descending, so this becomes e.sal desc.
        sort.getSortItems().add(new SortItem("sal", true));

        // The query name leaves out the Emp. prefix that the NamedQuery carries.
        JPQLEntity entity = new JPQLEntity(Emp.class.getName(), "findAll");
        entity.setFilter(JPQLUtils.getFilter(Emp.class, "e", criteria));
        entity.setOrderBy(JPQLUtils.getOrderBy(Emp.class, "e", sort));
        System.out.println(entity.getQueryStmt());
        System.out.println(entity.getQueryStmtCount());
    }
}
