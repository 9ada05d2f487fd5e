/*
 * Gives every reflective object a generated id and the shared identity, naming and containment
 * behaviour built on it. The id drives equals, hashCode and compareTo, and toString falls back to
 * it when no qualified name is set. refOutermostPackage climbs through immediate packages.
 * refVerifyConstraints walks down packages, classes and associations, gathering failures into one
 * shared collection. Transient links to package, composite, class and meta object are left out of
 * serialization; clearTransientAttributes drops them, while RefAssociation.refAddLink sets the
 * composite on composite ends.
 */
package javax.jmi.reflect.impl;

import com.sap.ip.mmr.foundation.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class RefBaseObject implements Serializable
{
   static final long serialVersionUID = 6161782738026659993L;

   /**
    * Each instance gets a fresh id when it is built. hashCode is derived from this id, so calling
    * setMmrId while the object is held in a hash-based collection leaves it filed under its old
    * hash.
    */
   protected String mmrId = Utilities.getUtilities().createMofId();
   protected String [] mmrQualifiedName;
   protected String [] ___qualifiedNameOfType;
   protected String ___mofIdMetaObject;
   protected transient javax.jmi.reflect.RefPackage ___immediatePackage;
   protected String [] ___qualifiedNameImmediatePackage;
   protected transient javax.jmi.reflect.RefFeatured ___immediateComposite;
   protected transient javax.jmi.reflect.RefClass ___refClass = null;
   protected transient javax.jmi.reflect.RefObject ___metaObject;
   /**
    * Because the field is transient, deserialization leaves it null rather than the empty initial
    * value.
    */
   protected transient String ___generatorVersion = ""; //$NON-NLS-1$
   
   public String toString()
   {
      String s = Utilities.getUtilities().encodeMmrQualifiedName(___qualifiedNameOfType) + "::"; //$NON-NLS-1$
      // With no qualified name, or an empty array, the id stands in, giving the encoded type name,
      // then "::", then the id.
      if (mmrQualifiedName != null && mmrQualifiedName.length > 0)
      {
         s += Utilities.getUtilities().encodeMmrQualifiedName(mmrQualifiedName);
      }
      else
      {
         s += mmrId; 
      }
      return s;
   }

   public javax.jmi.reflect.RefObject refMetaObject()
   {
      return null;
   }

  /**
   * Retrieves the package that defines the type of this object.
   */
  public javax.jmi.reflect.RefPackage refImmediatePackage()
  {
    return get___ImmediatePackage();
  }

  /**
   * Retrieves the outermost package transitively containing the type of this
   * object.
   */
  public javax.jmi.reflect.RefPackage refOutermostPackage()
  {
    javax.jmi.reflect.RefPackage rp = refImmediatePackage();
    // A package with no immediate package is its own outermost package. For example, if A sits in
    // P, P sits in Q, and Q has no package, then Q returns itself, P returns Q, and A returns Q.
    if (rp == null && this instanceof javax.jmi.reflect.RefPackage)
    {
      return (javax.jmi.reflect.RefPackage) this;
    }
    // The equality test stops a package listed as its own immediate package from recursing
    // forever, and a null from the parent keeps the nearest known package.
    if (rp != null && !rp.equals(this))
    {
      javax.jmi.reflect.RefPackage rp_ = rp.refOutermostPackage();
      if (rp_ != null)
      {
        rp = rp_;
      }
    }
    return rp;
  }

/**
 * Returns the object identifier.
 */
  public final String refMofId()
  {
    return this.mmrId;
  }

/**
  * Checks whether all constraints defined on this object's class are
  * satisfied.
  * @param deepVerify Indicates whether the verification should be done deep or
  *        shallow. True means deep and false means shallow.
  * @return A <code>Collection</code> of <code>KindOfCCFailedException</code>
  *         instances for all problems found, or <code>null</code>
  *         if no problems were found.
  */
  public Collection refVerifyConstraints(boolean deepVerify)
  {
    Collection exceptions = new ArrayList();
    return refVerifyConstraints(exceptions, deepVerify);
  }

  /**
   * Every recursive call adds to the same exceptions collection, so a deep check gathers all
   * failures into one result.
   */
  public Collection refVerifyConstraints(Collection exceptions, boolean deepVerify)
  {
    if (deepVerify)
    {
      // invoke on all children elements, 
      // the children are determined different 
      // for singular types and objects
      if (this instanceof javax.jmi.reflect.RefPackage)
      {
          Collection c = new LinkedList();
          c.addAll(((javax.jmi.reflect.RefPackage) this).refAllPackages ());
          c.addAll(((javax.jmi.reflect.RefPackage) this).refAllClasses ());
          c.addAll(((javax.jmi.reflect.RefPackage) this).refAllAssociations ());
          Iterator i = c.iterator();
          while (i.hasNext())
          {
            Object o = i.next();     
            // Skipping the object itself keeps a container that lists itself among its children
            // from recursing on itself.
            if(o != this && o instanceof RefBaseObject )
            {
              ((RefBaseObject)o).refVerifyConstraints(exceptions, deepVerify);
            }
          }
      }
      else if (this instanceof javax.jmi.reflect.RefClass)
      {
          Collection c = new LinkedList();
          c.addAll(((javax.jmi.reflect.RefClass) this).refAllOfClass());
          Iterator i = c.iterator();
          while (i.hasNext())
          {
            Object o = i.next();
            if(o != this && o instanceof RefBaseObject )
            {
              ((RefBaseObject)o).refVerifyConstraints(exceptions, deepVerify);
            }
          }
      }
      else if (this instanceof javax.jmi.reflect.RefAssociation)
      {
          Collection c = new LinkedList();
          c.addAll(((javax.jmi.reflect.RefAssociation) this).refAllLinks());
          Iterator i = c.iterator();
          while (i.hasNext())
          {
            Object o= i.next();
            if(o != this && o instanceof RefBaseObject )
            {
              ((RefBaseObject)o).refVerifyConstraints(exceptions, deepVerify);
            }
          }
      }
    }

    // An empty collection turns into null, matching the documented "no problems" result.
    if (exceptions.size() <= 0)
    {
      return null;
    }
    return exceptions;
  }
  
  public final int hashCode ()
  {
    return mmrId.hashCode ();
  }

  public boolean equals (Object other)
  {
    boolean res = false;
    // A null argument or a null id always gives false.
    if (other != null && mmrId != null)
    {
        if(other instanceof javax.jmi.reflect.RefBaseObject)
        {
            // Two objects are equal when their ids match, whatever their concrete classes.
            res = mmrId.compareTo ( ((javax.jmi.reflect.RefBaseObject)other).refMofId ()) == 0;
        }
        else if(other instanceof String)
        {
            // A String is also matched against the id.
            res = mmrId.compareTo ((String)other) == 0;
        }
        else
        {
            res = super.equals (other);
        }
    }
    else
    {
        res = false;
    }
    
    return res;
  }

  /**
   * Cleanup all transient references to other objects
   */
  public void clearTransientAttributes()
  {
    ___immediatePackage = null;
    ___immediateComposite = null;
    ___refClass = null;
    ___metaObject = null;
  }

  public final String getMmrId()
  {
    return refMofId();
  }

  public void setMmrId(String mofId)
  {
    this.mmrId = mofId;
  }

  /**
   * @return Returns the ___QualifiedNameOfType.
   */
  public String[] get___QualifiedNameOfType()
  {
    return this.___qualifiedNameOfType;
  }

  /**
   * @return Returns the ___ImmediatePackage.
   */
  public javax.jmi.reflect.RefPackage get___ImmediatePackage()
  {
    return this.___immediatePackage;
  }

  /**
   * @param p The ___ImmediatePackage to set.
   */
  public void set___ImmediatePackage(javax.jmi.reflect.RefPackage p)
  {
    this.___immediatePackage = p;
  }

  public void set___RefClass(javax.jmi.reflect.RefClass refClass)
  {
    this.___refClass = refClass;
  }
  
  /**
   * @param qualifiedName The ___QualifiedNameOfType to set.
   */
  public void set___QualifiedNameOfType(String[] qualifiedName)
  {
    this.___qualifiedNameOfType = qualifiedName;
  }
  
  public final String get___GeneratorVersion()
  {
    return this.___generatorVersion;
  }

  public boolean throwsConstraintViolations()
  {
    return true;
  }
  
  public final String get___Annotation()
  {
    return toString();
  }

  public int compareTo(Object other)
  {
      int ret = 0;
      if (other instanceof String)
      {
          // A String is compared with the id directly. Any other argument type leaves the result
          // at 0.
          ret = getMmrId().compareTo ((String)other);
      }
      else if(other instanceof javax.jmi.reflect.RefBaseObject)
      {
          ret = getMmrId().compareTo (((javax.jmi.reflect.RefBaseObject)other).refMofId ());
      }
      
      // String.compareTo can return any magnitude, so the result is clamped to -1, 0 or 1; for
      // example, ids "a" and "c" give -2, which becomes -1.
      if (ret < -1)
        ret = -1;
      else if (ret > 1)
        ret = 1;
      return ret;
  }
  
  public String[] getMmrQualifiedName()
  {
    if (this.mmrQualifiedName != null)
      return this.mmrQualifiedName;
    // Without a stored name, a two-element name is built from the subclass-supplied metamodel name
    // and the id.
    return new String[] {get___NameMetamodelSpecific(), getMmrId()};
  }

  protected String get___NameMetamodelSpecific()
  {
    return ""; //$NON-NLS-1$
  }
  
  public void setMmrQualifiedName(String[] qualifiedName)
  {
    this.mmrQualifiedName = qualifiedName;
  }
    
  public String get___MofIdMetaObject()
  {
    return this.___mofIdMetaObject;
  }

  public void set___MofIdMetaObject(String mofIdMetaObject)
  {
    this.___mofIdMetaObject = mofIdMetaObject;
  }

  public final javax.jmi.reflect.RefFeatured get___ImmediateComposite()
  {
    return this.___immediateComposite;
  }

  public void set___ImmediateComposite(javax.jmi.reflect.RefFeatured ic)
  {
    this.___immediateComposite = ic;
  }
}
