/*
 * Holds one search condition: an attribute name, a comparator code and a value, plus a sort mode.
 * Three static lookup tables, filled once by initialize(), translate comparator codes to and from
 * text: a symbol form ("==", "<", "LIKE"), a two-letter form ("EQ", "CP") and an SQL operator
 * form. The condition can be rendered as readable text or as an SQL predicate. check() tests a
 * string against it in memory. parse() reads one "attribute comparator value" clause back into the
 * fields.
 */
package com.sap.ip.mmr.search;

import com.sap.ip.mmr.foundation.Utilities;

public class QueryFilter implements IQueryFilter
{		
	private String attribute;
    /**
     * Stays COMPARATOR_EQ unless setComparator receives a code from 0 to 7, so a failed lookup
     * (-1) leaves the filter as an equality test.
     */
    private int comparator	= COMPARATOR_EQ;
    private String value;
    private int sortMode = SORT_MODE_NONE;
    
    // comparator strings
    private static String[] comparatorAsString1;
    /**
     * Static and shared by every instance; each array is indexed by the comparator or sort-mode
     * code, so its order must match the constants in IQueryFilter.
     */
    private static String[] comparatorAsString2;
    private static String[] comparatorAsSQLString;
    private static String[] sortModeAsString;
    
    public QueryFilter() { initialize(); }
    public QueryFilter(String attribute, int comparator, String value)
    {
    	this.setAttribute(attribute);
    	this.setComparator(comparator);
    	this.setValue(value);
    	initialize();
    }
    
    /**
     * An unknown comparator string gives -1 from getComparatorByString, which setComparator
     * ignores, so the filter falls back to COMPARATOR_EQ.
     */
    public QueryFilter(String attribute, String comparator, String value)
    {
    	this.setAttribute(attribute);
    	this.setComparator(QueryFilter.getComparatorByString(comparator));
    	this.setValue(value);
    	initialize();
    }
    
    /**
     * Only attribute, comparator and value are copied; the sort mode of the copy stays
     * SORT_MODE_NONE.
     */
    public QueryFilter(IQueryFilter queryFilter)
    {
    	this.setAttribute(queryFilter.getAttribute());
    	this.setComparator(queryFilter.getComparator());
    	this.setValue(queryFilter.getValue());
    	initialize();
    }
    
    public QueryFilter(String attribute, int comparator, String value, int sortMode)
    {
    	this.setAttribute(attribute);
    	this.setComparator(comparator);
    	this.setValue(value);
    	this.setSortMode(sortMode);
    	initialize();
    }
    
    /**
     * Synchronized so that concurrent first calls fill the shared tables once; every static lookup
     * calls it first, because the tables are null until then.
     */
    private static synchronized void initialize()
    {
        if (comparatorAsString1 == null)
        {
        	comparatorAsString1 = new String[8];
        	comparatorAsString1[QueryFilter.COMPARATOR_EQ] = "==";
        	comparatorAsString1[QueryFilter.COMPARATOR_NE] = "!=";
        	comparatorAsString1[QueryFilter.COMPARATOR_LT] = "<";
        	comparatorAsString1[QueryFilter.COMPARATOR_GT] = ">";
        	comparatorAsString1[QueryFilter.COMPARATOR_LE] = "<=";
        	comparatorAsString1[QueryFilter.COMPARATOR_GE] = ">=";
        	comparatorAsString1[QueryFilter.COMPARATOR_CP] = "LIKE";
        	comparatorAsString1[QueryFilter.COMPARATOR_NP] = "NOT LIKE";
        	
        	comparatorAsString2 = new String[8];
        	comparatorAsString2[QueryFilter.COMPARATOR_EQ] = "EQ";
        	comparatorAsString2[QueryFilter.COMPARATOR_NE] = "NE";
        	comparatorAsString2[QueryFilter.COMPARATOR_LT] = "LT";
        	comparatorAsString2[QueryFilter.COMPARATOR_GT] = "GT";
        	comparatorAsString2[QueryFilter.COMPARATOR_LE] = "LE";
        	comparatorAsString2[QueryFilter.COMPARATOR_GE] = "GE";
        	comparatorAsString2[QueryFilter.COMPARATOR_CP] = "CP";
        	comparatorAsString2[QueryFilter.COMPARATOR_NP] = "NP";
      }
        
        if (comparatorAsSQLString == null)
        {
        	comparatorAsSQLString = new String[8];
        	comparatorAsSQLString[QueryFilter.COMPARATOR_EQ] = "=";
        	comparatorAsSQLString[QueryFilter.COMPARATOR_NE] = "!=";
        	comparatorAsSQLString[QueryFilter.COMPARATOR_LT] = "<";
        	comparatorAsSQLString[QueryFilter.COMPARATOR_GT] = ">";
        	comparatorAsSQLString[QueryFilter.COMPARATOR_LE] = "<=";
        	comparatorAsSQLString[QueryFilter.COMPARATOR_GE] = ">=";
        	comparatorAsSQLString[QueryFilter.COMPARATOR_CP] = "LIKE";
        	comparatorAsSQLString[QueryFilter.COMPARATOR_NP] = "NOT LIKE";
        }
        
        if(sortModeAsString == null){
        	sortModeAsString = new String[3];
        	sortModeAsString[QueryFilter.SORT_MODE_NONE] = "no sorting";
        	sortModeAsString[QueryFilter.SORT_MODE_ASCENDING] = "sort ascending";
        	sortModeAsString[QueryFilter.SORT_MODE_DESCENDING] = "sort descending";
        }
    }
    
    /**
     * Returns the code whose symbol or two-letter name matches, ignoring case, or -1 if none does;
     * for example "ge" misses the symbol table and matches "GE" at index 5, while "not like"
     * matches "NOT LIKE" at index 7.
     */
    public static int getComparatorByString(String comparator)
    {

    	QueryFilter.initialize();

        int cmp = -1;

        // The cmp < 0 test stops the scan at the first match.
        for (int i=0; i<QueryFilter.comparatorAsString1.length && cmp < 0; i++)
        {
			final String str = QueryFilter.comparatorAsString1[i];
			if (str.compareToIgnoreCase(comparator) == 0)
			{
				cmp = i;
			}
		}
        
        // The two-letter names are checked only when no symbol matched.
        if(cmp < 0){
        	for (int i=0; i<QueryFilter.comparatorAsString2.length && cmp < 0; i++)
            {
    			final String str = QueryFilter.comparatorAsString2[i];
    			if (str.compareToIgnoreCase(comparator) == 0)
    			{
    				cmp = i;
    			}
    		}
        }

		return cmp;
    }

    /**
     * No range check, so a code outside 0..7 throws ArrayIndexOutOfBoundsException.
     */
    public static String getComparatorAsString(int comparator)
    {
    	initialize();

        return comparatorAsString1[comparator];
    }

    public String getComparatorAsString()
    {
        return QueryFilter.getComparatorAsString(this.getComparator());
    }
    
    public static String getComparatorAsSQLString(int comparator)
    {
    	QueryFilter.initialize();

        return QueryFilter.comparatorAsSQLString[comparator];
    }
    
    public String getComparatorAsSQLString()
    {
    	return QueryFilter.getComparatorAsSQLString(this.getComparator());
    }
    
    public static String getSortModeAsString(int sortMode){
    	QueryFilter.initialize();
    	// setSortMode stores any int, so a sort mode outside 0..2 throws
    	// ArrayIndexOutOfBoundsException here.
    	return QueryFilter.sortModeAsString[sortMode];
    }
    
    public String getSortModeAsString(){
    	return QueryFilter.getSortModeAsString(this.getSortMode());
    }

    /**
     * @return Returns the attribute.
     */
    public String getAttribute()
    {
        return this.attribute;
    }

    /**
     * @return Returns the comparator by which SN name and value are compared.
     */
    public int getComparator()
    {
        return this.comparator;
    }

    /**
     * @return Returns the value.
     */
    public String getValue()
    {
        return this.value;
    }


    /**
     * @param attribute The attribute to set.
     */
    public final void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }

    /**
     * @param comparator The comparator to set.
     */
    public final void setComparator(int comparator)
    {
        // Values outside COMPARATOR_EQ..COMPARATOR_NP are silently dropped, and the previous
        // comparator is kept.
        if ((comparator >= QueryFilter.COMPARATOR_EQ) && (comparator <= QueryFilter.COMPARATOR_NP))
            this.comparator = comparator;
    }

    /**
     * @param value The value to set.
     */
    public final void setValue(String value)
    {
        this.value = value;
    }
    
    public int getSortMode(){
    	return this.sortMode;
    }
    
    public final void setSortMode(int sortMode){
    	// Not range-checked, unlike setComparator.
    	this.sortMode = sortMode;
    }

    /**
     * Returns a human-readable string.
     */
    @Override
	public String toString()
    {
        // Uses the symbol form and turns every '?' in the value into '%'; for example a filter on
        // name, CP, "a?c" prints as name LIKE 'a%c'.
        return this.attribute + ' ' + this.getComparatorAsString() + " '" + this.value.replace('?', '%') + "'";
    }
    
    /**
     * Returns a SQL-syntax string.
     */
    public String toSQLString()
    {
    	String valSQL = value;
    	// For the pattern comparators, '*' becomes the SQL wildcard '%' and '?' becomes '_'; for
    	// example "ab*c?" becomes "ab%c_", while '%' passes through unchanged.
    	if(this.getComparator() == IQueryFilter.COMPARATOR_CP || this.getComparator() == IQueryFilter.COMPARATOR_NP){
    		valSQL = valSQL.replace(IQueryFilter.COMPARATOR_CP_CHARS, IQueryFilter.COMPARATOR_CP_CHAR);
    		valSQL = valSQL.replace(IQueryFilter.COMPARATOR_CP_CHARQ, '_');
    	}
    	// quotes inside the literal are doubled so they cannot end it
    	if(valSQL != null){
    		// For example a value a'b is written as 'a''b', which parse() turns back into a'b.
    		valSQL = valSQL.replace("'", "''");
    	}
    	
        return this.attribute + ' ' + this.getComparatorAsSQLString() + " '" + valSQL + "'";
    }
    
    /**
     * Compares the given value to this filter's value; the six ordering comparators use
     * String.compareTo, and CP/NP delegate to the pattern matcher in Utilities.
     */
    public boolean check(String value)
    {
    	boolean flag = false;
    	
    	switch(comparator){
    	case COMPARATOR_EQ:
    		// The order is lexicographic, not numeric; with a stored value "9", COMPARATOR_LT
    		// accepts "10", because '1' sorts before '9'.
    		flag = value.compareTo(this.value) == 0;
    		break;
    	case COMPARATOR_NE:
    		flag = value.compareTo(this.value) != 0;
    		break;
    	case COMPARATOR_LT:
    		flag = value.compareTo(this.value) < 0;
    		break;
    	case COMPARATOR_GT:
    		flag = value.compareTo(this.value) > 0;
    		break;
    	case COMPARATOR_LE:
    		flag = value.compareTo(this.value) <= 0;
    		break;
    	case COMPARATOR_GE:
    		flag = value.compareTo(this.value) >= 0;
    		break;
    	case COMPARATOR_CP:
    		flag = Utilities.getUtilities().containsPattern(value, this.value);
    		break;
    	case COMPARATOR_NP:
    		flag = !Utilities.getUtilities().containsPattern(value, this.value);
    		break;
    	default:
    		flag = false;
    	}
    	
    	return flag;
    }
    
    /**
     * Needs at least three space-separated tokens after trimming; fewer throw
     * ArrayIndexOutOfBoundsException when s[1] or s[2] is read.
     */
    public void parse(String expression){
    	int index;
    	expression = expression.trim();
    	        	
    	// Text before the first '(' and after the last ')' is cut off, so "(size GE '10')" becomes
    	// "size GE '10'".
    	index = expression.indexOf('(');
    	if(index >= 0){
    		expression = expression.substring(index + 1);
    	}
    	index = expression.lastIndexOf(')');
    	if(index >= 0){
    		expression = expression.substring(0, index);
    	}
    	        	
    	// attribute, comparator and the rest as value; "NOT LIKE" is the one two-word comparator
    	String[] s = expression.split(" ", 3);
    	// For example "name NOT LIKE 'a%'" splits into "name", "NOT" and "LIKE 'a%'", and is
    	// merged here into the comparator "NOT LIKE" and the value "'a%'".
    	if(s[1].equalsIgnoreCase("NOT") && s[2].toUpperCase().startsWith("LIKE ")){
    		s[1] = s[1] + " LIKE";
    		s[2] = s[2].substring(5);
    	}
    	String value = s[2].trim();
    	// a value quoted as by toString or toSQLString is unquoted
    	if(value.length() > 1 && value.charAt(0) == '\'' && value.endsWith("'")){
    		// Only a value that begins and ends with a quote is unquoted and has its doubled
    		// quotes collapsed; any other value is kept as written, and SQL wildcards are not
    		// turned back into '*' or '?'.
    		value = value.substring(1, value.length() - 1).replace("''", "'");
    	}
    	
    	this.setAttribute(s[0].trim());
    	// An unrecognised comparator token yields -1, which setComparator ignores, so the
    	// comparator left by the constructor is kept.
    	this.setComparator(QueryFilter.getComparatorByString(s[1].trim()));
    	this.setValue(value);

    }
}
