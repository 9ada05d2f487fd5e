/*
 * Tests for RefPackage, RefClass and RefObject, run against the sample model in model.impl. The
 * tests check how the package finds and caches class and association proxies and what bad names
 * throw. They also check how created objects find their class and packages, the abstract and
 * singleton rules, serialization, identity by mof id, and constraint checks reaching the
 * instances.
 */
package javax.jmi.reflect.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.jmi.reflect.AlreadyExistsException;
import javax.jmi.reflect.InvalidCallException;
import javax.jmi.reflect.InvalidNameException;
import javax.jmi.reflect.JmiException;

import model.impl.ModelPackage;
import model.impl.Tag;

import org.junit.Test;

public class RefPackageTest
{
  /**
   * A new package for each test, so cached proxies and instances never carry over.
   */
  private final ModelPackage model = new ModelPackage();

  @Test
  public void refClassGivesOneCachedProxyBySimpleOrQualifiedName()
  {
    // The second lookup by qualified name returns the same cached proxy, and its toString begins
    // with the dotted qualified name and "::".
    javax.jmi.reflect.RefClass tag = model.refClass("Tag");
    assertSame(tag, model.refClass("Model.Tag"));
    assertSame(model, tag.refImmediatePackage());
    assertTrue(tag.toString().startsWith("Model.Tag::"));
  }

  @Test
  public void listsEntriesInOrderAndFindsAssociationsThroughSubpackages()
  {
    // Entries are listed in declaration order. refAllAssociations holds only the package's own
    // two, yet refAssociation still finds Links through the subpackage, and Links reports the
    // subpackage as its package.
    assertEquals(Arrays.asList(model.refClass("Tag")), new ArrayList(model.refAllClasses()));
    assertEquals(Arrays.asList(model.refAssociation("Contains"), model.refAssociation("Refers")),
                 new ArrayList(model.refAllAssociations()));
    assertSame(model.refPackage("Sub"), model.refAssociation("Links").refImmediatePackage());
  }

  @Test
  public void badNamesThrow()
  {
    try
    {
      // An unknown name gives InvalidNameException, while a null name gives InvalidCallException.
      model.refClass("Nothing");
      fail();
    }
    catch (InvalidNameException e)
    {
    }
    try
    {
      model.refAssociation((String) null);
      fail();
    }
    catch (InvalidCallException e)
    {
    }
    // An entry whose class cannot be loaded also reports InvalidNameException.
    RefPackage broken = new RefPackage()
    {
      protected void initialize()
      {
        ___RefClasses = new ArrayList();
        ___RefClasses.add(new RefClassAndName("Broken", null, "model.Missing", null));
      }
    };
    try
    {
      broken.refClass("Broken");
      fail();
    }
    catch (InvalidNameException e)
    {
    }
  }

  @Test
  public void refDeleteEmptiesTheEntries()
  {
    // refDelete empties the lists even after a proxy has been created.
    model.refClass("Tag");
    model.refDelete();
    assertTrue(model.refAllClasses().isEmpty());
    assertTrue(model.refAllAssociations().isEmpty());
  }

  @Test
  public void createdInstancesFindTheirClassAndPackages()
  {
    // An object made by the class proxy reports both the package and that same cached proxy.
    javax.jmi.reflect.RefObject o = model.refClass("Tag").refCreateInstance(null);
    assertSame(model, o.refImmediatePackage());
    assertSame(model.refClass("Tag"), o.refClass());
    // From Sub the outermost package is found by climbing to model.
    RefObject inSub = new RefObject();
    inSub.set___ImmediatePackage(model.refPackage("Sub"));
    assertSame(model, inSub.refOutermostPackage());
  }

  @Test
  public void abstractAndSingletonClassesRefuseInstances()
  {
    Tag tag = (Tag) model.refClass("Tag");
    // While the abstract flag is set, creating an instance must throw.
    tag.abstractClass = true;
    try
    {
      tag.refCreateInstance(null);
      fail();
    }
    catch (InvalidCallException e)
    {
    }
    tag.abstractClass = false;
    // Under the singleton rule the second creation throws, and the exception carries the first
    // instance.
    tag.singleton = true;
    javax.jmi.reflect.RefObject first = tag.refCreateInstance(null);
    try
    {
      tag.refCreateInstance(null);
      fail();
    }
    catch (AlreadyExistsException e)
    {
      assertSame(first, e.getExistingInstance());
    }
    // Removing by mof id takes the instance out of refAllOfClass.
    tag.removeFromFactories(first.refMofId());
    assertTrue(tag.refAllOfClass().isEmpty());
  }

  @Test
  public void aDeserializedClassRecordsAndRemovesInstances() throws Exception
  {
    // After a serialization round trip the copy can still record an instance and remove it again.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(model.refClass("Tag"));
    out.close();
    Tag copy = (Tag) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    javax.jmi.reflect.RefObject o = copy.refCreateInstance(null);
    copy.removeInstance(o);
    assertTrue(copy.refAllOfClass().isEmpty());
  }

  @Test
  public void objectsAreEqualAndOrderedByIdAndPrintTheirType()
  {
    // Two new objects get different mof ids, and an object equals its own id string.
    RefObject a = new RefObject();
    RefObject b = new RefObject();
    assertFalse(a.equals(b));
    assertTrue(a.equals(a.refMofId()));
    // another implementation of the interface with the same id
    assertTrue(a.equals(Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {javax.jmi.reflect.RefBaseObject.class}, (proxy, method, args) -> a.refMofId())));
    assertEquals(0, a.compareTo(a.refMofId()));
    // Ordering follows the ids: the sign of compareTo equals the sign of comparing the id strings.
    assertEquals(Integer.signum(a.refMofId().compareTo(b.refMofId())), a.compareTo(b));
    // With no type name set, toString is "::" and the id; setting the name puts "Model.Tag" before
    // the "::".
    assertEquals("::" + a.refMofId(), a.toString());
    a.set___QualifiedNameOfType(new String[] {"Model", "Tag"});
    assertEquals("Model.Tag::" + a.refMofId(), a.toString());
  }

  @Test
  public void refVerifyConstraintsWalksDownToTheInstances()
  {
    Tag tag = (Tag) model.refClass("Tag");
    tag.refCreateInstance(null);
    // With no failures deep verification returns null rather than an empty collection.
    assertNull(model.refVerifyConstraints(true));
    Tag.Instance failing = (Tag.Instance) tag.refCreateInstance(null);
    failing.failure = "no name";
    // Deep verification goes from the package down to each instance, so the one failing Tag yields
    // exactly one exception, and that exception names it.
    Collection failures = model.refVerifyConstraints(true);
    assertEquals(1, failures.size());
    assertSame(failing, ((JmiException) failures.iterator().next()).getObjectInError());
  }
}
