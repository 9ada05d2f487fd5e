package model.impl;

import javax.jmi.reflect.impl.RefAssociation;

/**
 * The association Refers: one object type at both ends, no composite.
 */
public class Refers extends RefAssociation
{
  {
    End1Name = "from";
    End2Name = "to";
    End1Composite = false;
    End2Composite = false;
  }
}
