package javax.jmi.reflect.impl;

/**
 * A binary link of this association
 */
public class RefAssociationLink implements javax.jmi.reflect.RefAssociationLink
{
  /**
   * Both ends are set once in the constructor and never changed.
   */
  private javax.jmi.reflect.RefObject firstEnd = null;
  private javax.jmi.reflect.RefObject secondEnd= null;
  
  /** 
   * Creates a binary link of this association
   * @param firstEnd RefObject as first end
   * @param secondEnd RefObject as second end
   */
  public RefAssociationLink(javax.jmi.reflect.RefObject firstEnd, javax.jmi.reflect.RefObject secondEnd)
  {
    this.firstEnd = firstEnd;
    this.secondEnd = secondEnd;
  }
  
  /**
   * Method for getting the first end of an association link
   * @return Returns the first end of an association link
   */
  public javax.jmi.reflect.RefObject refFirstEnd()
  {
    return this.firstEnd;
  }

  /**
   * Method for getting the second end of an association link
   * @return Returns the second end of an association link
   */
  public javax.jmi.reflect.RefObject refSecondEnd()
  {
    return this.secondEnd;
  }
  
  /**
   * Links are equal when both ends are equal by equals, so firstEnd and secondEnd must be
   * non-null. Any other type falls back to identity.
   */
  public boolean equals(Object other) 
  {
    boolean flag = false;
    if(other instanceof RefAssociationLink) 
    {
      RefAssociationLink ol = (RefAssociationLink)other;
      flag = refFirstEnd().equals(ol.refFirstEnd()) && refSecondEnd().equals(ol.refSecondEnd()); 
    } 
    else 
    {
      flag = super.equals(other);
    }
    return flag;
  }
 
  public int hashCode() 
  {
    return java.util.Objects.hash(refFirstEnd(), refSecondEnd());
  }
}
