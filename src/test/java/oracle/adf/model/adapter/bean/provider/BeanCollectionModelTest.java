/*
 * Tests a paging collection model by subclassing it with a model over the numbers 0 to total-1
 * that fills a page only when the base class reports that the current page has no rows yet. Each
 * fill appends up to 25 numbers, continuing from where the previous fill stopped, and counts
 * itself in mLoads. The tests then check lazy loading during iteration, page blocks that drop
 * earlier pages, navigation that wraps, and a refresh that empties the model.
 */
package oracle.adf.model.adapter.bean.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class BeanCollectionModelTest
{
    /** A caller's model over the numbers 0..total-1, which loads a page when it is asked for one. */
    static class NumberModel extends BeanCollectionModel<Integer>
    {
        /**
         * Next number to hand out; it only moves forward, so each fill continues where the last
         * one stopped.
         */
        private int mNext;
        private final int mTotal;
        /**
         * Number of fills so far, which the tests use to see how many pages were actually loaded.
         */
        private int mLoads;

        NumberModel(int total, int pageSize)
        {
            mTotal = total;
            setPageSize(pageSize);
            setRowCount(total);
            // Loads the first page at once, which is why a new model already reports one load.
            getCollection();
        }

        @Override
        public Collection<Integer> getCollection()
        {
            Collection<Integer> page = super.getCollection();
            // A null from the base class means the current page has no rows yet; any other result
            // is returned without loading.
            if (page == null)
            {
                List<Integer> rows = new ArrayList<Integer>();
                // Stops at 25 rows or at mTotal, so 60 rows come out as pages of 25, 25 and 10.
                for (int i = 0; i < 25 && mNext < mTotal; i++)
                    rows.add(mNext++);
                mLoads++;
                // Hands the rows to the base model, so a later request for the same page finds
                // them and does not load again.
                addCollection(rows);
                page = rows;
            }
            return page;
        }
    }

    private static List<Integer> readAll(NumberModel model)
    {
        List<Integer> read = new ArrayList<Integer>();
        // The for-each uses the model's own iterator, which moves through the pages and calls
        // getCollection as each page is reached.
        for (Integer i : model)
            read.add(i);
        return read;
    }

    @Test
    public void iterationLoadsEachPageWhenItIsReached()
    {
        NumberModel model = new NumberModel(60, 25);
        assertEquals(1, model.mLoads);
        List<Integer> read = readAll(model);
        assertEquals(60, read.size());
        assertEquals(Integer.valueOf(59), read.get(59));
        // One load from the constructor and one each for pages 1 and 2 gives 3.
        assertEquals(3, model.mLoads);
        assertEquals(2, model.getPageIndex());
        assertEquals(25, model.getFetchSize());
        assertEquals(3, model.getPageCount());
        // The last page holds 60 - 50 = 10 rows.
        assertEquals(10, model.getCollection(2).size());
    }

    @Test
    public void pageBlocksDropTheLoadedRows()
    {
        NumberModel model = new NumberModel(60, 25);
        // With a block of 2, the test still expects all 60 values, but page 1 is dropped and the
        // index is back at 0 after reading.
        model.setPageBlock(2);
        List<Integer> read = readAll(model);
        assertEquals(60, read.size());
        assertEquals(Integer.valueOf(50), read.get(50));
        assertEquals(0, model.getPageIndex());
        assertNull(model.getCollection(1));
    }

    @Test
    public void navigationMovesBetweenPages()
    {
        NumberModel model = new NumberModel(101, 25);
        // 101 rows at 25 per page need ceil(101 / 25) = 5 pages.
        assertEquals(5, model.getPageCount());
        assertFalse(model.hasPreviousPage());
        assertTrue(model.hasNextPage());
        model.nextPage();
        assertEquals(1, model.getPageIndex());
        assertTrue(model.hasPreviousPage());
        model.previousPage();
        model.previousPage();
        assertEquals(0, model.getPageIndex());
        model.lastPage();
        assertEquals(4, model.getPageIndex());
        assertFalse(model.hasNextPage());
        // Going past the last page wraps around to page 0.
        model.nextPage();
        assertEquals(0, model.getPageIndex());
        model.lastPage();
        model.firstPage();
        assertEquals(0, model.getPageIndex());

        // a page under an index beyond the small boxed integers stays after a collection
        NumberModel wide = new NumberModel(1000, 1);
        wide.lastPage();
        wide.addCollection(new ArrayList<Integer>());
        System.gc();
        assertEquals(0, wide.getCollection(999).size());

        // After a refresh, the model reports no rows and no pages, and its iterator is empty.
        model.refresh();
        assertEquals(0, model.size());
        assertEquals(0, model.getPageCount());
        assertNull(model.getCollection(0));
        assertFalse(model.iterator().hasNext());
    }
}
