/*
 * Tests for QueryFilter, checked only through its public results. A filter is built from an
 * attribute, a comparator (an int code or a string such as "CP" or "==") and a value. It is then
 * rendered with toSQLString, tested against a value with check, or filled from text with parse.
 */
package com.sap.ip.mmr.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueryFilterTest
{
	@Test
	public void rendersEachComparatorAsSQL()
	{
		// The array order is the int comparator order: code i must render as operators[i], so code
		// 0 is "=" and code 7 is "NOT LIKE".
		String[] operators = {"=", "!=", "<", ">", "<=", ">=", "LIKE", "NOT LIKE"};
		for (int i = 0; i < operators.length; i++)
		{
			assertEquals("a " + operators[i] + " 'v'", new QueryFilter("a", i, "v").toSQLString());
		}
	}

	@Test
	public void rendersComparatorStringsWildcardsAndQuotes()
	{
		// In LIKE output '?' becomes '_' and '*' becomes '%', so "J?h*" renders as 'J_h%';
		// comparator strings are read case-insensitively, as "not like" shows.
		assertEquals("name LIKE 'J_h%'", new QueryFilter("name", "CP", "J?h*").toSQLString());
		assertEquals("name NOT LIKE 'Jo%'", new QueryFilter("name", "not like", "Jo*").toSQLString());
		// A single quote in the value is doubled inside the SQL literal, so O'Neil renders as
		// 'O''Neil'.
		assertEquals("name = 'O''Neil'", new QueryFilter("name", "==", "O'Neil").toSQLString());
		// an unknown comparator string leaves EQ
		assertEquals("name = 'Jo*'", new QueryFilter("name", "~", "Jo*").toSQLString());
	}

	@Test
	public void checksEachComparator()
	{
		assertTrue(new QueryFilter("a", IQueryFilter.COMPARATOR_EQ, "b").check("b"));
		assertFalse(new QueryFilter("a", IQueryFilter.COMPARATOR_EQ, "b").check("c"));
		assertTrue(new QueryFilter("a", IQueryFilter.COMPARATOR_NE, "b").check("c"));
		assertFalse(new QueryFilter("a", IQueryFilter.COMPARATOR_NE, "b").check("b"));
		assertTrue(new QueryFilter("a", IQueryFilter.COMPARATOR_LT, "b").check("a"));
		assertFalse(new QueryFilter("a", IQueryFilter.COMPARATOR_LT, "b").check("b"));
		assertTrue(new QueryFilter("a", IQueryFilter.COMPARATOR_GT, "b").check("c"));
		assertFalse(new QueryFilter("a", IQueryFilter.COMPARATOR_GT, "b").check("b"));
		assertTrue(new QueryFilter("a", IQueryFilter.COMPARATOR_LE, "b").check("b"));
		assertFalse(new QueryFilter("a", IQueryFilter.COMPARATOR_LE, "b").check("c"));
		assertTrue(new QueryFilter("a", IQueryFilter.COMPARATOR_GE, "b").check("b"));
		assertFalse(new QueryFilter("a", IQueryFilter.COMPARATOR_GE, "b").check("a"));
		// CP and NP are opposites: "b*" matches "bc", so CP passes and NP fails; for "cb" it is
		// the other way round.
		assertTrue(new QueryFilter("a", IQueryFilter.COMPARATOR_CP, "b*").check("bc"));
		assertFalse(new QueryFilter("a", IQueryFilter.COMPARATOR_CP, "b*").check("cb"));
		assertFalse(new QueryFilter("a", IQueryFilter.COMPARATOR_NP, "b*").check("bc"));
		assertTrue(new QueryFilter("a", IQueryFilter.COMPARATOR_NP, "b*").check("cb"));
	}

	@Test
	public void patternMatchesTheWholeValueWithWildcardsAndEscape()
	{
		QueryFilter any = new QueryFilter("name", "CP", "Jo*");
		assertTrue(any.check("John"));
		assertTrue(any.check("Jo"));
		// Matching is case-sensitive and covers the whole value, so "jo" and "AJo" both fail for
		// "Jo*".
		assertFalse(any.check("jo"));
		assertFalse(any.check("AJo"));
		assertTrue(new QueryFilter("name", "CP", "J%n").check("John"));
		assertTrue(new QueryFilter("name", "CP", "J?hn").check("John"));
		assertFalse(new QueryFilter("name", "CP", "J?hn").check("Jhn"));
		// The Java literal is 100\%, so the escape makes '%' literal and only the exact text
		// "100%" matches.
		assertTrue(new QueryFilter("name", "CP", "100\\%").check("100%"));
		assertFalse(new QueryFilter("name", "CP", "100\\%").check("1000"));
		// other characters match only themselves
		assertFalse(new QueryFilter("name", "CP", "a.c").check("abc"));
	}

	@Test
	public void parseFillsAttributeComparatorAndValue()
	{
		QueryFilter filter = new QueryFilter();
		// The outer parentheses are dropped before the attribute, comparator and value are read.
		filter.parse("(age >= 30)");
		assertEquals("age", filter.getAttribute());
		assertEquals(IQueryFilter.COMPARATOR_GE, filter.getComparator());
		assertEquals("30", filter.getValue());
		// The same filter is parsed again and its fields are overwritten. The two-word comparator
		// maps to NP, and the rest of the text, space included, stays one value.
		filter.parse("name NOT LIKE Jo Smith*");
		assertEquals(IQueryFilter.COMPARATOR_NP, filter.getComparator());
		assertEquals("Jo Smith*", filter.getValue());
	}
}
