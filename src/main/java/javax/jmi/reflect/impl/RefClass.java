/*
 * Serves as the base for class proxies: refCreateInstance calls the ___createInstance hook, which
 * subclasses override, then copies this proxy's immediate package onto the new object. A transient
 * instance list supports the singleton check and removal by object or by id. The struct and enum
 * operations always throw InvalidCallException at this level.
 */
package javax.jmi.reflect.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.RefEnum;
import javax.jmi.reflect.RefStruct;
import javax.jmi.reflect.TypeMismatchException;

public class RefClass extends RefFeatured implements javax.jmi.reflect.RefClass, Serializable
{
  private static final long serialVersionUID = 5249026376905338103L;
  
  public transient String QUALIFIED_NAME_JAVA = null;
  
  /**
   * Transient; readObject creates it anew, empty, after deserialization.
   */
  protected transient List ___RefInstances = new ArrayList();

  /**
   * Transient fields come back null after deserialization, so the instance list is recreated empty
   * to keep removal and the singleton check from failing on null.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    ___RefInstances = new ArrayList();
  }
  
  /**
   * ArrayList.remove uses equals, so the first tracked entry with the same id is removed.
   */
  public void removeInstance(javax.jmi.reflect.RefBaseObject rbo)
  {
    ___RefInstances.remove(rbo);
  }
 
  public javax.jmi.reflect.RefObject refCreateInstance(List args)
  {
    javax.jmi.reflect.RefObject o = ___createInstance(args);
    ((RefObject) o).set___ImmediatePackage(this.get___ImmediatePackage());
    return o;
  }

  /**
   * @param args The creation arguments.
   * @return null here; overriding classes return the newly created RefObject.
   */
  protected javax.jmi.reflect.RefObject ___createInstance(List args)
  {
    if (this.isAbstract())
    {
      throw new javax.jmi.reflect.InvalidCallException(null, null, "Abstract class");
    }
    return null;
  }
   
  protected void ___checkSingleton()
  {
    // When a subclass declares itself a singleton, an existing tracked instance blocks a second
    // one, and that first instance is carried in the exception.
    if(this.isSingleton() && this.___RefInstances.size() > 0)
    {
      throw new javax.jmi.reflect.AlreadyExistsException((javax.jmi.reflect.RefObject)___RefInstances.iterator().next());
    }
  }

  protected boolean isSingleton()
  {
    return false;
  }
  
  protected boolean isAbstract()
  {
    return false;
  }

  public java.util.Collection refAllOfType()
  {
    // not supported at this level
    return null;
  }

  public Collection refAllOfClass()
  {
    // not supported at this level
    return null;
  }

  public RefStruct refCreateStruct(javax.jmi.reflect.RefObject struct, List params) throws TypeMismatchException
  {
      throw new javax.jmi.reflect.InvalidCallException(struct, null, "refCreateStruct()");
  }

  public RefStruct refCreateStruct(String structName, List params) throws TypeMismatchException
  {
      throw new javax.jmi.reflect.InvalidCallException(structName, null, "refCreateStruct()");
  }

  public RefEnum refGetEnum(javax.jmi.reflect.RefObject enumeration, String name)
  {
      throw new javax.jmi.reflect.InvalidCallException(enumeration.toString()+" "+name, null, "refGetEnum()");
  }

  public RefEnum refGetEnum(String enumName, String name)
  {
      throw new javax.jmi.reflect.InvalidCallException(enumName+" "+name, null, "refGetEnum()");
  }

  public void removeFromFactories(String mofId)
  {
    if(this.___RefInstances != null && mofId != null)
    {
      Iterator i = this.___RefInstances.iterator();
      // Removing through the iterator avoids ConcurrentModificationException, and the loop goes
      // on, so every entry with that id is removed.
      while (i.hasNext())
      {
        javax.jmi.reflect.RefObject ro = (javax.jmi.reflect.RefObject)i.next();
        if(mofId.equals(ro.refMofId()))
        {
          i.remove();
        }
      }
    }
  }

  public void deleteInstance(javax.jmi.reflect.RefBaseObject rbo)
  {
    ___RefInstances.remove(rbo);
  }

}
