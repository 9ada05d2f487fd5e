/*
 * Tests for QueryFilters, a list of filters and nested filter lists joined by one mode. Union mode
 * joins with OR and the default with AND, and each nested list is wrapped in parentheses. parse
 * builds the nesting from text.
 */
package com.sap.ip.mmr.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueryFiltersTest
{
	@Test
	public void joinsByModeAndNestsInParentheses()
	{
		QueryFilters union = new QueryFilters(IQueryFilters.MODE_UNION);
		union.add(union.createQueryFilter("age", IQueryFilter.COMPARATOR_LT, "20"));
		union.add(union.createQueryFilter("age", "GT", "60"));
		QueryFilters join = new QueryFilters();
		join.add(join.createQueryFilter("name", "==", "John"));
		join.add(union);
		// The nested union keeps its own OR inside parentheses, while the outer default list joins
		// with AND.
		assertEquals("name = 'John' AND (age < '20' OR age > '60')", join.toSQLString());
	}

	@Test(expected = RuntimeException.class)
	public void invalidModeThrows()
	{
		// A mode value of 2 is refused at construction.
		new QueryFilters(2);
	}

	@Test
	public void parseGivesNestedGroups()
	{
		QueryFilters filters = new QueryFilters();
		// parse wraps each term in its own group, so there are two elements, each an
		// IQueryFilters, and each is rendered in parentheses.
		filters.parse("name == John AND age > 30");
		assertEquals(2, filters.size());
		assertTrue(filters.get(0) instanceof IQueryFilters);
		assertEquals("(name = 'John') AND (age > '30')", filters.toSQLString());
		// getFilter looks inside the nested groups, since here no element is a plain filter.
		assertEquals("30", filters.getFilter("age").getValue());
		assertSame(filters.get(1), filters.toArray()[1]);
		QueryFilters union = new QueryFilters();
		// AND binds tighter than OR, so the last two terms form one group under the OR.
		union.parse("state == ORLANDO OR age > 30 AND city == Berlin");
		assertEquals("(state = 'ORLANDO') OR ((age > '30') AND (city = 'Berlin'))", union.toSQLString());
	}

	@Test
	public void getFilterFindsTheFirstForAnAttribute()
	{
		QueryFilters filters = new QueryFilters();
		filters.add(filters.createQueryFilter("name", "==", "John"));
		IQueryFilter first = filters.createQueryFilter("age", ">", "30");
		filters.add(first);
		filters.add(filters.createQueryFilter("age", "<", "60"));
		// With two filters on "age", the one added first is returned; an absent attribute gives
		// null.
		assertSame(first, filters.getFilter("age"));
		assertNull(filters.getFilter("city"));
	}
}
