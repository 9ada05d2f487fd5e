package javax.jmi.reflect.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmi.reflect.WrongSizeException;

/**
 * Keeps each link twice: linksL2R maps a first end to its second ends, and linksR2L maps a second
 * end to its first ends. The List4Links values echo every change into the opposite map, so editing
 * either list keeps both indexes in step.
 */
public class RefAssociation extends RefBaseObject implements javax.jmi.reflect.RefAssociation, Serializable
{
  private static final long serialVersionUID = 5249026376905338103L;
  
  protected String End1Name = null;
  protected int End1MultiplicityLow = 0;
  /**
   * This and End2MultiplicityHigh bound the insert index only when above zero; zero or less leaves
   * positional inserts unchecked.
   */
  protected int End1MultiplicityHigh = 1;
  protected boolean End1MultiplicityIsOrdered = true;
  protected boolean End1MultiplicityIsUnique = true;
  
  /**
   * A subclass sets the flag of the end that is the composite: with End1Composite, refAddLink
   * makes the first end the immediate composite of the second; End2Composite is the reverse.
   */
  protected boolean End1Composite = false;
  protected boolean End1IsNavigable = false;
  protected String End2Name = null;
  protected int End2MultiplicityLow = 0;
  protected int End2MultiplicityHigh = 1;
  protected boolean End2MultiplicityIsOrdered = true;
  protected boolean End2MultiplicityIsUnique = true;
  protected boolean End2Composite = false;
  protected boolean End2IsNavigable = false;

  protected Map<javax.jmi.reflect.RefObject,List4Links> linksL2R = new ConcurrentHashMap<javax.jmi.reflect.RefObject,List4Links> ();
  protected Map<javax.jmi.reflect.RefObject,List4Links> linksR2L = new ConcurrentHashMap<javax.jmi.reflect.RefObject,List4Links> ();
  
  public void initAssociation()
  {
  }

  /**
   * Gets all extensions of this association.
   * @return Returns a set of all links of this association.
   */
  public synchronized Collection refAllLinks() 
  {
    // Built from linksL2R alone, with one new link per stored pair, so a pair stored twice in a
    // non-unique list yields two links. The result is a fresh collection, not a view.
    Collection allLinks = new ArrayList ();
    
    Iterator i = this.linksL2R.keySet().iterator();
    while (i.hasNext()) 
    {
      javax.jmi.reflect.RefObject ro1 = (javax.jmi.reflect.RefObject)i.next();
      List<javax.jmi.reflect.RefObject> list = this.linksL2R.get(ro1);
      Iterator j = list.iterator();
      while (j.hasNext()) {
        javax.jmi.reflect.RefObject ro2 = (javax.jmi.reflect.RefObject)j.next();
        allLinks.add(new RefAssociationLink(ro1, ro2));
      }
    }
    return allLinks;
  }
  
  /**
   * Determines whether a link between the two supplied objects exists.
   * @param firstEnd Reference to one of the objects in the link.
   * @param secondEnd Reference to the other object in the link.
   * @return Returns true if there exists a link involving the
   *                 two supplied objects.
   */
  public synchronized boolean refLinkExists(javax.jmi.reflect.RefObject firstEnd, javax.jmi.reflect.RefObject secondEnd)
  {
    boolean linkExists = false;
    // Only the first end's list is searched; an object whose list is empty returns false.
    if(this.linksL2R.containsKey(firstEnd)) 
    {
      List<javax.jmi.reflect.RefObject> list = this.linksL2R.get(firstEnd);
      Iterator j = list.iterator();
      while (j.hasNext() && !linkExists) {
        javax.jmi.reflect.RefObject ro2 = (javax.jmi.reflect.RefObject)j.next();
        linkExists = ro2.equals(secondEnd);
      }
    }
    return linkExists;
  }
  
  /**
   * Querying by end object is not supported; always throws an
   * InvalidCallException.
   * @param queryEnd The end to query by.
   * @param queryObject Object which is
   *                 to be the "first" or "second" end of
   *                 the link, according to queryEnd.
   */
  public synchronized Collection refQuery( javax.jmi.reflect.RefObject queryEnd, javax.jmi.reflect.RefObject queryObject)
  {
      // queryEnd must be non-null, since its meta object is read to build the exception.
      throw new javax.jmi.reflect.InvalidCallException( queryEnd, queryEnd.refMetaObject() );
  }

  /**
   * Gets all extensions of this association having a given object at 
   * one end of the link.
   * @param endName Name of the end for which the object queryObject should be used
   *        to filter the links
   * @param queryObject Object which is used to filter the result according to
   *        the end name
   * @return Returns a list of all links of this association involving 
   * queryObject at an end named by the specified endName parameter
   */
  public Collection refQuery(String endName, javax.jmi.reflect.RefObject queryObject)
  {
    Collection c = null;
    // End1Name and End2Name must be set before this is called. End 1 is tested first, so if both
    // ends share a name only the first end is queried.
    if(this.End1Name.compareTo(endName)==0) 
    {
      c = queryFirstEnd(queryObject);
    } 
    else if(this.End2Name.compareTo(endName)==0)
    {
      c = querySecondEnd(queryObject);
    } 
    else 
    {
      throw new javax.jmi.reflect.InvalidNameException(endName);
    }
    return c;
  }
  
  /**
   * Gets all extensions of this association having a given object at 
   * one end of the link.
   * @param queryObject Object which is
   *                 to be the first end of
   *                 the link.
   * @return Returns a list of all links of this
   * association involving queryObject as the
   * first end.
   */
  public synchronized List queryFirstEnd( javax.jmi.reflect.RefObject queryObject)
  {
    // Returns the live list, not a copy, so edits to it are echoed into linksR2L. Querying an
    // object with no links registers an empty list for it, so the map grows with every new object
    // queried.
    List4Links listResult = null;
    if(this.linksL2R.containsKey(queryObject)) 
    {
      listResult = this.linksL2R.get(queryObject);
    }
    else
    {
      listResult = new List4Links(this, true,  queryObject);
      this.linksL2R.put(queryObject, listResult);
    }
    return listResult;
  }

  /**
   * Gets all extensions of this association having a given object at 
   * the second end of the link.
   * @param queryObject Object which is
   *                 to be the second end of
   *                 the link.
   * @return Returns a list of all links of this
   * association involving queryObject as the
   * second end.
   */
  public synchronized List querySecondEnd(javax.jmi.reflect.RefObject queryObject)
  {
    // Same as queryFirstEnd, but keyed by the second end in linksR2L.
    List4Links listResult = null;
    if(this.linksR2L.containsKey(queryObject)) 
    {
      listResult = this.linksR2L.get(queryObject);
    }
    else
    {    
      listResult = new List4Links(this, false,  queryObject);
      this.linksR2L.put(queryObject, listResult);
    }
    return listResult;
  }

  /**
   * Add link to association.
   * @param firstEnd Reference to one of the objects in the link.
   * @param secondEnd Reference to the other object in the link.
   * @return Returns true if the link is added successfully.
   */
  public boolean refAddLink(javax.jmi.reflect.RefObject firstEnd, javax.jmi.reflect.RefObject secondEnd)
  {
    boolean result = false;
    // Null ends are never stored, since ConcurrentHashMap rejects null keys; such a call is handed
    // to refRemoveLink instead.
    if(firstEnd==null || secondEnd==null)
    {//special handling in case of null values
      return refRemoveLink(firstEnd, secondEnd);
    }
    else 
    {
      // Both ends must be this package's RefObject, as the cast requires. The composite is set
      // before the link is stored, so it stays set even when the pair turns out to be a duplicate.
      if(this.End2Composite)
      {
        ((RefObject)firstEnd).set___ImmediateComposite(secondEnd); // symetrical representation of links, constistence must be maintained 
      }      
      if(this.End1Composite)    
      {
        ((RefObject)secondEnd).set___ImmediateComposite(firstEnd); // symetrical representation of links, constistence must be maintained 
      }  
      // Only the left side is written here; the List4Links add inside addLinkLeft writes the
      // mirror entry into linksR2L. Returns false when a unique end already holds the pair.
      result = addLinkLeft(firstEnd, secondEnd, -1);
    }
    return result;
  }

  /**
    * Removes a link between the two supplied objects.
    * @param firstEnd Reference to one of the objects in the link.
    * @param secondEnd Reference to the other object in the link.
    * @return Returns true if there existed a link involving
    * the two supplied objects which was successfully
    * removed.
    */
  public synchronized boolean refRemoveLink(javax.jmi.reflect.RefObject firstEnd, javax.jmi.reflect.RefObject secondEnd)
  {
    boolean removed = false;
    // Both ends null removes nothing and returns false.
    if(firstEnd==null && secondEnd==null)
    {
      return removed;
    }
    if(firstEnd!=null && this.linksL2R.containsKey(firstEnd)) 
    {
      List<javax.jmi.reflect.RefObject> list = this.linksL2R.get(firstEnd);
      if(secondEnd==null) 
      {
        list.clear();
      } 
      else 
      {
        removed = list.remove( secondEnd);
      }
    }
    if(secondEnd!=null && this.linksR2L.containsKey(secondEnd)) 
    {
      List<javax.jmi.reflect.RefObject> list = this.linksR2L.get(secondEnd);
      if(firstEnd==null) 
      {
        list.clear();
      } 
      else 
      {
        removed = list.remove(firstEnd) || removed;
      }
    }
    return removed;
  }
  
  /**
   * Stores secondEnd under firstEnd, creating and registering the list on first use. A
   * non-negative indexInsert inserts at that position with no duplicate check. -1 appends and,
   * when end 1 is unique, skips a pair already present.
   */
  private synchronized boolean addLinkLeft(javax.jmi.reflect.RefObject firstEnd, javax.jmi.reflect.RefObject secondEnd, int indexInsert) 
  {
    boolean added = false;
        
    List4Links references = null;
    if(this.linksL2R.containsKey(firstEnd))
    {
      references = this.linksL2R.get(firstEnd);
    }
    else 
    {
      references = new List4Links(this, true, firstEnd);
      this.linksL2R.put(firstEnd, references);
    }
    
    if (indexInsert >= 0) 
    {
      // The index is checked, not the list size. With End1MultiplicityHigh 3, indexes 0 to 2 pass
      // and 3 throws WrongSizeException.
      if (this.End1MultiplicityHigh > 0 && indexInsert >= this.End1MultiplicityHigh) 
      {
        throw new WrongSizeException(firstEnd);
      }
      references.add(indexInsert, secondEnd);
      added = true;
    }
    else
    {
      // Linear scan by equals; when end 1 is not unique, duplicates are appended.
      boolean found = false;
      if (this.End1MultiplicityIsUnique) 
      {
        Iterator i = references.iterator();
        while (i.hasNext() && !found) 
        {
          javax.jmi.reflect.RefObject ro = (javax.jmi.reflect.RefObject) i.next();
          found = ro.equals(secondEnd);
        }
      }
      if (!found) 
      {
        // This add echoes the pair into linksR2L. The echo's own call back into addLinkLeft either
        // finds the pair already here or is ignored by isChanging, which ends the round trip.
        added = references.add(secondEnd);
      }
    }
    
    return added;
    
  }

  /**
   * Mirror of addLinkLeft for linksR2L: stores firstEnd under secondEnd and applies the End2
   * multiplicity settings.
   */
  private synchronized boolean addLinkRight(javax.jmi.reflect.RefObject firstEnd, javax.jmi.reflect.RefObject secondEnd, int indexInsert) 
  {
    boolean added = false;
    
    List4Links references = null;
    if (this.linksR2L.containsKey(secondEnd)) 
    {
      references = this.linksR2L.get(secondEnd);
    }
    else
    {
      references = new List4Links(this, false, secondEnd);
      this.linksR2L.put(secondEnd, references);
    }
    
    if (indexInsert >= 0) 
    {
      if (this.End2MultiplicityHigh > 0 && indexInsert >= this.End2MultiplicityHigh)
      {
        throw new WrongSizeException(secondEnd);
      }
      references.add(indexInsert, firstEnd);
      added = true;
    }
    else 
    {
      boolean found = false;
      if (this.End2MultiplicityIsUnique) 
      {
        Iterator i = references.iterator();
        while (i.hasNext() && !found) 
        {
          javax.jmi.reflect.RefObject ro = (javax.jmi.reflect.RefObject) i.next();
          found = ro.equals(firstEnd);
        }
      }
      if(!found) 
      {
        added = references.add(firstEnd);
      }
    }
    return added;
  }
  
  /**
   * A link list that echoes changes to its association. l2r true means the owner is a first end
   * and the elements are second ends; false is the reverse. isChanging is set while an echo runs,
   * and any mutator called on the same list in that time does nothing and returns false or null.
   * This stops an add from bouncing between the two maps forever.
   */
  @SuppressWarnings({ "unchecked", "serial" })
  protected static class List4Links extends ArrayList<javax.jmi.reflect.RefObject>
  {
	private static final long serialVersionUID = 1048082910418076781L;
	
	private RefAssociation refAssociation;
    private boolean l2r = true;
    private javax.jmi.reflect.RefObject refObjectParent;
    private boolean isChanging = false;
    
    public List4Links(RefAssociation refAssociation, boolean l2r, javax.jmi.reflect.RefObject refObjectParent) 
    {
      super();
      this.refAssociation = refAssociation;
      this.l2r = l2r;
      this.refObjectParent = refObjectParent;
    }

    //List
    public void add(int index, javax.jmi.reflect.RefObject element) 
    {
      // The element is stored before the echo, so an IndexOutOfBoundsException from the insert
      // leaves the other map untouched. The echo always appends on the other side, whatever the
      // index.
      if(!isChanging)
      { 
        super.add(index, element);
        try
        {
          isChanging = true;
          if (l2r)
          {
            refAssociation.addLinkRight(refObjectParent, element, -1);
          }
          else
          {
            refAssociation.addLinkLeft(element, refObjectParent, -1);
          }
        }
        finally
        {
          isChanging = false;
        }
      }
    }

    public boolean add(javax.jmi.reflect.RefObject element) 
    {
      boolean result = false;
      if(!isChanging)
      {
        result = super.add(element);
        try{
          isChanging = true;
          if (l2r)
          {
            refAssociation.addLinkRight(refObjectParent, element, -1);
          }
          else
          {
            refAssociation.addLinkLeft(element, refObjectParent, -1);
          }
        }
        finally
        {
          isChanging = false;
        }
      }
      return result;
    }

    public boolean addAll(Collection<? extends javax.jmi.reflect.RefObject> elements)
    {
      // A null collection counts as nothing to add rather than throwing.
      if (elements == null) 
      {
        return false;
      }
      
      boolean result = false;
      if(!isChanging)
      {
        // The whole batch is stored first, then each element is echoed on its own, with the flag
        // reset between them.
        result = super.addAll(elements);
        Iterator<? extends javax.jmi.reflect.RefObject> iterator = elements.iterator();
        while(iterator.hasNext())
        {
          try
          {
            isChanging = true;
            if (l2r)
            {
              refAssociation.addLinkRight(refObjectParent, iterator.next(), -1);
            }
            else
            {
              refAssociation.addLinkLeft(iterator.next(), refObjectParent, -1);
            }
          }
          finally
          {
            isChanging = false;
          }
        }
      }
      return result;
    }

    public boolean addAll(int index, Collection<? extends javax.jmi.reflect.RefObject> elements)
    {
      if (elements == null) 
      {
        return false;
      }
      boolean result = false;
      if(!isChanging)
      {
        result = super.addAll(index, elements);
        Iterator<? extends javax.jmi.reflect.RefObject> iterator = elements.iterator();
        while(iterator.hasNext())
        {
          try
          {
            isChanging = true;
            if (l2r)
            {
              refAssociation.addLinkRight(refObjectParent, iterator.next(), -1);
            }
            else
            {
              refAssociation.addLinkLeft(iterator.next(), refObjectParent, -1);
            }
          }
          finally
          {
            isChanging = false;
          }
        }
      }
      return result;
    }

    public void clear() 
    {
      if(!isChanging)
      {
        // removes each element it held, so each removal is echoed
        removeAll(new ArrayList<javax.jmi.reflect.RefObject>(this));
      }
    }

    public boolean remove(Object element)
    {
      boolean result = false;
      if(!isChanging)
      {
        result = super.remove(element);
        // Arguments that are not RefObjects are removed only locally; nothing is echoed.
        if(element instanceof javax.jmi.reflect.RefObject)
        {
          try
          {
            isChanging = true;
            if (l2r)
            {
              refAssociation.refRemoveLink(refObjectParent, (javax.jmi.reflect.RefObject)element);
            }
            else
            {
              refAssociation.refRemoveLink((javax.jmi.reflect.RefObject)element, refObjectParent);
            }
          }
          finally
          {
            isChanging = false;
          }
        }
      }
      return result;
    }

    public boolean removeAll(Collection<?> elements)
    {
      boolean result = false;
      if(!isChanging)
      {
        // Every element must be a RefObject, since each is cast when echoed. A null collection is
        // not screened here as it is in addAll.
        result = super.removeAll(elements);
        Iterator iterator = elements.iterator();
        while(iterator.hasNext())
        {
          try
          {
            isChanging = true;
            if (l2r)
            {
              refAssociation.refRemoveLink(refObjectParent, (javax.jmi.reflect.RefObject)iterator.next());
            }
            else
            {
              refAssociation.refRemoveLink((javax.jmi.reflect.RefObject)iterator.next(), refObjectParent);
            }
          }
          finally
          {
            isChanging = false;
          }
        }
      }
      return result;
    }

    public javax.jmi.reflect.RefObject remove(int index) 
    {
      // While this list is echoing, the call returns null and removes nothing.
      javax.jmi.reflect.RefObject refObjectRemoved = null;
      if(!isChanging)
      {
        refObjectRemoved = super.remove(index);
        try
        {
          isChanging = true;
          if (l2r)
          {
            refAssociation.refRemoveLink(refObjectParent, refObjectRemoved);
          }
          else
          {
            refAssociation.refRemoveLink(refObjectRemoved, refObjectParent);
          }
        }
        finally
        {
          isChanging = false;
        }
      }
      return refObjectRemoved;
    }
    
    public javax.jmi.reflect.RefObject set(int index, javax.jmi.reflect.RefObject element)
    {
      // removes and adds at the index, so both changes are echoed
      javax.jmi.reflect.RefObject refObjectRemoved = remove(index);
      add(index, element);
      return refObjectRemoved;
    }
  }

}
