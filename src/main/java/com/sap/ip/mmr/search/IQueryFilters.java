package com.sap.ip.mmr.search;

import java.util.List;

public interface IQueryFilters extends List
{
	public static final int MODE_UNION = 0;
	public static final int MODE_JOIN = 1;

	/**
	 * 
	 * @return the mode of the filters. Depending on this, the filters will
	 * be joined by "AND" or "OR"
	 */
	public int getMode();
	
    public IQueryFilter createQueryFilter();
    
    public IQueryFilter createQueryFilter(String attribute, int comparator, String value);
    
    public IQueryFilter createQueryFilter(IQueryFilter queryFilter);
    
    public IQueryFilter createQueryFilter(String attribute, String comparator, String value);
    
    public void add(int index, IQueryFilter filter);
    
	/**
	 * Returns a SQL-syntax string.
	 */
	public String toSQLString();
	
	/**
	 * 
	 * @param attribute the name of the attribute
	 * @return the first item within the list of QueryFilter where the attribute matches 
	 */
	public IQueryFilter getFilter(String attribute);
    
    public void parse(String expression);
}
