/*
 * A caller's walk through the library. It builds an OR of a pattern filter and a parsed AND group
 * and prints the SQL and one check result. It then defines a package proxy inline, creates two Tag
 * objects, links them both ways through Refers and prints the links and one query.
 */
package example;

import java.util.ArrayList;
import java.util.Iterator;

import javax.jmi.reflect.RefAssociationLink;
import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.impl.RefPackage;

import com.sap.ip.mmr.search.IQueryFilter;
import com.sap.ip.mmr.search.IQueryFilters;
import com.sap.ip.mmr.search.QueryFilters;

/**
 * A caller of the library: query filters rendered to SQL, and a tiny package proxy whose entries
 * resolve to the classes in model.impl.
 */
public class Example
{
  public static void main(String[] args)
  {
    // Union mode, so the pattern filter and the parsed group print joined by OR.
    QueryFilters filters = new QueryFilters(IQueryFilters.MODE_UNION);
    IQueryFilter name = filters.createQueryFilter("name", "CP", "Jo*");
    filters.add(name);
    QueryFilters parsed = new QueryFilters();
    parsed.parse("age >= 30 AND city == Berlin");
    filters.add(parsed);
    System.out.println(filters.toSQLString());
    System.out.println("John matches " + name + ": " + name.check("John"));

    RefPackage model = new RefPackage()
    {
      protected void initialize()
      {
        // The null check makes the lists be filled only on the first call of initialize.
        if (___RefClasses == null)
        {
          ___RefPackages = new ArrayList();
          ___RefClasses = new ArrayList();
          // As the tests bear out, the entry "model.Tag" resolves to the class model.impl.Tag, and
          // "model.Refers" to model.impl.Refers.
          ___RefClasses.add(new RefClassAndName("Tag", new String[] {"Model", "Tag"}, "model.Tag", null));
          ___RefAssociations = new ArrayList();
          ___RefAssociations.add(new RefAssociationAndName("Refers", new String[] {"Model", "Refers"}, "model.Refers", null));
        }
      }
    };
    RefObject a = model.refClass("Tag").refCreateInstance(null);
    RefObject b = model.refClass("Tag").refCreateInstance(null);
    javax.jmi.reflect.RefAssociation refers = model.refAssociation("Refers");
    // Refers refuses a repeated pair only in the same direction, so a→b and b→a are both kept.
    refers.refAddLink(a, b);
    refers.refAddLink(b, a);
    for (Iterator i = refers.refAllLinks().iterator(); i.hasNext(); )
    {
      RefAssociationLink link = (RefAssociationLink) i.next();
      System.out.println(link.refFirstEnd() + " -> " + link.refSecondEnd());
    }
    // "to" is the second end of Refers, so the query gives the first ends of links whose second
    // end is a; here that is b.
    System.out.println("to " + a + ": " + refers.refQuery("to", a));
  }
}
