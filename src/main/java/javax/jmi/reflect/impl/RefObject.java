/*
 * Gives a reflective model element its place in the model. It finds its metaclass through the
 * package it belongs to, and it can climb its chain of composites. The class lookup depends on
 * RefPackage.initInstance having set the immediate package and qualified type name on this object
 * beforehand. Until both are set, refClass() returns null.
 */
package javax.jmi.reflect.impl;

import java.io.Serializable;
import java.util.Collection;

public class RefObject extends RefFeatured implements javax.jmi.reflect.RefObject, Serializable {

  // serialization support
  static final long serialVersionUID = 5277375257047669340L;

  // stubbed: always false
  public boolean refIsInstanceOf(javax.jmi.reflect.RefObject objType, boolean considerSubtypes)
    {
    return false;
    }

  
  /**
   * Resolves the class lazily and caches it in ___refClass. If either prerequisite is missing,
   * null is returned and nothing is cached, so a later call tries again.
   */
  public javax.jmi.reflect.RefClass refClass()
    {
    if (___refClass==null) {
      // look up the class by the simple name of this type in the immediate package
      javax.jmi.reflect.RefPackage rp = get___ImmediatePackage();
      String[] qnt = get___QualifiedNameOfType();
      if (qnt != null && rp != null) {
        // The last segment is the simple name, e.g. {"Model","Tag"} gives "Tag", which is then
        // looked up by simple name in the package.
        String name = qnt[qnt.length-1];
        ___refClass = rp.refClass(name);
      }      
    }
    return ___refClass;
    }
  
  public javax.jmi.reflect.RefFeatured refImmediateComposite() {
    return get___ImmediateComposite();
  }

  public javax.jmi.reflect.RefFeatured refOutermostComposite() {
    javax.jmi.reflect.RefFeatured rf = refImmediateComposite(); 
    javax.jmi.reflect.RefFeatured rfTemp = rf;

    // Climbs while each step is a RefObject and keeps the last non-null composite. With A inside B
    // inside C, it steps A's composite B to C to null and returns C. A composite that is not a
    // RefObject ends the climb and is itself returned.
    while(rfTemp != null) {
      if (rfTemp instanceof RefObject) {
        rfTemp = ((RefObject)rfTemp).refImmediateComposite();
        if (rfTemp != null) {
          rf = rfTemp;
        }
      }
      else {
        rfTemp = null;
      }
    }
    // An object with no composite is its own outermost composite.
    if (rf == null) {
      rf = this;
    }
    return rf;
  }

  //----------------------------------
  //
  // Deleting Methods. (method stubbed)
  //
  //----------------------------------
  public void refDelete()
    {
    }

  public Collection refVerifyConstraints(boolean deepVerify) {
    return super.refVerifyConstraints(deepVerify);
  }
  
}
