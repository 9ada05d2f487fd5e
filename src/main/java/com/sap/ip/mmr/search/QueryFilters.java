/*
 * Holds an ordered list whose elements are single QueryFilter conditions or nested filter lists. A
 * mode joins the elements with AND (join) or OR (union). toSQLString walks the list and wraps each
 * nested list in parentheses, building a bracketed SQL boolean expression. getFilter searches the
 * tree depth-first. parse builds such a tree from text, splitting on OR before AND. The List
 * methods delegate to one internal ArrayList; the typed add overloads and add(Object) let any
 * object in, while the addAll variants keep only single filters.
 */
package com.sap.ip.mmr.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Class that contains a sequence of query filters. 
 */
public class QueryFilters implements IQueryFilters
{
	/**
	 * Elements may be IQueryFilter or IQueryFilters; toSQLString and getFilter test each element's
	 * type, so other objects are passed over.
	 */
	private List listFilters = new ArrayList();
	/**
	 * Defaults to MODE_JOIN; parse may change it to the mode of the top-level split.
	 */
	private int mode;
	
	/**
	 * Creates initial <code>QueryFilter</code>s in join mode
	 */
    public QueryFilters()
    {
    	this.mode = IQueryFilters.MODE_JOIN;
    }
    
    /**
     * Creates initial <code>QueryFilter</code>s with given mode
     * @param mode mode between sub filters
     */
    public QueryFilters(int mode)
    {
        // Any value other than MODE_JOIN or MODE_UNION throws an unchecked exception with no
        // message.
        if((mode == IQueryFilters.MODE_JOIN) || (mode == IQueryFilters.MODE_UNION)){
        	this.mode = mode;
        }else{
        	throw new RuntimeException();
        }
    }


    public IQueryFilter createQueryFilter()
    {
        return new QueryFilter();
    }

    public IQueryFilter createQueryFilter(String attribute, int comparator, String value)
    {
        return new QueryFilter(attribute, comparator, value);
    }
    
    public IQueryFilter createQueryFilter(IQueryFilter queryFilter)
    {
    	return new QueryFilter(queryFilter);
    }
    
    public IQueryFilter createQueryFilter(String attribute, String comparator, String value)
    {
    	return new QueryFilter(attribute, comparator, value);
    }

    public void add(int index, IQueryFilter filter)
    {
        this.listFilters.add(index, filter);
    }

    public void add(int index, IQueryFilters filters)
    {
        this.listFilters.add(index, filters);
    }

    public boolean add(IQueryFilter filter)
    {
        return this.listFilters.add(filter);
    }

    public boolean add(IQueryFilters filters)
    {
        return this.listFilters.add(filters);
    }

    /**
     * Keeps only IQueryFilter elements, so nested IQueryFilters and other objects are skipped; a
     * null collection adds nothing and returns true.
     */
    public boolean addAll(Collection collection)
    {
        boolean flag = true;

        if (collection != null)
        {
            for (Iterator iter = collection.iterator(); iter.hasNext(); )
            {
                Object o = iter.next();

                if (o instanceof IQueryFilter)
                {
                    if (!this.listFilters.add(o))
                        flag = false;
                }
            }
        }

        return flag;
    }

    /**
     * The filtering happens on a copy, so the caller's collection is not changed; a null
     * collection makes the LinkedList constructor throw NullPointerException.
     */
    public boolean addAll(int index, Collection collection)
    {
        // only add instances of IQueryFilter
        List l = new LinkedList(collection);

        for (Iterator i = l.iterator(); i.hasNext(); )
        {
            if (!(i.next() instanceof IQueryFilter))
                i.remove();
        }

        return this.listFilters.addAll(index, l);
    }

    public void clear()
    {
        this.listFilters.clear();
    }

    public boolean contains(IQueryFilter filter)
    {
        return this.listFilters.contains(filter);
    }

    public boolean contains(IQueryFilters filters)
    {
        return this.listFilters.contains(filters);
    }

    public boolean containsAll(Collection collection)
    {
        return this.listFilters.containsAll(collection);
    }

    public Object get(int index)
    {
        return this.listFilters.get(index);
    }

    public int indexOf(IQueryFilter filter)
    {
        return this.listFilters.indexOf(filter);
    }

    public boolean isEmpty()
    {
        return this.listFilters.isEmpty();
    }

    public Iterator iterator()
    {
        return this.listFilters.iterator();
    }

    public int lastIndexOf(IQueryFilter filter)
    {
        return this.listFilters.lastIndexOf(filter);
    }

    public ListIterator listIterator()
    {
        return this.listFilters.listIterator();
    }

    public ListIterator listIterator(int index)
    {
        return this.listFilters.listIterator(index);
    }

    /**
     * Removes element at <code>index</code>.
     *     
     * @param index position of element to be removed
     * 
     * @return removed element
     * 
     */
    public Object remove(int index)
    {
        return this.listFilters.remove(index);
    }
    
    public boolean remove(IQueryFilter filter)
    {
    	return this.listFilters.remove(filter);
    }

    public boolean removeAll(Collection collection)
    {
        return this.listFilters.removeAll(collection);
    }

    public boolean retainAll(Collection collection)
    {
        return this.listFilters.retainAll(collection);
    }

    public IQueryFilter set(int index, IQueryFilter filter)
    {
        return (IQueryFilter) this.listFilters.set(index, filter);
    }

    public int size()
    {
        return this.listFilters.size();
    }

    public List subList(int from, int to)
    {
        return this.listFilters.subList(from, to);
    }

    /**
     * Fills a new array of exactly the list size, in iteration order.
     */
    public Object[] toArray()
    {
        Object[] array = new Object[this.listFilters.size()];

        int i = 0;

        for (Iterator iter = this.listFilters.iterator(); iter.hasNext(); )
        {
            array[i++] = iter.next();
        }

        return array;
    }


    /**
     * Returns the SQL-syntax string.
     */
    @Override
	public String toString()
    {
        return this.toSQLString();
    }
    
    /**
     * Returns a SQL-syntax string.<br>
     * See {@link #toString()}.
     */
    public String toSQLString()
    {
    	// For example, a union list holding one join list of "a = '1'" and "b = '2'" and then the
    	// single filter "c = '3'" renders as (a = '1' AND b = '2') OR c = '3'.
    	StringBuffer b = new StringBuffer();
    	
    	for (Iterator iter = iterator(); iter.hasNext(); )
        {
            Object o = iter.next();
            
            if (o instanceof IQueryFilter)
            {
            	IQueryFilter qf = (IQueryFilter) o;
            	
            	b.append(qf.toSQLString());
            	
            }
            else if (o instanceof IQueryFilters)
            {
            	IQueryFilters qfs = (IQueryFilters) o;
            	
            	// Nested lists are bracketed, so their own AND/OR keeps its grouping against this
            	// list's mode.
            	b.append('(');
            	b.append(qfs.toSQLString());
            	b.append(')');
            }
            
            // A separator is added after every element except the last, even after an element that
            // is neither type and printed nothing.
            if(iter.hasNext())
            {
            	if(getMode() == IQueryFilters.MODE_JOIN)
            	{
            		b.append(" AND ");
            	}
            	else if(getMode() == IQueryFilters.MODE_UNION)
            	{
            		b.append(" OR ");
            	}
           }
        }
    	
    	return b.toString();
    }

	/**
	 * @see com.sap.ip.mmr.search.IQueryFilters#getFilter(java.lang.String)
	 */
	public IQueryFilter getFilter(String attribute) {
		IQueryFilter qfFound = null;

		// The loop ends as soon as qfFound is set, so the first match in depth-first order wins,
		// and a nested list that returns null lets the search continue.
		for (Iterator iter = iterator(); iter.hasNext() && qfFound == null; ) {
			Object o = iter.next();
			if (o instanceof IQueryFilters) {
				qfFound = ((IQueryFilters) o).getFilter(attribute);
			} else if (o instanceof IQueryFilter) {
				IQueryFilter qf = (IQueryFilter) o;
				if(qf.getAttribute().compareTo(attribute) == 0) {
					qfFound = qf;
				}
			}
		}

		return qfFound;
	}


	/**
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	public void add(int index, Object element) {
		// No type check, so this overload and add(Object) accept any element.
		this.listFilters.add(index, element);

	}


	/**
	 * @see java.util.List#add(java.lang.Object)
	 */
	public boolean add(Object element) {
		return this.listFilters.add(element);
	}

	/**
	 * @see java.util.List#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		return this.listFilters.contains(o);
	}


	/**
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	public int indexOf(Object o) {
		return this.listFilters.indexOf(o);
	}


	/**
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object o) {
		return this.listFilters.lastIndexOf(o);
	}


	/**
	 * @see java.util.List#remove(java.lang.Object)
	 */
	public boolean remove(Object o) {
		return this.listFilters.remove(o);
	}


	/**
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public Object set(int index, Object element) {

		return this.listFilters.set(index, element);
	}


	/**
	 * @see java.util.List#toArray(java.lang.Object[])
	 */
	public Object[] toArray(Object[] array) {

		return this.listFilters.toArray(array);
	}

	/**
	 * Returns the mode of the filters.
	 * Depending on this, the filters will
	 * be joined by "AND" or "OR".
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * Parses a string and fills all necessary variables.
	 * The expression is split at the word "OR", or else at the word "AND",
	 * which sets the mode; a single part is parsed into one
	 * <code>QueryFilter</code>, otherwise each part is parsed into a nested
	 * <code>QueryFilters</code>, so AND binds tighter than OR.
	 */

	public void parse(String expression){
		String e = expression.trim();
		// The regex is case-sensitive and needs whitespace on both sides, so "or" or "xORy" is not
		// a separator; for example "a EQ '1' AND b EQ '2' OR c EQ '3'" splits into two union
		// parts.
		String[] s = e.split("\\s+OR\\s+");
		int modeParts = IQueryFilters.MODE_UNION;
		// AND is tried only when no OR was found, which makes OR the outermost level.
		if(s.length == 1){
			s = e.split("\\s+AND\\s+");
			modeParts = IQueryFilters.MODE_JOIN;
		}
		// A single part becomes one QueryFilter and leaves the mode unchanged; parsed items are
		// appended to whatever the list already holds.
		if(s.length == 1){
			IQueryFilter qf = new QueryFilter();
			qf.parse(s[0].trim());
			this.add(qf);
		}else{
			// In the example, the first part parses into a join list of two nested lists, each
			// holding one filter, and "c EQ '3'" becomes a nested list with a single filter.
			this.mode = modeParts;
			for(int i=0; i< s.length; ++i){
				IQueryFilters qfs = new QueryFilters();
				qfs.parse(s[i].trim());
				this.add(qfs);
			}
		}
	}

}
