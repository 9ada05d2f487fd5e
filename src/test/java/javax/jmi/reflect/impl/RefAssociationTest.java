/*
 * Tests for RefAssociation, which keeps each link in two indexes: one by first end and one by
 * second end. assertLinks rebuilds the links from the second-end index and compares them with
 * refAllLinks, so every test checks that both indexes agree. The tests cover adding, refusing
 * duplicates, removing (null ends included), composite ends and edits made through the live lists
 * that the queries return.
 */
package javax.jmi.reflect.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.jmi.reflect.InvalidNameException;

import model.impl.ModelPackage;

import org.junit.Test;

public class RefAssociationTest
{
  /**
   * JUnit builds a new test object for each test method, so each test starts with a fresh package
   * and no links.
   */
  private final ModelPackage model = new ModelPackage();
  /**
   * The cast gives access to queryFirstEnd and querySecondEnd, which the interface lacks.
   */
  private final RefAssociation refers = (RefAssociation) model.refAssociation("Refers");
  private final RefObject a = new RefObject();
  private final RefObject b = new RefObject();
  private final RefObject c = new RefObject();

  /**
   * Both indexes of refers hold exactly the given pairs of first and second ends.
   */
  private void assertLinks(RefObject... pairs)
  {
    // The arguments are read two at a time as a first end and then its second end.
    List expected = new ArrayList();
    for (int i = 0; i < pairs.length; i += 2)
    {
      expected.add(new RefAssociationLink(pairs[i], pairs[i + 1]));
    }
    List bySecondEnd = new ArrayList();
    // Only a, b and c are queried, which is enough because the tests link no other objects.
    for (RefObject second : new RefObject[] {a, b, c})
    {
      for (Object first : refers.querySecondEnd(second))
      {
        bySecondEnd.add(new RefAssociationLink((javax.jmi.reflect.RefObject) first, second));
      }
    }
    // Sizes are compared as well as sets, so a link stored twice in either index still fails.
    assertEquals(expected.size(), refers.refAllLinks().size());
    assertEquals(new HashSet(expected), new HashSet(refers.refAllLinks()));
    assertEquals(expected.size(), bySecondEnd.size());
    assertEquals(new HashSet(expected), new HashSet(bySecondEnd));
  }

  @Test
  public void addsAndQueriesLinksByEitherEnd()
  {
    assertTrue(refers.refAddLink(a, b));
    assertTrue(refers.refAddLink(a, c));
    assertTrue(refers.refLinkExists(a, b));
    assertFalse(refers.refLinkExists(b, a));
    // Querying by the "from" end gives the second ends in the order they were added.
    assertEquals(Arrays.asList(b, c), refers.refQuery("from", a));
    assertEquals(Arrays.asList(a), refers.refQuery("to", c));
    assertLinks(a, b, a, c);
    try
    {
      // An end name that is neither "from" nor "to" must throw.
      refers.refQuery("nothing", a);
      fail();
    }
    catch (InvalidNameException e)
    {
    }
  }

  @Test
  public void uniqueEndRefusesADuplicatePair()
  {
    assertTrue(refers.refAddLink(a, b));
    // Adding the same pair again returns false and leaves a single link.
    assertFalse(refers.refAddLink(a, b));
    assertLinks(a, b);
  }

  /**
   * The test fails if it runs longer than ten seconds.
   */
  @Test(timeout = 10000)
  public void compositeEndSetsTheComposite()
  {
    // the library's own association has no composite end
    model.refAssociation("Links").refAddLink(a, b);
    // An association without a composite end leaves a as its own outermost composite.
    assertSame(a, a.refOutermostComposite());
    javax.jmi.reflect.RefAssociation contains = model.refAssociation("Contains");
    contains.refAddLink(a, b);
    contains.refAddLink(b, c);
    // With a containing b and b containing c, the immediate composite of c is b and the outermost
    // is a.
    assertSame(b, c.refImmediateComposite());
    assertSame(a, c.refOutermostComposite());
    assertSame(a, a.refOutermostComposite());
  }

  @Test
  public void refRemoveLinkRemovesOnlyThatLink()
  {
    refers.refAddLink(a, b);
    refers.refAddLink(b, a);
    refers.refAddLink(a, c);
    assertTrue(refers.refRemoveLink(a, b));
    assertFalse(refers.refRemoveLink(a, b));
    assertLinks(b, a, a, c);
  }

  @Test
  public void nullEndRemovesEveryLinkOfTheOtherEnd()
  {
    refers.refAddLink(a, b);
    refers.refAddLink(a, c);
    refers.refAddLink(b, c);
    refers.refAddLink(c, a);
    // A null second end adds nothing and removes every link whose first end is a. Of the four
    // links, only b→c and c→a remain.
    assertFalse(refers.refAddLink(a, null));
    assertLinks(b, c, c, a);
    // A null first end removes every link whose second end is c, here b→c. Two nulls remove
    // nothing.
    assertFalse(refers.refRemoveLink(null, c));
    assertLinks(c, a);
    assertFalse(refers.refRemoveLink(null, null));
    assertLinks(c, a);
  }

  @Test
  public void liveListEditsKeepBothIndexesInStep()
  {
    refers.refAddLink(a, b);
    refers.refAddLink(b, a);
    refers.refAddLink(a, c);
    // The returned list is live: removing b from a's second ends deletes a→b from both indexes.
    refers.queryFirstEnd(a).remove(b);
    assertLinks(b, a, a, c);
    // querySecondEnd(a) is [b], so removing index 0 deletes b→a.
    refers.querySecondEnd(a).remove(0);
    assertLinks(a, c);
    refers.refAddLink(b, a);
    refers.refAddLink(a, b);
    // The links are now a→c, b→a and a→b. Removing a from c's first ends deletes a→c.
    refers.querySecondEnd(c).removeAll(Arrays.asList(a));
    assertLinks(b, a, a, b);
    // a's second ends are [b]. Setting index 0 to c replaces a→b with a→c.
    refers.queryFirstEnd(a).set(0, c);
    assertLinks(b, a, a, c);
    refers.queryFirstEnd(b).clear();
    assertLinks(a, c);
    // The last link a→c goes when c's first ends are cleared, so no links remain.
    refers.querySecondEnd(c).clear();
    assertLinks();
  }
}
