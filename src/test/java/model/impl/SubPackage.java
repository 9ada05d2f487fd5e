package model.impl;

import java.util.ArrayList;

import javax.jmi.reflect.impl.RefPackage;

/**
 * The subpackage of ModelPackage: one association, served by the library's own class.
 */
public class SubPackage extends RefPackage
{
  protected void initialize()
  {
    if (___RefAssociations == null)
    {
      ___RefPackages = new ArrayList();
      ___RefClasses = new ArrayList();
      ___RefAssociations = new ArrayList();
      ___RefAssociations.add(new RefAssociationAndName("Links", new String[] {"Model", "Sub", "Links"}, "javax.jmi.reflect.RefAssociation", null));
    }
  }
}
