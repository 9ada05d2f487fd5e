package model.impl;

import java.util.Collection;
import java.util.List;

import javax.jmi.reflect.ConstraintViolationException;
import javax.jmi.reflect.impl.RefClass;
import javax.jmi.reflect.impl.RefObject;

/**
 * The class proxy of Tag: records each instance it creates.
 */
public class Tag extends RefClass
{
  public boolean abstractClass = false;
  public boolean singleton = false;

  protected boolean isAbstract()
  {
    return abstractClass;
  }

  protected boolean isSingleton()
  {
    return singleton;
  }

  protected javax.jmi.reflect.RefObject ___createInstance(List args)
  {
    super.___createInstance(args);
    ___checkSingleton();
    Instance o = new Instance();
    o.set___QualifiedNameOfType(get___QualifiedNameOfType());
    ___RefInstances.add(o);
    return o;
  }

  public Collection refAllOfClass()
  {
    return ___RefInstances;
  }

  /**
   * A Tag object; it reports its failure, if one is set, when its constraints are verified.
   */
  public static class Instance extends RefObject
  {
    public String failure = null;

    public Collection refVerifyConstraints(Collection exceptions, boolean deepVerify)
    {
      if (failure != null)
      {
        exceptions.add(new ConstraintViolationException(this, null, failure));
      }
      return super.refVerifyConstraints(exceptions, deepVerify);
    }
  }
}
