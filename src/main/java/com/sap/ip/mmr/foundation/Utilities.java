package com.sap.ip.mmr.foundation;

import java.util.UUID;
import java.util.regex.Pattern;

import com.sap.ip.mmr.search.IQueryFilter;

/**
 * Shared helpers for mof ids, qualified names and value patterns.
 */
public class Utilities
{
	private static final Utilities utilities = new Utilities();

	/**
	 * @return the one shared instance
	 */
	public static Utilities getUtilities()
	{
		return utilities;
	}

	/**
	 * @return a new mof id, never the same twice
	 */
	public String createMofId()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * @param qualifiedName the segments, e.g. {"Model","Tag"}
	 * @return the segments joined with '.', e.g. "Model.Tag"; the empty string for null
	 */
	public String encodeMmrQualifiedName(String[] qualifiedName)
	{
		return qualifiedName == null ? "" : String.join(".", qualifiedName);
	}

	/**
	 * Checks whether the whole value matches the pattern, case-sensitively. '*' and '%' match
	 * any number of characters, '?' exactly one, and '\' makes the next character literal.
	 */
	public boolean containsPattern(String value, String pattern)
	{
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			if (c == IQueryFilter.COMPARATOR_CP_ESCAPE && i + 1 < pattern.length())
			{
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			}
			else if (c == IQueryFilter.COMPARATOR_CP_CHARS || c == IQueryFilter.COMPARATOR_CP_CHAR)
			{
				regex.append(".*");
			}
			else if (c == IQueryFilter.COMPARATOR_CP_CHARQ)
			{
				regex.append('.');
			}
			else
			{
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
	}
}
