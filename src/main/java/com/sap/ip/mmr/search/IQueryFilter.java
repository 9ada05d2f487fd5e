package com.sap.ip.mmr.search;

public interface IQueryFilter
{
	public static final int COMPARATOR_EQ = 0;     // equal
	public static final int COMPARATOR_NE = 1;     // not equal
	public static final int COMPARATOR_LT = 2;     // less than
	public static final int COMPARATOR_GT = 3;     // greater than
	public static final int COMPARATOR_LE = 4;     // less or equal than
	public static final int COMPARATOR_GE = 5;     // greater or equal than
	public static final int COMPARATOR_CP = 6;     // contains pattern
	public static final int COMPARATOR_NP = 7;     // not contains pattern
	public static final char COMPARATOR_CP_CHARS = '*'; // any number of any characters
	public static final char COMPARATOR_CP_CHAR = '%';  // any number of any characters
	public static final char COMPARATOR_CP_CHARQ = '?';  // exactly 1 character
	public static final char COMPARATOR_CP_ESCAPE = '\\';	// escape character
	
	public static final int SORT_MODE_NONE = 0;
	public static final int SORT_MODE_ASCENDING = 1;
	public static final int SORT_MODE_DESCENDING = 2;
	
	
    /**
     * @return the comparator by which SN name and value are compared.
     */
    public int getComparator();
    
    /**
     * @return the comparator as an SQL operator string
     * @see IQueryFilter#getComparator()
     */
    public String getComparatorAsSQLString();
    
	
	/**
	 * Returns the SN value this query filter.
	 * @return The value as a string
	 */
	public String getValue();
	
	/**
	 * Returns the SN attribute of this query filter.
	 * @return The name of the attribute.
	 */
	public String getAttribute();
	
	/**
	 * Checks whether this query filter applies to the given value.
	 * @param value the value to be checked
	 * @return true if the value applies, false otherwise
	 */
	public boolean check(String value);
	
	public String toSQLString();
	
	/**
	 * Parses a string and fills all necessary variables
	 * @param expression
	 */
	public void parse(String expression);
}
