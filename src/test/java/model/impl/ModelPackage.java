package model.impl;

import java.util.ArrayList;

import javax.jmi.reflect.impl.RefPackage;

/**
 * A small metamodel's outermost package proxy, as a caller of the library lays it out: the
 * entry "model.Name" resolves to the class model.impl.Name.
 */
public class ModelPackage extends RefPackage
{
  protected void initialize()
  {
    if (___RefClasses == null)
    {
      ___RefPackages = new ArrayList();
      ___RefPackages.add(new RefPackageAndName("Sub", new String[] {"Model", "Sub"}, "model.SubPackage", false, null));
      ___RefClasses = new ArrayList();
      ___RefClasses.add(new RefClassAndName("Tag", new String[] {"Model", "Tag"}, "model.Tag", null));
      ___RefAssociations = new ArrayList();
      ___RefAssociations.add(new RefAssociationAndName("Contains", new String[] {"Model", "Contains"}, "model.Contains", null));
      ___RefAssociations.add(new RefAssociationAndName("Refers", new String[] {"Model", "Refers"}, "model.Refers", null));
    }
  }
}
