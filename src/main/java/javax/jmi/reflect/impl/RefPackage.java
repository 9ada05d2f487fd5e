/*
 * Acts as a reflective JMI package that finds nested packages, classes and associations by name. A
 * subclass fills three descriptor lists in initialize(), which every name lookup calls first. When
 * a descriptor has no cached instance yet, its Java interface name is mapped to an implementation
 * class in a sibling "impl" package. That class is instantiated by reflection, given this package
 * and its qualified name through initInstance, and then cached in the descriptor. Association
 * lookups also search nested packages when the name is not found locally.
 */
package javax.jmi.reflect.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.InvalidCallException;
import javax.jmi.reflect.InvalidNameException;
import javax.jmi.reflect.RefEnum;
import javax.jmi.reflect.RefStruct;
import javax.jmi.reflect.TypeMismatchException;

public class RefPackage extends RefBaseObject implements javax.jmi.reflect.RefPackage, Serializable {

  // serialization support
  static final long serialVersionUID = 6704485622918537476L;

  // entries for the contained packages, classes and associations
  protected transient List ___RefPackages = null;
  /**
   * These lists are transient, so a deserialized package has them null. Each lookup iterates them
   * right after initialize(), so initialize() must leave them non-null.
   */
  protected transient List ___RefClasses = null;
  protected transient List ___RefAssociations = null;

  // helper class
  protected class RefPackageAndName {
    public String name = null; // name
    public String[] qualifiedNameOfType = null;
    public String javaInterfaceNameQualified = null;
    public boolean imported = false;
    public javax.jmi.reflect.RefPackage refPackage = null; // created lazily in refPackage(String)
    public RefPackageAndName(String name, String[] qualifiedNameOfType, String javaInterfaceNameQualified, boolean imported, javax.jmi.reflect.RefPackage refPackage) {
      this.name = name;
      this.qualifiedNameOfType = qualifiedNameOfType;
      this.javaInterfaceNameQualified = javaInterfaceNameQualified;
      this.imported = imported;
      this.refPackage = refPackage;
    }
  }
  // helper class
  protected class RefClassAndName {
    public String name = null; // name
    public String[] qualifiedNameOfType = null;
    public String javaInterfaceNameQualified = null;
    public javax.jmi.reflect.RefClass refClass = null; 
    public RefClassAndName(String name, String[] qualifiedNameOfType, String javaInterfaceNameQualified, javax.jmi.reflect.RefClass refClass) {
      this.name = name;
      this.qualifiedNameOfType = qualifiedNameOfType;
      this.javaInterfaceNameQualified = javaInterfaceNameQualified;
      this.refClass = refClass;
    }
  }
  // helper class
  protected class RefAssociationAndName {
    public String name = null; // name
    public String[] qualifiedNameOfType = null;
    public String javaInterfaceNameQualified = null;
    public javax.jmi.reflect.RefAssociation refAssociation = null;
    public RefAssociationAndName(String name, String[] qualifiedNameOfType, String javaInterfaceNameQualified, javax.jmi.reflect.RefAssociation refAssociation) {
      this.name = name;
      this.qualifiedNameOfType = qualifiedNameOfType;
      this.javaInterfaceNameQualified = javaInterfaceNameQualified;
      this.refAssociation = refAssociation;
    }
  }

  //----------------------------------
  //
  // Initialization hook: subclasses build lists ___RefPackages, ___RefClasses and ___RefAssociations.
  //
  //----------------------------------
  protected void initialize() {
  }

  //----------------------------------
  //
  // Navigation.
  //
  //----------------------------------
  public javax.jmi.reflect.RefPackage refPackage(javax.jmi.reflect.RefObject ro)
    {
    // Lookup by metaobject is not supported, so this overload throws for every argument.
    throw new InvalidCallException(ro,null,
                                   "refPackage()");
    }
  
  public javax.jmi.reflect.RefPackage refPackage(java.lang.String packageName)
    {
    // This runs on every call, so a subclass's initialize() must not append entries again on each
    // run, or refAllPackages would list repeats.
    initialize();
    if (packageName==null) {
      throw new InvalidCallException(packageName,null,
                                     "refPackage()");
    }
    RefPackageAndName rpan = null;
    // find corresponding entry in ___RefPackages
    Iterator i = ___RefPackages.iterator();
    // Linear scan by simple name. If two entries share a name, the first one wins.
    while (i.hasNext() && rpan==null) {
      RefPackageAndName rpanTemp = (RefPackageAndName)i.next();
      if (packageName.equals(rpanTemp.name)) {
        rpan = rpanTemp;
      }
    }
    // fill variable refPackage if not done before
    if (rpan != null && rpan.refPackage==null) {
      if (rpan.javaInterfaceNameQualified != null) {
        try {
          // interface --> impl class
          // example: javax.jmi.model.Tag --> javax.jmi.model.impl.Tag
          int idx = rpan.javaInterfaceNameQualified.lastIndexOf('.');
          String className = rpan.javaInterfaceNameQualified;
          // For "javax.jmi.model.ModelPackage", idx points at the last dot, giving
          // "javax.jmi.model" + ".impl" + ".ModelPackage". A name without a dot gives idx -1, so
          // substring throws and is caught below.
          className = ( className.substring(0,idx) + '.' 
                      + "impl" 
                      + className.substring(idx) );
          Class c = Class.forName(className);
          // newInstance needs an accessible no-arg constructor. A class that is not a RefPackage
          // fails the cast, and that is caught too.
          rpan.refPackage = (javax.jmi.reflect.RefPackage)c.newInstance();
        }
        // if anything is not ok, the result is null
        catch (Exception e) {
          rpan.refPackage = null;
        }
        catch (Error e) {
          // Catching Error as well covers a missing or failing class at load time. In every
          // failure case the field stays null, so the next call retries the load instead of
          // remembering the failure.
          rpan.refPackage = null;
        }
      }
      if (rpan.refPackage != null) {
        // Gives the new object this package as its immediate package and its qualified name.
        // RefObject.refClass() later reads these same values.
        initInstance(rpan.refPackage,rpan.qualifiedNameOfType);
      }
    }
    // if entry (and refPackage) found return refPackage
    if (rpan != null && rpan.refPackage != null) {
      return rpan.refPackage;
    }
    else {
      // Unknown names and entries that cannot be instantiated both end here with the same
      // exception.
      throw new InvalidNameException(packageName,null);
    }
    }

  // initialize attributes within instance, if it is an instance of RefBaseObject
  protected void initInstance(Object instance, String[] qualifiedNameOfType) {
    if (instance != null) {
      // Objects that are not RefBaseObject instances are returned without being told their package
      // or name.
      if (instance instanceof RefBaseObject) {
        RefBaseObject rbo = (RefBaseObject)instance;
        rbo.set___ImmediatePackage(this);
        rbo.set___QualifiedNameOfType(qualifiedNameOfType);
      }
    }
  }
    
  public Collection refAllPackages()
    {
    initialize();
    List list = new ArrayList();
    Iterator i = ___RefPackages.iterator();
    while (i.hasNext()) {
      RefPackageAndName rpan = (RefPackageAndName)i.next();
      javax.jmi.reflect.RefPackage rp = rpan.refPackage;
      if (rp == null) {
        // Resolving through refPackage caches the instance. An entry that cannot be created throws
        // InvalidNameException, and the whole call fails.
        rp = refPackage(rpan.name);
      }
      list.add(rp);
    }
    return list;
    }

  public Collection refAllClasses()
    {
    initialize();
    List list = new ArrayList();
    Iterator i = ___RefClasses.iterator();
    while (i.hasNext()) {
      RefClassAndName rcan = (RefClassAndName)i.next();
      javax.jmi.reflect.RefClass rc = rcan.refClass;
      if (rc == null) {
        // Same lazy resolution as for packages. One class that cannot be created makes the whole
        // collection call throw.
        rc = refClass(rcan.name);
      }
      list.add(rc);
    }
    return list;
    }

  public Collection refAllAssociations()
    {
    initialize();
    List list = new ArrayList();
    Iterator i = ___RefAssociations.iterator();
    while (i.hasNext()) {
      RefAssociationAndName raan = (RefAssociationAndName)i.next();
      javax.jmi.reflect.RefAssociation ra = raan.refAssociation;
      if (ra == null) {
        // refAssociation may also search nested packages, but an entry from this list matches
        // itself by name first.
        ra = refAssociation(raan.name);
      }
      list.add(ra);
    }
    return list;
    }

  public javax.jmi.reflect.RefClass refClass(javax.jmi.reflect.RefObject type)
    {
    // Lookup by metaobject is not supported, so this overload throws for every argument.
    throw new InvalidCallException(type,null,
                                   "refClass()");
    }

  public javax.jmi.reflect.RefClass refClass(String typeName)
    {
    initialize();
    if (typeName==null) {
      throw new InvalidCallException(typeName,null,
                                     "refClass()");
    }
    javax.jmi.reflect.RefClass rc=null;
    RefClassAndName rcan=null;
    // find corresponding entry in ___RefClasses
    if (typeName.indexOf('.')>0) { // qualified name
      Iterator i = ___RefClasses.iterator();
      while (i.hasNext() && rcan==null) {
        RefClassAndName rcanTemp = (RefClassAndName)i.next();
        // Entries without a qualified name can only be found by simple name.
        if (rcanTemp.qualifiedNameOfType != null
            && typeName.equals(String.join(".", rcanTemp.qualifiedNameOfType))) {
          rcan = rcanTemp;
        }
      }
    }
    else { // name
      Iterator i = ___RefClasses.iterator();
      while (i.hasNext() && rcan==null) {
        RefClassAndName rcanTemp = (RefClassAndName)i.next();
        if (typeName.equals(rcanTemp.name)) {
          rcan = rcanTemp;
        }
      }
    }
    // fill variable refClass if not done before
    if (rcan != null) {
      if (rcan.refClass==null) {
        if (rcan.javaInterfaceNameQualified != null) {
          try {
            // interface --> impl class
            // example: javax.jmi.model.Tag --> javax.jmi.model.impl.Tag
            int idx = rcan.javaInterfaceNameQualified.lastIndexOf('.');
            String className = rcan.javaInterfaceNameQualified;
            className = ( className.substring(0,idx) + '.' 
                        + "impl" 
                        + className.substring(idx) );
            Class c = Class.forName(className);
            rcan.refClass = (javax.jmi.reflect.RefClass)c.newInstance();
          }
          // if anything is not ok, the result is null
          catch (Exception e) {
            rcan.refClass = null;
          }
          catch (Error e) {
            rcan.refClass = null;
          }
        }
        if (rcan.refClass != null) {
          initInstance(rcan.refClass,rcan.qualifiedNameOfType);
        }
      }
      // This stays null when instantiation failed, which leads to the InvalidNameException below.
      rc = rcan.refClass;
    }
    // if entry (and refClass) found return refClass
    if (rc != null) {
      return rc;
    }
    else {
      throw new InvalidNameException(typeName,null);
    }
    }

  public javax.jmi.reflect.RefAssociation refAssociation(javax.jmi.reflect.RefObject association)
    {
    // Lookup by metaobject is not supported, so this overload throws for every argument.
    throw new InvalidCallException(association,null,
                                   "refAssociation()");
    }

  public javax.jmi.reflect.RefAssociation refAssociation(String associationName)
    {
    initialize();
    if (associationName==null) {
      throw new InvalidCallException(associationName,null,
                                     "refAssociation()");
    }
    javax.jmi.reflect.RefAssociation ra=null;
    RefAssociationAndName raan=null;
    // find corresponding entry in ___RefAssociations
    if (associationName.indexOf('.')>0) { // qualified name
      Iterator i = ___RefAssociations.iterator();
      while (i.hasNext() && raan==null) {
        RefAssociationAndName raanTemp = (RefAssociationAndName)i.next();
        if (raanTemp.qualifiedNameOfType != null
            && associationName.equals(String.join(".", raanTemp.qualifiedNameOfType))) {
          raan = raanTemp;
        }
      }
    }
    else { // name
      Iterator i = ___RefAssociations.iterator();
      while (i.hasNext() && raan==null) {
        RefAssociationAndName raanTemp = (RefAssociationAndName)i.next();
        if (associationName.equals(raanTemp.name)) {
          raan = raanTemp;
        }
      }
    }
    // fill variable refAssociation if not done before
    if (raan != null) {
      if (raan.refAssociation==null) {
        if (raan.javaInterfaceNameQualified != null) {
          try {
            // interface --> impl class
            // example: javax.jmi.model.Tag --> javax.jmi.model.impl.Tag
            int idx = raan.javaInterfaceNameQualified.lastIndexOf('.');
            String className = raan.javaInterfaceNameQualified;
            className = ( className.substring(0,idx) + '.' 
                        + "impl" 
                        + className.substring(idx) );
            Class c = Class.forName(className);
            raan.refAssociation = (javax.jmi.reflect.RefAssociation)c.newInstance();
          }
          // if anything is not ok, the result is null
          catch (Exception e) {
            raan.refAssociation = null;
          }
          catch (Error e) {
            raan.refAssociation = null;
          }
        }
        if (raan.refAssociation != null) {
          initInstance(raan.refAssociation,raan.qualifiedNameOfType);
        }
      }
      ra = raan.refAssociation;
    }
    // ra != null if entry found

    // if refAssociation is not found, we try to find the association
    // from within the packages
    if (ra == null) {
      // Nested packages are searched in list order, and each one may in turn search its own
      // sub-packages, so the first match in that depth-first walk is returned. The name is passed
      // down unchanged, so a qualified name must match the full qualified name stored in the
      // nested package's descriptor.
      Iterator i = ___RefPackages.iterator();
      while (i.hasNext() && ra==null) {
        RefPackageAndName rpan = (RefPackageAndName) i.next();
        // This call sits outside the try, so a nested package that cannot be created ends the
        // search with its own InvalidNameException.
        javax.jmi.reflect.RefPackage rp = refPackage(rpan.name);
        try {
          ra = rp.refAssociation(associationName);
        }
        catch (InvalidNameException ex) {
          // A miss in one nested package just moves the search on to the next.
          ra=null;
        }
      }
    }
    // if entry (and refAssociation) found return refAssociation
    if (ra != null) {
      return ra;
    }
    else {
      throw new InvalidNameException(associationName,null);
    }

    }

  //----------------------------------
  //
  // Deleting Methods
  //
  //----------------------------------
  public void refDelete()
    {
    initialize();
    // Clearing the descriptors also drops their cached instances. Afterwards every lookup throws
    // InvalidNameException and the refAll methods return empty collections, unless initialize()
    // puts entries back.
    ___RefPackages.clear();
    ___RefClasses.clear();
    ___RefAssociations.clear();
    }

  //----------------------------------
  //
  // Struct Instances (stubbed)
  //
  //----------------------------------
  public RefStruct refCreateStruct(javax.jmi.reflect.RefObject struct, List params)
    throws TypeMismatchException
    {
    // Struct creation is not supported, and both overloads throw regardless of the parameters.
    throw new InvalidCallException(struct,null,
                                   "refCreateStruct()");
    }

  public RefStruct refCreateStruct(String structName, List params)
    throws TypeMismatchException
    {
    throw new InvalidCallException(structName,null,
                                   "refCreateStruct()");
    }
  //----------------------------------
  //
  // Enum Instances (stubbed)
  //
  //----------------------------------

  public RefEnum refGetEnum(javax.jmi.reflect.RefObject enumeration, String name)
    {
    // Enum lookup is not supported either. The message combines the enumeration and the literal
    // name that were asked for.
    throw new InvalidCallException(enumeration.toString()+" "+name,null,
                                   "refGetEnum(RefObject enumeration, String name)");
    }

  public RefEnum refGetEnum(String enumName, String name)
    {
    // Same as the other overload, with the enum's name in place of its metaobject.
    throw new InvalidCallException(enumName+" "+name,null,
                                   "refGetEnum(String enumName, String name)");
    }

}
