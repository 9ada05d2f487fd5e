package model.impl;

import javax.jmi.reflect.impl.RefAssociation;

/**
 * The association Contains: the container end is the composite of the element end.
 */
public class Contains extends RefAssociation
{
  {
    End1Name = "container";
    End2Name = "element";
    End1Composite = true;
    End2Composite = false;
  }
}
