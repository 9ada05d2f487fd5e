/*
 * Supplies the feature-access part of a JMI reflective object. The value getters and setters and
 * the operation invokers currently ignore their arguments: getters and invokers return null, and
 * setters store nothing. Constraint checking is passed up to RefBaseObject. RefObject builds on
 * this class.
 */
package javax.jmi.reflect.impl;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.jmi.reflect.RefException;

public class RefFeatured extends RefBaseObject implements javax.jmi.reflect.RefFeatured,
                                                          Serializable {

  // serialization support
  static final long serialVersionUID = -1263388889747521276L;

  //----------------------------------
  //
  // Setter methods for features. (stubbed)
  //
  //----------------------------------
  public void refSetValue(javax.jmi.reflect.RefObject feature, Object value)
    {
    }

  public void refSetValue(String featureName,Object value)
    {
    }
  
  //----------------------------------
  //
  // Getter methods for features. (stubbed)
  //
  //----------------------------------
  public Object refGetValue(javax.jmi.reflect.RefObject feature)
    {
    // No feature lookup happens, so every feature, known or not, reads as null.
    return null;
  }

  public Object refGetValue(String featureName)
    {
    return null;
    }
  
  //----------------------------------
  //
  // Operations. (stubbed)
  //
  //----------------------------------
  public Object refInvokeOperation(javax.jmi.reflect.RefObject requestedOperation,List args)
    throws RefException
    {
    return null;
    }

  public Object refInvokeOperation(String operationName,List args)
    throws RefException
    {
    return null;
    }

  /**
   * Overridden only to forward the call, so the result is exactly what RefBaseObject computes for
   * the same deepVerify flag.
   */
  public Collection refVerifyConstraints(boolean deepVerify) {
    return super.refVerifyConstraints(deepVerify);
    }

  }
