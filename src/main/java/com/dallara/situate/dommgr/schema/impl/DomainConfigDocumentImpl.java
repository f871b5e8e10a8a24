/*
 * Maps a domain configuration XML document onto typed Java objects through the XMLBeans runtime.
 * The document root holds a domainConfig element, which has one domain text value, repeated
 * children (situate groups, authentication services, assets, users, properties) and single
 * children (releases, projects), each backed by a nested implementation class. Every accessor
 * locks the object's monitor, checks the object is still attached, and then reads or writes the
 * shared underlying store by qualified name; the only Java fields are static constants. Getters
 * return null, 0 or false when the node is absent, setters create the node before assigning it,
 * and indexed getters and setters throw IndexOutOfBoundsException for an empty position.
 */
package com.dallara.situate.dommgr.schema.impl;

import com.dallara.situate.dommgr.schema.DomainConfigDocument;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Document-level wrapper whose only child is the element named by DOMAINCONFIG$0. It keeps no
 * content in Java fields and delegates every read and write to the store inherited from
 * XmlComplexContentImpl.
 */
public class DomainConfigDocumentImpl extends XmlComplexContentImpl implements DomainConfigDocument {
  private static final long serialVersionUID = 1L;

  /**
   * Qualified name made of the schema namespace and the local part domainConfig, used as the
   * lookup key by all three accessors below. Changing either part would make them miss the root
   * child of documents already written with this name.
   */
  private static final QName DOMAINCONFIG$0 = new QName("http://dallara.com/situate/dommgr/schema", "domainConfig");

  /**
   * Hands the schema type to XmlComplexContentImpl; nothing else is initialized because all
   * content lives in the base class's store.
   */
  public DomainConfigDocumentImpl(SchemaType sType) {
    super(sType);
  }

  /**
   * Returns the first domainConfig child, or null when the document has none yet. Callers that
   * need one to exist should use setDomainConfig or addNewDomainConfig.
   */
  @Override
  public DomainConfig getDomainConfig() {
    // Locking monitor() serializes this lookup with every other accessor on the same document.
    // check_orphaned() fails fast when this object is no longer attached to a store, for example
    // after its element was removed.
    synchronized(monitor()) {
      check_orphaned();
      DomainConfigDocument.DomainConfig aDomaincfg = null;
      // Index 0 selects the first child with this name; the cast relies on the store producing
      // DomainConfig objects for elements of this name.
      aDomaincfg = ((DomainConfigDocument.DomainConfig)get_store().find_element_user(DOMAINCONFIG$0, 0));
      if (aDomaincfg == null) {
        return null;
      }
      return aDomaincfg;
    }
  }

  /**
   * Find-or-create: reuses the first domainConfig element when there is one and appends one
   * otherwise, then overwrites its content with the argument's. Repeated calls therefore never add
   * a second root child.
   */
  @Override
  public void setDomainConfig(final DomainConfig domainConfig) {
    synchronized(monitor()) {
      check_orphaned();
      DomainConfigDocument.DomainConfig aDomaincfg = null;
      aDomaincfg = ((DomainConfigDocument.DomainConfig)get_store().find_element_user(DOMAINCONFIG$0, 0));
      if (aDomaincfg == null) {
        aDomaincfg = (DomainConfigDocument.DomainConfig)get_store().add_element_user(DOMAINCONFIG$0);
      }
      // The argument's content is copied into the stored element through XmlObject.set. The
      // argument does not itself join this document, so later edits to it are not seen here.
      aDomaincfg.set(domainConfig);
    }
  }

  /**
   * Appends a fresh, empty domainConfig element and returns it to be populated. Unlike
   * setDomainConfig it does not look for an existing one first, so calling it when one is present
   * adds another.
   */
  @Override
  public DomainConfig addNewDomainConfig() {
    synchronized(monitor()) {
      check_orphaned();
      DomainConfigDocument.DomainConfig aDomaincfg = null;
      aDomaincfg = (DomainConfigDocument.DomainConfig)get_store().add_element_user(DOMAINCONFIG$0);
      return aDomaincfg;
    }
  }

  /**
   * Implementation of the domainConfig element. It holds one domain text value, five repeated
   * child lists and two single children, all addressed through the QName constants below.
   */
  public static class DomainConfigImpl extends XmlComplexContentImpl implements DomainConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Element names in the schema namespace. Each accessor passes one of them to the store, so a
     * local part must match the stored documents exactly, including case.
     */
    private static final QName SITUATEGROUP$3 = new QName("http://dallara.com/situate/dommgr/schema", "situateGroup");

    private static final QName AUTHENTICATIONSERVICE$3 = new QName("http://dallara.com/situate/dommgr/schema", "authenticationService");

    private static final QName ASSET$3 = new QName("http://dallara.com/situate/dommgr/schema", "asset");

    private static final QName USER$3 = new QName("http://dallara.com/situate/dommgr/schema", "user");

    /**
     * The releases and projects names are always read at index 0, so these two children are
     * treated as single values rather than lists.
     */
    private static final QName RELEASES$3 = new QName("http://dallara.com/situate/dommgr/schema", "releases");

    private static final QName PROPERTIES$3 = new QName("http://dallara.com/situate/dommgr/schema", "properties");

    private static final QName PROJECTS$3 = new QName("http://dallara.com/situate/dommgr/schema", "projects");

    /**
     * The domain element is handled as a single text value at index 0, not as a list.
     */
    private static final QName DOMAIN$0 = new QName("http://dallara.com/situate/dommgr/schema", "domain");

    public DomainConfigImpl(SchemaType sType) {
      super(sType);
    }

    /**
     * Returns the text of the first domain element, or null when no domain element exists.
     */
    @Override
    public String getDomain() {
      synchronized(monitor()) {
        check_orphaned();
        SimpleValue targetSv = null;
        // find_element_user yields null when nothing matches, which is the case the next check
        // turns into a null result.
        targetSv = ((SimpleValue)get_store().find_element_user(DOMAIN$0, 0));
        if (targetSv == null) {
          return null;
        }
        return targetSv.getStringValue();
      }
    }

    /**
     * Returns the typed XmlString node rather than its text, so callers can inspect or edit it in
     * place. Returns null and creates nothing when the element is absent.
     */
    @Override
    public XmlString xgetDomain() {
      synchronized(monitor()) {
        check_orphaned();
        XmlString targetSv = null;
        targetSv = ((XmlString)get_store().find_element_user(DOMAIN$0, 0));
        return targetSv;
      }
    }

    /**
     * Looks up the first domain element, appends one if it is missing, and stores the string as
     * its text. The element count stays at one after any number of calls.
     */
    @Override
    public void setDomain(final String domain) {
      synchronized(monitor()) {
        check_orphaned();
        SimpleValue targetSv = null;
        targetSv = ((SimpleValue)get_store().find_element_user(DOMAIN$0, 0));
        if (targetSv == null) {
          // Creating the element only on a miss keeps a second call from adding a duplicate domain
          // element.
          targetSv = (SimpleValue)get_store().add_element_user(DOMAIN$0);
        }
        targetSv.setStringValue(domain);
      }
    }

    /**
     * Same find-or-create path as setDomain, but it copies a typed XmlString value instead of a
     * plain string.
     */
    @Override
    public void xsetDomain(final XmlString domain) {
      synchronized(monitor()) {
        check_orphaned();
        XmlString targetSv = null;
        targetSv = (XmlString)get_store().find_element_user(DOMAIN$0, 0);
        if (targetSv == null) {
          targetSv = (XmlString)get_store().add_element_user(DOMAIN$0);
        }
        targetSv.set(domain);
      }
    }

    /**
     * Snapshots every situateGroup child in document order into a new array. The array is sized
     * from the collected list, so a config with no groups yields a zero-length array, never null.
     * Adding or removing groups later does not change the membership of an array already returned.
     */
    @Override
    public DomainConfigDocument.DomainConfig.SituateGroup[] getSituateGroupArray() {
      synchronized(monitor()) {
        check_orphaned();
        final List<SituateGroup> targetList = new ArrayList<SituateGroup>();
        // find_all_element_users appends every matching child to the list; three groups give a
        // list of size 3 and then an array of length 3.
        get_store().find_all_element_users(SITUATEGROUP$3, targetList);
        final DomainConfigDocument.DomainConfig.SituateGroup[] result = new DomainConfigDocument.DomainConfig.SituateGroup[targetList.size()];
        // toArray fills the presized array in list order, so result[0] is the first group in the
        // document.
        targetList.toArray(result);
        return result;
      }
    }

    /**
     * Returns the group at position i, counting only situateGroup children and ignoring other
     * element kinds in between. A null from the store means nothing is at that position and
     * becomes IndexOutOfBoundsException rather than a null return.
     */
    @Override
    public DomainConfigDocument.DomainConfig.SituateGroup getSituateGroupArray(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.SituateGroup aSituatedf = null;
        aSituatedf = ((DomainConfigDocument.DomainConfig.SituateGroup)get_store().find_element_user(SITUATEGROUP$3, i));
        if (aSituatedf == null) {
          throw new IndexOutOfBoundsException();
        }
        return aSituatedf;
      }
    }

    /**
     * Counts situateGroup children directly in the store without building an array. Valid
     * positions for the indexed accessors run from 0 to this count minus one.
     */
    @Override
    public int sizeOfSituateGroupArray() {
      synchronized(monitor()) {
        check_orphaned();
        return get_store().count_elements(SITUATEGROUP$3);
      }
    }

    /**
     * Replaces the whole list: arraySetterHelper makes the number of situateGroup children equal
     * the array length and copies each entry into the matching position. For example, four
     * existing groups and a two-entry array leave two groups holding the array's contents.
     */
    @Override
    public void setSituateGroupArray(final DomainConfigDocument.DomainConfig.SituateGroup[] situateArray) {
      synchronized(monitor()) {
        check_orphaned();
        arraySetterHelper(situateArray, SITUATEGROUP$3);
      }
    }

    /**
     * Overwrites an existing group in place and never appends. To grow the list, call
     * addNewSituateGroup or insertNewSituateGroup first.
     */
    @Override
    public void setSituateGroupArray(int i, final DomainConfigDocument.DomainConfig.SituateGroup situateSituatedf) {
      synchronized(monitor()) {
        check_orphaned();
        SituateGroup aSituatedf = null;
        aSituatedf = ((DomainConfigDocument.DomainConfig.SituateGroup)get_store()
          .find_element_user(SITUATEGROUP$3, i));
        // Null means position i is empty, so the write is refused rather than silently creating an
        // element at some other place.
        if (aSituatedf == null) {
          throw new IndexOutOfBoundsException();
        }
        aSituatedf.set(situateSituatedf);
      }
    }

    /**
     * Creates an empty group before the current i-th situateGroup and shifts later groups up by
     * one. With groups [a, b], insertNewSituateGroup(1) gives [a, new, b]. No bounds check is made
     * in this method, so out-of-range positions are left to the store.
     */
    @Override
    public DomainConfigDocument.DomainConfig.SituateGroup insertNewSituateGroup(int i) {
      synchronized(monitor()) {
        check_orphaned();
        SituateGroup aSituatedf = null;
        aSituatedf = ((DomainConfigDocument.DomainConfig.SituateGroup)get_store()
          .insert_element_user(SITUATEGROUP$3, i));
        return aSituatedf;
      }
    }

    /**
     * Appends an empty group after the existing ones and returns it. The returned object is live,
     * so setting its fields writes directly into this document.
     */
    @Override
    public DomainConfigDocument.DomainConfig.SituateGroup addNewSituateGroup() {
      synchronized(monitor()) {
        check_orphaned();
        SituateGroup aSituatedf = null;
        aSituatedf = ((DomainConfigDocument.DomainConfig.SituateGroup)get_store()
          .add_element_user(SITUATEGROUP$3));
        return aSituatedf;
      }
    }

    /**
     * Deletes the i-th situateGroup child, and the groups after it move down by one. Removing
     * several groups by index should therefore go from the highest index down.
     */
    @Override
    public void removeSituateGroup(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        get_store().remove_element(SITUATEGROUP$3, i);
      }
    }

    /**
     * Collects every authenticationService child in document order into a new array sized to
     * match. With none present the result is an empty array.
     */
    @Override
    public DomainConfigDocument.DomainConfig.AuthenticationService[] getAuthenticationServiceArray() {
      synchronized(monitor()) {
        check_orphaned();
        final List<AuthenticationService> targetList = new ArrayList<AuthenticationService>();
        get_store().find_all_element_users(AUTHENTICATIONSERVICE$3, targetList);
        final DomainConfigDocument.DomainConfig.AuthenticationService[] result = new DomainConfigDocument.DomainConfig.AuthenticationService[targetList.size()];
        targetList.toArray(result);
        return result;
      }
    }

    /**
     * Positional read among authenticationService elements only. An empty position raises
     * IndexOutOfBoundsException instead of returning null, unlike the single-value getters in this
     * class.
     */
    @Override
    public DomainConfigDocument.DomainConfig.AuthenticationService getAuthenticationServiceArray(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.AuthenticationService aUserdf = null;
        aUserdf = ((DomainConfigDocument.DomainConfig.AuthenticationService)get_store().find_element_user(AUTHENTICATIONSERVICE$3, i));
        if (aUserdf == null) {
          throw new IndexOutOfBoundsException();
        }
        return aUserdf;
      }
    }

    /**
     * Number of authenticationService elements, which is the exclusive upper bound for i in the
     * indexed service accessors.
     */
    @Override
    public int sizeOfAuthenticationServiceArray() {
      synchronized(monitor()) {
        check_orphaned();
        return get_store().count_elements(AUTHENTICATIONSERVICE$3);
      }
    }

    /**
     * Makes the service list mirror the array: surplus elements are removed, missing ones are
     * added, and each position takes the content of the entry with the same index.
     */
    @Override
    public void setAuthenticationServiceArray(final DomainConfigDocument.DomainConfig.AuthenticationService[] serviceArray) {
      synchronized(monitor()) {
        check_orphaned();
        arraySetterHelper(serviceArray, AUTHENTICATIONSERVICE$3);
      }
    }

    /**
     * Copies the given service's content over the existing element at i and throws when there is
     * none. The element keeps its position among its siblings.
     */
    @Override
    public void setAuthenticationServiceArray(final int i, final DomainConfigDocument.DomainConfig.AuthenticationService service) {
      synchronized(monitor()) {
        check_orphaned();
        AuthenticationService aUserdf = null;
        aUserdf = ((DomainConfigDocument.DomainConfig.AuthenticationService)get_store().find_element_user(AUTHENTICATIONSERVICE$3, i));
        if (aUserdf == null) {
          throw new IndexOutOfBoundsException();
        }
        aUserdf.set(service);
      }
    }

    /**
     * Inserts a blank service at position i among authenticationService elements and returns it.
     * Services previously at i and beyond move one place later, so an index held from before the
     * call now points at a different service.
     */
    @Override
    public DomainConfigDocument.DomainConfig.AuthenticationService insertNewAuthenticationService(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        AuthenticationService service = null;
        service = (DomainConfigDocument.DomainConfig.AuthenticationService)get_store().insert_element_user(AUTHENTICATIONSERVICE$3, i);
        return service;
      }
    }

    /**
     * Appends a blank service after the last authenticationService and returns the live object to
     * be filled in.
     */
    @Override
    public DomainConfigDocument.DomainConfig.AuthenticationService addNewAuthenticationService() {
      synchronized(monitor()) {
        check_orphaned();
        AuthenticationService aUserdf = null;
        aUserdf = (DomainConfigDocument.DomainConfig.AuthenticationService)get_store().add_element_user(AUTHENTICATIONSERVICE$3);
        return aUserdf;
      }
    }

    /**
     * Removes the service at i. Any index obtained earlier for a later service now refers to the
     * service after it.
     */
    @Override
    public void removeAuthenticationService(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        get_store().remove_element(AUTHENTICATIONSERVICE$3, i);
      }
    }

    /**
     * Returns all asset children as a new array in document order. An empty array means the config
     * lists no assets.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Asset[] getAssetArray() {
      synchronized(monitor()) {
        check_orphaned();
        final List<Asset> targetList = new ArrayList<Asset>();
        get_store().find_all_element_users(ASSET$3, targetList);
        final DomainConfigDocument.DomainConfig.Asset[] result = new DomainConfigDocument.DomainConfig.Asset[targetList.size()];
        targetList.toArray(result);
        return result;
      }
    }

    /**
     * Reads the asset at index i, counting asset elements only. Throws IndexOutOfBoundsException
     * when i is at or past sizeOfAssetArray().
     */
    @Override
    public DomainConfigDocument.DomainConfig.Asset getAssetArray(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        Asset aAssetdf = null;
        aAssetdf = ((DomainConfigDocument.DomainConfig.Asset)get_store().find_element_user(ASSET$3, i));
        if (aAssetdf == null) {
          throw new IndexOutOfBoundsException();
        }
        return aAssetdf;
      }
    }

    /**
     * Live count of asset elements, read fresh from the store on each call rather than cached.
     */
    @Override
    public int sizeOfAssetArray() {
      synchronized(monitor()) {
        check_orphaned();
        return get_store().count_elements(ASSET$3);
      }
    }

    /**
     * Replaces the entire asset list with copies of the array entries, adjusting the element count
     * to the array length. A zero-length array leaves the config with no assets.
     */
    @Override
    public void setAssetArray(final DomainConfigDocument.DomainConfig.Asset[] assetArray) {
      synchronized(monitor()) {
        check_orphaned();
        arraySetterHelper(assetArray, ASSET$3);
      }
    }

    /**
     * Overwrites the content of the existing asset at i. The position must already hold an asset,
     * or IndexOutOfBoundsException is thrown.
     */
    @Override
    public void setAssetArray(final int i, final DomainConfigDocument.DomainConfig.Asset asset) {
      synchronized(monitor()) {
        check_orphaned();
        Asset aAssetdf = null;
        aAssetdf = ((DomainConfigDocument.DomainConfig.Asset)get_store().find_element_user(ASSET$3, i));
        if (aAssetdf == null) {
          throw new IndexOutOfBoundsException();
        }
        aAssetdf.set(asset);
      }
    }

    /**
     * Creates a blank asset at position i and shifts existing assets from i onward one place
     * later. The new asset carries no values until its setters are called.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Asset insertNewAsset(int i) {
      synchronized(monitor()) {
        check_orphaned();
        Asset aAssetdf = null;
        aAssetdf = ((DomainConfigDocument.DomainConfig.Asset)get_store().insert_element_user(ASSET$3, i));
        return aAssetdf;
      }
    }

    /**
     * Appends a blank asset at the end of the asset list and returns it for population.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Asset addNewAsset() {
      synchronized(monitor()) {
        check_orphaned();
        Asset aAssetdf = null;
        aAssetdf = (DomainConfigDocument.DomainConfig.Asset)get_store().add_element_user(ASSET$3);
        return aAssetdf;
      }
    }

    /**
     * Deletes the asset at i, so every later asset's index drops by one.
     */
    @Override
    public void removeAsset(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        get_store().remove_element(ASSET$3, i);
      }
    }

    /**
     * Gathers all user children into a freshly sized array in document order; it is empty when no
     * users are defined.
     */
    @Override
    public DomainConfigDocument.DomainConfig.User[] getUserArray() {
      synchronized(monitor()) {
        check_orphaned();
        final List<User> targetList = new ArrayList<User>();
        get_store().find_all_element_users(USER$3, targetList);
        final DomainConfigDocument.DomainConfig.User[] result = new DomainConfigDocument.DomainConfig.User[targetList.size()];
        targetList.toArray(result);
        return result;
      }
    }

    /**
     * Fetches the user at position i among user elements. A missing position is reported as
     * IndexOutOfBoundsException, so callers should check against sizeOfUserArray() first.
     */
    @Override
    public DomainConfigDocument.DomainConfig.User getUserArray(int i) {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.User aUserdf = null;
        aUserdf = ((DomainConfigDocument.DomainConfig.User)get_store().find_element_user(USER$3, i));
        if (aUserdf == null) {
          throw new IndexOutOfBoundsException();
        }
        return aUserdf;
      }
    }

    /**
     * Count of user elements, useful as the loop bound for getUserArray(int).
     */
    @Override
    public int sizeOfUserArray() {
      synchronized(monitor()) {
        check_orphaned();
        return get_store().count_elements(USER$3);
      }
    }

    /**
     * Sets the user list to match the array exactly, removing surplus users and adding missing
     * ones, then copying each entry's content into place.
     */
    @Override
    public void setUserArray(final DomainConfigDocument.DomainConfig.User[] userArray) {
      synchronized(monitor()) {
        check_orphaned();
        arraySetterHelper(userArray, USER$3);
      }
    }

    /**
     * Replaces the content of the user already at index i. It refuses, with
     * IndexOutOfBoundsException, to write where no user exists.
     */
    @Override
    public void setUserArray(final int i, final DomainConfigDocument.DomainConfig.User userUserdf) {
      synchronized(monitor()) {
        check_orphaned();
        User aUserdf = null;
        aUserdf = ((DomainConfigDocument.DomainConfig.User)get_store().find_element_user(USER$3, i));
        if (aUserdf == null) {
          throw new IndexOutOfBoundsException();
        }
        aUserdf.set(userUserdf);
      }
    }

    /**
     * Inserts an empty user before the current user at index i; with users [a, b, c],
     * insertNewUser(0) gives [new, a, b, c].
     */
    @Override
    public DomainConfigDocument.DomainConfig.User insertNewUser(int i) {
      synchronized(monitor()) {
        check_orphaned();
        User aUserdf = null;
        aUserdf = ((DomainConfigDocument.DomainConfig.User)get_store().insert_element_user(USER$3, i));
        return aUserdf;
      }
    }

    /**
     * Adds an empty user after all existing users and returns it so its fields can be set.
     */
    @Override
    public DomainConfigDocument.DomainConfig.User addNewUser() {
      synchronized(monitor()) {
        check_orphaned();
        User aUserdf = null;
        aUserdf = (DomainConfigDocument.DomainConfig.User)get_store().add_element_user(USER$3);
        return aUserdf;
      }
    }

    /**
     * Removes the user at index i; later users move down one position.
     */
    @Override
    public void removeUser(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        get_store().remove_element(USER$3, i);
      }
    }

    /**
     * Returns the first releases child, or null when the config has none. Only index 0 is ever
     * consulted, so any further releases elements are not reachable through this class.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Releases getReleases() {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.Releases release = null;
        release = ((DomainConfigDocument.DomainConfig.Releases)get_store().find_element_user(RELEASES$3, 0));
        if (release == null) {
          return null;
        }
        return release;
      }
    }

    /**
     * Reuses the first releases element, or appends one when absent, and then copies the
     * argument's content into it.
     */
    @Override
    public void setReleases(final DomainConfigDocument.DomainConfig.Releases releases) {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.Releases target = null;
        target = ((DomainConfigDocument.DomainConfig.Releases)get_store().find_element_user(RELEASES$3, 0));
        if (target == null) {
          target = (DomainConfigDocument.DomainConfig.Releases)get_store().add_element_user(RELEASES$3);
        }
        target.set(releases);
      }
    }

    /**
     * Appends a new empty releases element without checking for an existing one. Calling it when
     * one exists leaves getReleases still returning the earlier element.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Releases addNewReleases() {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.Releases target = null;
        target = (DomainConfigDocument.DomainConfig.Releases)get_store().add_element_user(RELEASES$3);
        return target;
      }
    }

    /**
     * Returns every properties container as a new array in document order; each entry is itself a
     * holder for one property.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Properties[] getPropertiesArray() {
      synchronized(monitor()) {
        check_orphaned();
        final List<Properties> targetList = new ArrayList<Properties>();
        get_store().find_all_element_users(PROPERTIES$3, targetList);
        final DomainConfigDocument.DomainConfig.Properties[] result = new DomainConfigDocument.DomainConfig.Properties[targetList.size()];
        targetList.toArray(result);
        return result;
      }
    }

    /**
     * Returns the properties container at index i, or throws IndexOutOfBoundsException when there
     * is none.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Properties getPropertiesArray(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.Properties aPropertydf = null;
        aPropertydf = ((DomainConfigDocument.DomainConfig.Properties)get_store().find_element_user(PROPERTIES$3, i));
        if (aPropertydf == null) {
          throw new IndexOutOfBoundsException();
        }
        return aPropertydf;
      }
    }

    /**
     * Number of properties containers held by this config.
     */
    @Override
    public int sizeOfPropertiesArray() {
      synchronized(monitor()) {
        check_orphaned();
        return get_store().count_elements(PROPERTIES$3);
      }
    }

    /**
     * Replaces all properties containers with copies of the array entries, matching the element
     * count to the array length.
     */
    @Override
    public void setPropertiesArray(final DomainConfigDocument.DomainConfig.Properties[] propertiesArray) {
      synchronized(monitor()) {
        check_orphaned();
        arraySetterHelper(propertiesArray, PROPERTIES$3);
      }
    }

    /**
     * Overwrites the properties container at i with the argument's content, and throws if that
     * position is empty.
     */
    @Override
    public void setPropertiesArray(final int i, final DomainConfigDocument.DomainConfig.Properties propertyPropertydf) {
      synchronized(monitor()) {
        check_orphaned();
        Properties aPropertydf = null;
        aPropertydf = ((DomainConfigDocument.DomainConfig.Properties)get_store().find_element_user(PROPERTIES$3, i));
        if (aPropertydf == null) {
          throw new IndexOutOfBoundsException();
        }
        aPropertydf.set(propertyPropertydf);
      }
    }

    /**
     * Inserts an empty properties container at i; containers from i onward shift one place later.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Properties insertNewProperties(int i) {
      synchronized(monitor()) {
        check_orphaned();
        Properties aPropertydf = null;
        aPropertydf = ((DomainConfigDocument.DomainConfig.Properties)get_store().insert_element_user(PROPERTIES$3, i));
        return aPropertydf;
      }
    }

    /**
     * Appends an empty properties container, whose single property is then added through
     * addNewProperty or setProperty.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Properties addNewProperties() {
      synchronized(monitor()) {
        check_orphaned();
        Properties aPropertydf = null;
        aPropertydf = (DomainConfigDocument.DomainConfig.Properties)get_store().add_element_user(PROPERTIES$3);
        return aPropertydf;
      }
    }

    /**
     * Removes the properties container at i together with the property it holds.
     */
    @Override
    public void removeProperties(final int i) {
      synchronized(monitor()) {
        check_orphaned();
        get_store().remove_element(PROPERTIES$3, i);
      }
    }

    /**
     * Returns the first projects wrapper, or null when the config has none; the individual
     * projects are reached through the wrapper's own list accessors.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Projects getProjects() {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.Projects projects = null;
        projects = ((DomainConfigDocument.DomainConfig.Projects)get_store().find_element_user(PROJECTS$3, 0));
        if (projects == null) {
          return null;
        }
        return projects;
      }
    }

    /**
     * Find-or-create on the projects wrapper, then copies the argument's content, including its
     * project list, into it.
     */
    @Override
    public void setProjects(final DomainConfigDocument.DomainConfig.Projects projects) {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.Projects target = null;
        target = ((DomainConfigDocument.DomainConfig.Projects)get_store().find_element_user(PROJECTS$3, 0));
        if (target == null) {
          target = (DomainConfigDocument.DomainConfig.Projects)get_store().add_element_user(PROJECTS$3);
        }
        target.set(projects);
      }
    }

    /**
     * Appends a new empty projects wrapper regardless of whether one exists; getProjects keeps
     * returning the first one.
     */
    @Override
    public DomainConfigDocument.DomainConfig.Projects addNewProjects() {
      synchronized(monitor()) {
        check_orphaned();
        DomainConfigDocument.DomainConfig.Projects target = null;
        target = (DomainConfigDocument.DomainConfig.Projects)get_store().add_element_user(PROJECTS$3);
        return target;
      }
    }

    /**
     * Wrapper element whose content is a list of project children. Its accessors follow the same
     * list pattern as the domainConfig lists but are keyed on PROJECT$3.
     */
    public static class ProjectsImpl extends XmlComplexContentImpl implements Projects {
      private static final long serialVersionUID = 1L;

      private static final QName PROJECT$3 = new QName("http://dallara.com/situate/dommgr/schema", "project");

      public ProjectsImpl(SchemaType sType) {
        super(sType);
      }

      /**
       * Returns all project children of this wrapper in document order as a new array, which is
       * empty when the wrapper holds none.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Projects.Project[] getProjectArray() {
        synchronized(monitor()) {
          check_orphaned();
          final List<Project> targetList = new ArrayList<Project>();
          get_store().find_all_element_users(PROJECT$3, targetList);
          final DomainConfigDocument.DomainConfig.Projects.Project[] result = new DomainConfigDocument.DomainConfig.Projects.Project[targetList.size()];
          targetList.toArray(result);
          return result;
        }
      }

      /**
       * Returns the project at index i within this wrapper, throwing IndexOutOfBoundsException for
       * an empty position.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Projects.Project getProjectArray(final int i) {
        synchronized(monitor()) {
          check_orphaned();
          DomainConfigDocument.DomainConfig.Projects.Project aProjectdf = null;
          aProjectdf = ((DomainConfigDocument.DomainConfig.Projects.Project)get_store().find_element_user(PROJECT$3, i));
          if (aProjectdf == null) {
            throw new IndexOutOfBoundsException();
          }
          return aProjectdf;
        }
      }

      /**
       * Number of project children in this wrapper.
       */
      @Override
      public int sizeOfProjectArray() {
        synchronized(monitor()) {
          check_orphaned();
          return get_store().count_elements(PROJECT$3);
        }
      }

      /**
       * Replaces this wrapper's project list with copies of the array entries, resizing the list
       * to the array length.
       */
      @Override
      public void setProjectArray(final DomainConfigDocument.DomainConfig.Projects.Project[] projectArray) {
        synchronized(monitor()) {
          check_orphaned();
          arraySetterHelper(projectArray, PROJECT$3);
        }
      }

      /**
       * Overwrites the existing project at i; it throws rather than appending when i is past the
       * end.
       */
      @Override
      public void setProjectArray(final int i, final DomainConfigDocument.DomainConfig.Projects.Project projectProjectdf) {
        synchronized(monitor()) {
          check_orphaned();
          Project aProjectdf = null;
          aProjectdf = ((DomainConfigDocument.DomainConfig.Projects.Project)get_store().find_element_user(PROJECT$3, i));
          if (aProjectdf == null) {
            throw new IndexOutOfBoundsException();
          }
          aProjectdf.set(projectProjectdf);
        }
      }

      /**
       * Creates a blank project at index i and shifts the existing projects from i onward one
       * place later.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Projects.Project insertNewProject(int i) {
        synchronized(monitor()) {
          check_orphaned();
          Project aProjectdf = null;
          aProjectdf = ((DomainConfigDocument.DomainConfig.Projects.Project)get_store().insert_element_user(PROJECT$3, i));
          return aProjectdf;
        }
      }

      /**
       * Appends a blank project to the wrapper; its id, name, acl and desc attributes are then set
       * on the returned object.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Projects.Project addNewProject() {
        synchronized(monitor()) {
          check_orphaned();
          Project aProjectdf = null;
          aProjectdf = (DomainConfigDocument.DomainConfig.Projects.Project)get_store().add_element_user(PROJECT$3);
          return aProjectdf;
        }
      }

      /**
       * Removes the project at i; indices of later projects drop by one.
       */
      @Override
      public void removeProject(final int i) {
        synchronized(monitor()) {
          check_orphaned();
          get_store().remove_element(PROJECT$3, i);
        }
      }

      /**
       * A project stores its four values as unqualified attributes rather than child elements, so
       * every accessor uses the attribute side of the store API. Only acl and desc have isSet and
       * unset methods; name and id do not.
       */
      public static class ProjectImpl extends XmlComplexContentImpl implements Project {
        private static final long serialVersionUID = 1L;

        /**
         * An empty namespace URI makes the attribute match with no namespace. Using the schema
         * namespace here would stop existing project attributes from being found.
         */
        private static final QName NAME$0 = new QName("", "name");

        private static final QName ID$2 = new QName("", "id");

        private static final QName ACL$4 = new QName("", "acl");

        private static final QName DESC$6 = new QName("", "desc");

        public ProjectImpl(SchemaType sType) {
          super(sType);
        }

        /**
         * Returns the name attribute's text, or null when the attribute is absent.
         */
        @Override
        public String getName() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(NAME$0));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Returns the name attribute as a typed XmlString, or null when absent; nothing is created
         * by this call.
         */
        @Override
        public XmlString xgetName() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_attribute_user(NAME$0));
            return targetSv;
          }
        }

        /**
         * Finds the name attribute, adds it when missing, and stores the string as its value. A
         * project element therefore carries at most one name attribute.
         */
        @Override
        public void setName(final String name) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(NAME$0));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_attribute_user(NAME$0);
            }
            targetSv.setStringValue(name);
          }
        }

        /**
         * Same find-or-add path as setName but it assigns a typed XmlString, copying that value
         * into this attribute.
         */
        @Override
        public void xsetName(final XmlString name) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_attribute_user(NAME$0);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_attribute_user(NAME$0);
            }
            targetSv.set(name);
          }
        }

        /**
         * Returns the id attribute's text, or null when the project carries no id.
         */
        @Override
        public String getId() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(ID$2));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the id attribute, or null when it is absent.
         */
        @Override
        public XmlString xgetId() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_attribute_user(ID$2));
            return targetSv;
          }
        }

        /**
         * Adds the id attribute if it is missing and then writes the string into it.
         */
        @Override
        public void setId(final String id) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(ID$2));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_attribute_user(ID$2);
            }
            targetSv.setStringValue(id);
          }
        }

        /**
         * Copies a typed XmlString into the id attribute, creating the attribute first when
         * needed.
         */
        @Override
        public void xsetId(final XmlString id) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_attribute_user(ID$2);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_attribute_user(ID$2);
            }
            targetSv.set(id);
          }
        }

        /**
         * Returns the acl attribute's text, or null when it is unset.
         */
        @Override
        public String getAcl() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(ACL$4));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the acl attribute; null means the attribute is absent.
         */
        @Override
        public XmlString xgetAcl() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_attribute_user(ACL$4));
            return targetSv;
          }
        }

        /**
         * True only when the acl attribute exists, whatever its value. This lets callers tell an
         * absent acl, where getAcl returns null, from an empty one.
         */
        @Override
        public boolean isSetAcl() {
          synchronized(monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(ACL$4) != null;
          }
        }

        /**
         * Adds the acl attribute when missing and sets its text; afterwards isSetAcl returns true.
         */
        @Override
        public void setAcl(final String acl) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(ACL$4));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_attribute_user(ACL$4);
            }
            targetSv.setStringValue(acl);
          }
        }

        /**
         * Copies a typed XmlString into the acl attribute, creating the attribute first when it is
         * absent.
         */
        @Override
        public void xsetAcl(final XmlString acl) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_attribute_user(ACL$4);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_attribute_user(ACL$4);
            }
            targetSv.set(acl);
          }
        }

        /**
         * Removes the acl attribute entirely; afterwards getAcl returns null and isSetAcl returns
         * false.
         */
        @Override
        public void unsetAcl() {
          synchronized(monitor()) {
            check_orphaned();
            get_store().remove_attribute(ACL$4);
          }
        }

        /**
         * Returns the desc attribute's text, or null when the project has no description.
         */
        @Override
        public String getDesc() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(DESC$6));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the desc attribute, null when absent.
         */
        @Override
        public XmlString xgetDesc() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_attribute_user(DESC$6));
            return targetSv;
          }
        }

        /**
         * Presence test for desc, true when the attribute exists even if its value is empty.
         */
        @Override
        public boolean isSetDesc() {
          synchronized(monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(DESC$6) != null;
          }
        }

        /**
         * Adds the desc attribute if needed and writes the string into it.
         */
        @Override
        public void setDesc(final String desc) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(DESC$6));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_attribute_user(DESC$6);
            }
            targetSv.setStringValue(desc);
          }
        }

        /**
         * Copies a typed XmlString into the desc attribute, creating the attribute on first use.
         */
        @Override
        public void xsetDesc(final XmlString desc) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_attribute_user(DESC$6);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_attribute_user(DESC$6);
            }
            targetSv.set(desc);
          }
        }

        /**
         * Removes the desc attribute so that isSetDesc returns false.
         */
        @Override
        public void unsetDesc() {
          synchronized(monitor()) {
            check_orphaned();
            get_store().remove_attribute(DESC$6);
          }
        }
      }
    }

    /**
     * Container for a single property child. Unlike the other containers it offers get, set and
     * addNew for one property, not a list, even though the config keeps a list of these
     * containers.
     */
    public static class PropertiesImpl extends XmlComplexContentImpl implements Properties {
      private static final long serialVersionUID = 1L;

      private static final QName PROPERTY$3 = new QName("http://dallara.com/situate/dommgr/schema", "property");

      public PropertiesImpl(SchemaType sType) {
        super(sType);
      }

      /**
       * Returns the first property child of this container, or null when it has none.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Properties.Property getProperty() {
        synchronized(monitor()) {
          check_orphaned();
          DomainConfigDocument.DomainConfig.Properties.Property aPropertydf = null;
          aPropertydf = ((DomainConfigDocument.DomainConfig.Properties.Property)get_store()
            .find_element_user(PROPERTY$3, 0));
          if (aPropertydf == null) {
            return null;
          }
          return aPropertydf;
        }
      }

      /**
       * Reuses the first property child, or appends one when absent, then copies the argument's
       * content into it.
       */
      @Override
      public void setProperty(final DomainConfigDocument.DomainConfig.Properties.Property propertyPropertydf) {
        synchronized(monitor()) {
          check_orphaned();
          Property aPropertydf = null;
          aPropertydf = ((DomainConfigDocument.DomainConfig.Properties.Property)get_store().find_element_user(PROPERTY$3, 0));
          if (aPropertydf == null) {
            aPropertydf = (DomainConfigDocument.DomainConfig.Properties.Property)get_store().add_element_user(PROPERTY$3);
          }
          aPropertydf.set(propertyPropertydf);
        }
      }

      /**
       * Appends a new empty property child without checking for an existing one; getProperty keeps
       * returning the first.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Properties.Property addNewProperty() {
        synchronized(monitor()) {
          check_orphaned();
          Property aPropertydf = null;
          aPropertydf = (DomainConfigDocument.DomainConfig.Properties.Property)get_store().add_element_user(PROPERTY$3);
          return aPropertydf;
        }
      }

      /**
       * A property stores name and value as unqualified attributes, both optional, each with isSet
       * and unset methods.
       */
      public static class PropertyImpl extends XmlComplexContentImpl implements Property {
        private static final long serialVersionUID = 1L;

        private static final QName NAME$0 = new QName("", "name");

        /**
         * Like NAME$0, this uses an empty namespace, so it matches a plain value attribute on the
         * property element.
         */
        private static final QName VALUE$2 = new QName("", "value");

        public PropertyImpl(SchemaType sType) {
          super(sType);
        }

        /**
         * Returns the property's name attribute text, or null when the attribute is absent.
         */
        @Override
        public String getName() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(NAME$0));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the name attribute; returns null without creating anything.
         */
        @Override
        public XmlString xgetName() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_attribute_user(NAME$0));
            return targetSv;
          }
        }

        /**
         * True when the name attribute exists on this property element.
         */
        @Override
        public boolean isSetName() {
          synchronized(monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(NAME$0) != null;
          }
        }

        /**
         * Adds the name attribute if it is missing, then stores the string as its value.
         */
        @Override
        public void setName(final String name) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(NAME$0));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_attribute_user(NAME$0);
            }
            targetSv.setStringValue(name);
          }
        }

        /**
         * Assigns a typed XmlString to the name attribute, adding the attribute first when needed.
         */
        @Override
        public void xsetName(final XmlString name) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_attribute_user(NAME$0);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_attribute_user(NAME$0);
            }
            targetSv.set(name);
          }
        }

        /**
         * Removes the name attribute; getName then returns null.
         */
        @Override
        public void unsetName() {
          synchronized(monitor()) {
            check_orphaned();
            get_store().remove_attribute(NAME$0);
          }
        }

        /**
         * Returns the value attribute's text, or null when the property has no value.
         */
        @Override
        public String getValue() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(VALUE$2));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the value attribute, or null when it is absent.
         */
        @Override
        public XmlString xgetValue() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_attribute_user(VALUE$2));
            return targetSv;
          }
        }

        /**
         * Presence test for the value attribute, independent of its content.
         */
        @Override
        public boolean isSetValue() {
          synchronized(monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(VALUE$2) != null;
          }
        }

        /**
         * Adds the value attribute when missing and sets its text, so a property keeps exactly one
         * value attribute.
         */
        @Override
        public void setValue(final String value) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_attribute_user(VALUE$2));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_attribute_user(VALUE$2);
            }
            targetSv.setStringValue(value);
          }
        }

        /**
         * Copies a typed XmlString into the value attribute, creating it first when absent.
         */
        @Override
        public void xsetValue(final XmlString value) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_attribute_user(VALUE$2);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_attribute_user(VALUE$2);
            }
            targetSv.set(value);
          }
        }

        /**
         * Removes the value attribute entirely, after which isSetValue returns false.
         */
        @Override
        public void unsetValue() {
          synchronized(monitor()) {
            check_orphaned();
            get_store().remove_attribute(VALUE$2);
          }
        }
      }
    }

    /**
     * Wrapper holding the list of release children, using the same indexed list pattern as the
     * other containers, keyed on RELEASE$3.
     */
    public static class ReleasesImpl extends XmlComplexContentImpl implements Releases {
      private static final long serialVersionUID = 1L;

      private static final QName RELEASE$3 = new QName("http://dallara.com/situate/dommgr/schema", "release");

      public ReleasesImpl(SchemaType sType) {
        super(sType);
      }

      /**
       * Returns every release in this wrapper as a new array in document order, which is empty
       * when there are none.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Releases.Release[] getReleaseArray() {
        synchronized(monitor()) {
          check_orphaned();
          final List<Release> targetList = new ArrayList<Release>();
          get_store().find_all_element_users(RELEASE$3, targetList);
          final DomainConfigDocument.DomainConfig.Releases.Release[] result = new DomainConfigDocument.DomainConfig.Releases.Release[targetList.size()];
          targetList.toArray(result);
          return result;
        }
      }

      /**
       * Returns the release at index i, throwing IndexOutOfBoundsException when no release is at
       * that position.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Releases.Release getReleaseArray(final int i) {
        synchronized(monitor()) {
          check_orphaned();
          DomainConfigDocument.DomainConfig.Releases.Release aReleasedf = null;
          aReleasedf = ((DomainConfigDocument.DomainConfig.Releases.Release)get_store().find_element_user(RELEASE$3, i));
          if (aReleasedf == null) {
            throw new IndexOutOfBoundsException();
          }
          return aReleasedf;
        }
      }

      /**
       * Number of release elements in this wrapper.
       */
      @Override
      public int sizeOfReleaseArray() {
        synchronized(monitor()) {
          check_orphaned();
          return get_store().count_elements(RELEASE$3);
        }
      }

      /**
       * Replaces all releases with copies of the array entries, matching the release count to the
       * array length.
       */
      @Override
      public void setReleaseArray(final DomainConfigDocument.DomainConfig.Releases.Release[] releaseArray) {
        synchronized(monitor()) {
          check_orphaned();
          arraySetterHelper(releaseArray, RELEASE$3);
        }
      }

      /**
       * Overwrites the existing release at i and refuses to append past the end.
       */
      @Override
      public void setReleaseArray(final int i, final DomainConfigDocument.DomainConfig.Releases.Release releaseReleasedf) {
        synchronized(monitor()) {
          check_orphaned();
          Release aReleasedf = null;
          aReleasedf = ((DomainConfigDocument.DomainConfig.Releases.Release)get_store().find_element_user(RELEASE$3, i));
          if (aReleasedf == null) {
            throw new IndexOutOfBoundsException();
          }
          aReleasedf.set(releaseReleasedf);
        }
      }

      /**
       * Inserts a blank release at position i; releases from i onward shift one place later.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Releases.Release insertNewRelease(int i) {
        synchronized(monitor()) {
          check_orphaned();
          Release aReleasedf = null;
          aReleasedf = ((DomainConfigDocument.DomainConfig.Releases.Release)get_store().insert_element_user(RELEASE$3, i));
          return aReleasedf;
        }
      }

      /**
       * Appends a blank release and returns it for its name, tag, id, projectId and acl to be set.
       */
      @Override
      public DomainConfigDocument.DomainConfig.Releases.Release addNewRelease() {
        synchronized(monitor()) {
          check_orphaned();
          Release aReleasedf = null;
          aReleasedf = (DomainConfigDocument.DomainConfig.Releases.Release)get_store().add_element_user(RELEASE$3);
          return aReleasedf;
        }
      }

      /**
       * Removes the release at i, so later releases move down one index.
       */
      @Override
      public void removeRelease(final int i) {
        synchronized(monitor()) {
          check_orphaned();
          get_store().remove_element(RELEASE$3, i);
        }
      }

      /**
       * A release keeps its five values as child elements in the schema namespace, not as
       * attributes as a project does. There are no isSet or unset methods, so a value can be
       * replaced but not removed through this class.
       */
      public static class ReleaseImpl extends XmlComplexContentImpl implements Release {
        private static final long serialVersionUID = 1L;

        private static final QName NAME$0 = new QName("http://dallara.com/situate/dommgr/schema", "name");

        private static final QName TAG$2 = new QName("http://dallara.com/situate/dommgr/schema", "tag");

        private static final QName ID$4 = new QName("http://dallara.com/situate/dommgr/schema", "id");

        private static final QName PROJECTID$6 = new QName("http://dallara.com/situate/dommgr/schema", "projectId");

        /**
         * The local part acl matches the project attribute's name, but this QName carries the
         * schema namespace and is used for element lookups, so the two never collide.
         */
        private static final QName ACL$8 = new QName("http://dallara.com/situate/dommgr/schema", "acl");

        public ReleaseImpl(SchemaType sType) {
          super(sType);
        }

        /**
         * Returns the text of the first name element of this release, or null when it has none.
         */
        @Override
        public String getName() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(NAME$0, 0));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the release's name element, or null when absent.
         */
        @Override
        public XmlString xgetName() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_element_user(NAME$0, 0));
            return targetSv;
          }
        }

        /**
         * Finds or appends the name element and writes the string as its text.
         */
        @Override
        public void setName(final String name) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(NAME$0, 0));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_element_user(NAME$0);
            }
            targetSv.setStringValue(name);
          }
        }

        /**
         * Copies a typed XmlString into the name element, appending the element first when
         * missing.
         */
        @Override
        public void xsetName(final XmlString name) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_element_user(NAME$0, 0);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_element_user(NAME$0);
            }
            targetSv.set(name);
          }
        }

        /**
         * Returns the tag element's text, or null when the release has no tag.
         */
        @Override
        public String getTag() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(TAG$2, 0));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the tag element; null means absent.
         */
        @Override
        public XmlString xgetTag() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_element_user(TAG$2, 0));
            return targetSv;
          }
        }

        /**
         * Reuses or creates the tag element and writes the string into it.
         */
        @Override
        public void setTag(final String tag) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(TAG$2, 0));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_element_user(TAG$2);
            }
            targetSv.setStringValue(tag);
          }
        }

        /**
         * Assigns a typed XmlString to the tag element, creating the element on first use.
         */
        @Override
        public void xsetTag(final XmlString tag) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_element_user(TAG$2, 0);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_element_user(TAG$2);
            }
            targetSv.set(tag);
          }
        }

        /**
         * Returns the release id as text, or null when no id element exists; the id is kept as a
         * string here, not an int.
         */
        @Override
        public String getId() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(ID$4, 0));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed XmlString view of the id element, or null.
         */
        @Override
        public XmlString xgetId() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_element_user(ID$4, 0));
            return targetSv;
          }
        }

        /**
         * Creates the id element when absent and stores the string as its text.
         */
        @Override
        public void setId(final String id) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(ID$4, 0));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_element_user(ID$4);
            }
            targetSv.setStringValue(id);
          }
        }

        /**
         * Copies a typed XmlString into the id element, creating it first when needed.
         */
        @Override
        public void xsetId(final XmlString id) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_element_user(ID$4, 0);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_element_user(ID$4);
            }
            targetSv.set(id);
          }
        }

        /**
         * Returns the projectId element's text, or null when the release names no project.
         */
        @Override
        public String getProjectId() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(PROJECTID$6, 0));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the projectId element, or null when absent.
         */
        @Override
        public XmlString xgetProjectId() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_element_user(PROJECTID$6, 0));
            return targetSv;
          }
        }

        /**
         * Finds or appends the projectId element and writes the string into it.
         */
        @Override
        public void setProjectId(final String projectId) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(PROJECTID$6, 0));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_element_user(PROJECTID$6);
            }
            targetSv.setStringValue(projectId);
          }
        }

        /**
         * Copies a typed XmlString into projectId, appending the element when missing.
         */
        @Override
        public void xsetProjectId(final XmlString projectId) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_element_user(PROJECTID$6, 0);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_element_user(PROJECTID$6);
            }
            targetSv.set(projectId);
          }
        }

        /**
         * Returns the release's acl element text, or null when it has none.
         */
        @Override
        public String getAcl() {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(ACL$8, 0));
            if (targetSv == null) {
              return null;
            }
            return targetSv.getStringValue();
          }
        }

        /**
         * Typed view of the acl element, null when absent.
         */
        @Override
        public XmlString xgetAcl() {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = ((XmlString)get_store().find_element_user(ACL$8, 0));
            return targetSv;
          }
        }

        /**
         * Finds or appends the acl element and sets its text.
         */
        @Override
        public void setAcl(final String acl) {
          synchronized(monitor()) {
            check_orphaned();
            SimpleValue targetSv = null;
            targetSv = ((SimpleValue)get_store().find_element_user(ACL$8, 0));
            if (targetSv == null) {
              targetSv = (SimpleValue)get_store().add_element_user(ACL$8);
            }
            targetSv.setStringValue(acl);
          }
        }

        /**
         * Copies a typed XmlString into the acl element, creating it first when absent.
         */
        @Override
        public void xsetAcl(final XmlString acl) {
          synchronized(monitor()) {
            check_orphaned();
            XmlString targetSv = null;
            targetSv = (XmlString)get_store().find_element_user(ACL$8, 0);
            if (targetSv == null) {
              targetSv = (XmlString)get_store().add_element_user(ACL$8);
            }
            targetSv.set(acl);
          }
        }
      }
    }

    /**
     * A user keeps eight values as child elements in the schema namespace. All are strings except
     * image, which is typed as anyURI in its x-accessors.
     */
    public static class UserImpl extends XmlComplexContentImpl implements User {
      private static final long serialVersionUID = 1L;

      private static final QName NAME$0 = new QName("http://dallara.com/situate/dommgr/schema", "name");

      private static final QName DESCRIPTION$2 = new QName("http://dallara.com/situate/dommgr/schema", "description");

      private static final QName DEFAULTGROUP$4 = new QName("http://dallara.com/situate/dommgr/schema", "defaultGroup");

      private static final QName PASSWORD$6 = new QName("http://dallara.com/situate/dommgr/schema", "password");

      private static final QName IMAGE$8 = new QName("http://dallara.com/situate/dommgr/schema", "image");

      private static final QName EMAIL$10 = new QName("http://dallara.com/situate/dommgr/schema", "email");

      /**
       * principalIds is read and written as one string; any splitting into separate ids is left to
       * callers.
       */
      private static final QName PRINCIPALIDS$12 = new QName("http://dallara.com/situate/dommgr/schema", "principalIds");

      private static final QName ACL$14 = new QName("http://dallara.com/situate/dommgr/schema", "acl");

      public UserImpl(SchemaType sType) {
        super(sType);
      }

      /**
       * Returns the user's name element text, or null when absent.
       */
      @Override
      public String getName() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(NAME$0, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the user's name element, or null.
       */
      @Override
      public XmlString xgetName() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(NAME$0, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the name element and writes the string, leaving a single name element
       * after any number of calls.
       */
      @Override
      public void setName(final String name) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(NAME$0, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(NAME$0);
          }
          targetSv.setStringValue(name);
        }
      }

      /**
       * Copies a typed XmlString into the name element, appending it when missing.
       */
      @Override
      public void xsetName(final XmlString name) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(NAME$0, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(NAME$0);
          }
          targetSv.set(name);
        }
      }

      /**
       * Returns the description element text, or null when the user has no description.
       */
      @Override
      public String getDescription() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DESCRIPTION$2, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the description element, or null when absent.
       */
      @Override
      public XmlString xgetDescription() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(DESCRIPTION$2, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates the description element and sets its text.
       */
      @Override
      public void setDescription(final String description) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DESCRIPTION$2, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(DESCRIPTION$2);
          }
          targetSv.setStringValue(description);
        }
      }

      /**
       * Copies a typed XmlString into the description element, creating it if needed.
       */
      @Override
      public void xsetDescription(final XmlString description) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(DESCRIPTION$2, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(DESCRIPTION$2);
          }
          targetSv.set(description);
        }
      }

      /**
       * Returns the defaultGroup element's text, or null when it is absent; the value is not
       * checked against the config's situate groups here.
       */
      @Override
      public String getDefaultGroup() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DEFAULTGROUP$4, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of defaultGroup, or null when absent.
       */
      @Override
      public XmlString xgetDefaultGroup() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(DEFAULTGROUP$4, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the defaultGroup element and writes the string.
       */
      @Override
      public void setDefaultGroup(final String defaultGroup) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DEFAULTGROUP$4, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(DEFAULTGROUP$4);
          }
          targetSv.setStringValue(defaultGroup);
        }
      }

      /**
       * Copies a typed XmlString into defaultGroup, creating the element on first use.
       */
      @Override
      public void xsetDefaultGroup(final XmlString defaultGroup) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(DEFAULTGROUP$4, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(DEFAULTGROUP$4);
          }
          targetSv.set(defaultGroup);
        }
      }

      /**
       * Returns the password element's text exactly as stored; no transformation is applied here,
       * and null means there is no password element.
       */
      @Override
      public String getPassword() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PASSWORD$6, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the password element, or null when absent.
       */
      @Override
      public XmlString xgetPassword() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(PASSWORD$6, 0));
          return targetSv;
        }
      }

      /**
       * Writes the given string unchanged into the password element, creating the element when
       * missing.
       */
      @Override
      public void setPassword(final String password) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PASSWORD$6, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(PASSWORD$6);
          }
          targetSv.setStringValue(password);
        }
      }

      /**
       * Copies a typed XmlString into the password element, appending it first when absent.
       */
      @Override
      public void xsetPassword(final XmlString password) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(PASSWORD$6, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(PASSWORD$6);
          }
          targetSv.set(password);
        }
      }

      /**
       * Returns the image element's lexical text through the plain SimpleValue path, or null when
       * absent; no anyURI parsing is done for this string form.
       */
      @Override
      public String getImage() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(IMAGE$8, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Returns the image element typed as XmlAnyURI rather than XmlString, matching the element's
       * schema type, or null when absent.
       */
      @Override
      public XmlAnyURI xgetImage() {
        synchronized(monitor()) {
          check_orphaned();
          XmlAnyURI targetSv = null;
          targetSv = ((XmlAnyURI)get_store().find_element_user(IMAGE$8, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the image element and stores the string as its text.
       */
      @Override
      public void setImage(final String image) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(IMAGE$8, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(IMAGE$8);
          }
          targetSv.setStringValue(image);
        }
      }

      /**
       * Copies an XmlAnyURI value into the image element, creating the element when it is missing.
       */
      @Override
      public void xsetImage(final XmlAnyURI image) {
        synchronized(monitor()) {
          check_orphaned();
          XmlAnyURI targetSv = null;
          targetSv = (XmlAnyURI)get_store().find_element_user(IMAGE$8, 0);
          if (targetSv == null) {
            targetSv = (XmlAnyURI)get_store().add_element_user(IMAGE$8);
          }
          targetSv.set(image);
        }
      }

      /**
       * Returns the email element's text, or null when the user has no email.
       */
      @Override
      public String getEmail() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(EMAIL$10, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the email element, or null.
       */
      @Override
      public XmlString xgetEmail() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(EMAIL$10, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates the email element and sets its text.
       */
      @Override
      public void setEmail(final String email) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(EMAIL$10, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(EMAIL$10);
          }
          targetSv.setStringValue(email);
        }
      }

      /**
       * Copies a typed XmlString into the email element, creating it on first use.
       */
      @Override
      public void xsetEmail(final XmlString email) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(EMAIL$10, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(EMAIL$10);
          }
          targetSv.set(email);
        }
      }

      /**
       * Returns principalIds as one string, or null when the element is absent.
       */
      @Override
      public String getPrincipalIds() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PRINCIPALIDS$12, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the principalIds element, or null.
       */
      @Override
      public XmlString xgetPrincipalIds() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(PRINCIPALIDS$12, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends principalIds and writes the whole string in one value.
       */
      @Override
      public void setPrincipalIds(final String principalIds) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PRINCIPALIDS$12, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(PRINCIPALIDS$12);
          }
          targetSv.setStringValue(principalIds);
        }
      }

      /**
       * Copies a typed XmlString into principalIds, creating the element when needed.
       */
      @Override
      public void xsetPrincipalIds(final XmlString principalIds) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(PRINCIPALIDS$12, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(PRINCIPALIDS$12);
          }
          targetSv.set(principalIds);
        }
      }

      /**
       * Returns the user's acl element text, or null when absent.
       */
      @Override
      public String getAcl() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ACL$14, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the user's acl element, or null.
       */
      @Override
      public XmlString xgetAcl() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(ACL$14, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the acl element and writes the string.
       */
      @Override
      public void setAcl(final String acl) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ACL$14, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(ACL$14);
          }
          targetSv.setStringValue(acl);
        }
      }

      /**
       * Copies a typed XmlString into the acl element, appending it when missing.
       */
      @Override
      public void xsetAcl(final XmlString acl) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(ACL$14, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(ACL$14);
          }
          targetSv.set(acl);
        }
      }
    }

    /**
     * An asset keeps 21 values as child elements in the schema namespace. port and ftPort are
     * ints, masq and alias are booleans, and the rest are strings, each with a plain and a typed
     * accessor pair.
     */
    public static class AssetImpl extends XmlComplexContentImpl implements Asset {
      private static final long serialVersionUID = 1L;

      private static final QName NAME$0 = new QName("http://dallara.com/situate/dommgr/schema", "name");

      private static final QName DESCRIPTION$2 = new QName("http://dallara.com/situate/dommgr/schema", "description");

      private static final QName HOSTNAME$4 = new QName("http://dallara.com/situate/dommgr/schema", "hostname");

      /**
       * port and ftPort are the two numeric elements; their plain getters return an int with 0
       * standing in for an absent element.
       */
      private static final QName PORT$6 = new QName("http://dallara.com/situate/dommgr/schema", "port");

      private static final QName FTPORT$8 = new QName("http://dallara.com/situate/dommgr/schema", "ftPort");

      private static final QName PUBKEY$10 = new QName("http://dallara.com/situate/dommgr/schema", "pubkey");

      private static final QName SYSNAME$12 = new QName("http://dallara.com/situate/dommgr/schema", "sysname");

      private static final QName RELEASE$14 = new QName("http://dallara.com/situate/dommgr/schema", "release");

      private static final QName VERSION$16 = new QName("http://dallara.com/situate/dommgr/schema", "version");

      private static final QName MACHINE$18 = new QName("http://dallara.com/situate/dommgr/schema", "machine");

      private static final QName DISTRO$20 = new QName("http://dallara.com/situate/dommgr/schema", "distro");

      private static final QName AGENTVERSION$22 = new QName("http://dallara.com/situate/dommgr/schema", "agentVersion");

      private static final QName AGENTBUILD$24 = new QName("http://dallara.com/situate/dommgr/schema", "agentBuild");

      private static final QName AGENTUPDATE$26 = new QName("http://dallara.com/situate/dommgr/schema", "agentUpdate");

      private static final QName AUTH$28 = new QName("http://dallara.com/situate/dommgr/schema", "auth");

      private static final QName ARCHTAG$30 = new QName("http://dallara.com/situate/dommgr/schema", "archTag");

      private static final QName IPADDRESS$32 = new QName("http://dallara.com/situate/dommgr/schema", "ipAddress");

      /**
       * masq and alias are the two boolean elements, whose plain getters return false when the
       * element is absent.
       */
      private static final QName MASQ$34 = new QName("http://dallara.com/situate/dommgr/schema", "masq");

      private static final QName ALIAS$36 = new QName("http://dallara.com/situate/dommgr/schema", "alias");

      private static final QName ID$38 = new QName("http://dallara.com/situate/dommgr/schema", "id");

      private static final QName AGENTID$40 = new QName("http://dallara.com/situate/dommgr/schema", "agentId");

      public AssetImpl(SchemaType sType) {
        super(sType);
      }

      /**
       * Returns the asset's name element text, or null when absent.
       */
      @Override
      public String getName() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(NAME$0, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the asset's name element, or null.
       */
      @Override
      public XmlString xgetName() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(NAME$0, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the name element and sets its text.
       */
      @Override
      public void setName(final String name) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(NAME$0, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(NAME$0);
          }
          targetSv.setStringValue(name);
        }
      }

      /**
       * Copies a typed XmlString into the name element, creating it when absent.
       */
      @Override
      public void xsetName(final XmlString name) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(NAME$0, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(NAME$0);
          }
          targetSv.set(name);
        }
      }

      /**
       * Returns the description element text, or null when the asset has none.
       */
      @Override
      public String getDescription() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DESCRIPTION$2, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the description element, or null.
       */
      @Override
      public XmlString xgetDescription() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(DESCRIPTION$2, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates the description element and writes the string.
       */
      @Override
      public void setDescription(final String description) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DESCRIPTION$2, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(DESCRIPTION$2);
          }
          targetSv.setStringValue(description);
        }
      }

      /**
       * Copies a typed XmlString into the description element, appending it if missing.
       */
      @Override
      public void xsetDescription(final XmlString description) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(DESCRIPTION$2, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(DESCRIPTION$2);
          }
          targetSv.set(description);
        }
      }

      /**
       * Returns the hostname element text, or null when absent; the text is returned as stored and
       * not resolved or checked.
       */
      @Override
      public String getHostname() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(HOSTNAME$4, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the hostname element, or null.
       */
      @Override
      public XmlString xgetHostname() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(HOSTNAME$4, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the hostname element and sets its text.
       */
      @Override
      public void setHostname(final String hostname) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(HOSTNAME$4, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(HOSTNAME$4);
          }
          targetSv.setStringValue(hostname);
        }
      }

      /**
       * Copies a typed XmlString into hostname, creating the element on first use.
       */
      @Override
      public void xsetHostname(final XmlString hostname) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(HOSTNAME$4, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(HOSTNAME$4);
          }
          targetSv.set(hostname);
        }
      }

      /**
       * Converts the first port element to an int and returns 0 when the element is absent.
       * Because 0 is also a storable value, use xgetPort, which returns null when absent, to tell
       * the two cases apart.
       */
      @Override
      public int getPort() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PORT$6, 0));
          if (targetSv == null) {
            return 0;
          }
          return targetSv.getIntValue();
        }
      }

      /**
       * Returns the port element typed as XmlInt, or null when it is missing, which is the only
       * way to detect absence given getPort's 0 result.
       */
      @Override
      public XmlInt xgetPort() {
        synchronized(monitor()) {
          check_orphaned();
          XmlInt targetSv = null;
          targetSv = ((XmlInt)get_store().find_element_user(PORT$6, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the port element and stores the int as its text; setPort(8080) leaves the
       * element holding 8080.
       */
      @Override
      public void setPort(final int port) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PORT$6, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(PORT$6);
          }
          targetSv.setIntValue(port);
        }
      }

      /**
       * Copies an XmlInt value into the port element, creating the element first when absent.
       */
      @Override
      public void xsetPort(final XmlInt port) {
        synchronized(monitor()) {
          check_orphaned();
          XmlInt targetSv = null;
          targetSv = (XmlInt)get_store().find_element_user(PORT$6, 0);
          if (targetSv == null) {
            targetSv = (XmlInt)get_store().add_element_user(PORT$6);
          }
          targetSv.set(port);
        }
      }

      /**
       * Reads ftPort as an int the same way as getPort, with 0 for a missing element.
       */
      @Override
      public int getFtPort() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(FTPORT$8, 0));
          if (targetSv == null) {
            return 0;
          }
          return targetSv.getIntValue();
        }
      }

      /**
       * Typed XmlInt view of ftPort, null when the element is absent.
       */
      @Override
      public XmlInt xgetFtPort() {
        synchronized(monitor()) {
          check_orphaned();
          XmlInt targetSv = null;
          targetSv = ((XmlInt)get_store().find_element_user(FTPORT$8, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the ftPort element and writes the int into it.
       */
      @Override
      public void setFtPort(final int ftPort) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(FTPORT$8, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(FTPORT$8);
          }
          targetSv.setIntValue(ftPort);
        }
      }

      /**
       * Copies an XmlInt into the ftPort element, creating it when needed.
       */
      @Override
      public void xsetFtPort(final XmlInt ftPort) {
        synchronized(monitor()) {
          check_orphaned();
          XmlInt targetSv = null;
          targetSv = (XmlInt)get_store().find_element_user(FTPORT$8, 0);
          if (targetSv == null) {
            targetSv = (XmlInt)get_store().add_element_user(FTPORT$8);
          }
          targetSv.set(ftPort);
        }
      }

      /**
       * Returns the pubkey element's text unchanged, or null when the asset has no key.
       */
      @Override
      public String getPubkey() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PUBKEY$10, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the pubkey element, or null.
       */
      @Override
      public XmlString xgetPubkey() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(PUBKEY$10, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends pubkey and stores the given string unchanged.
       */
      @Override
      public void setPubkey(final String pubkey) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PUBKEY$10, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(PUBKEY$10);
          }
          targetSv.setStringValue(pubkey);
        }
      }

      /**
       * Copies a typed XmlString into pubkey, appending the element when missing.
       */
      @Override
      public void xsetPubkey(final XmlString pubkey) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(PUBKEY$10, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(PUBKEY$10);
          }
          targetSv.set(pubkey);
        }
      }

      /**
       * Returns the sysname element text, or null when absent.
       */
      @Override
      public String getSysname() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(SYSNAME$12, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of sysname, or null.
       */
      @Override
      public XmlString xgetSysname() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(SYSNAME$12, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates the sysname element and writes the string.
       */
      @Override
      public void setSysname(final String sysname) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(SYSNAME$12, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(SYSNAME$12);
          }
          targetSv.setStringValue(sysname);
        }
      }

      /**
       * Copies a typed XmlString into sysname, creating it on first use.
       */
      @Override
      public void xsetSysname(final XmlString sysname) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(SYSNAME$12, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(SYSNAME$12);
          }
          targetSv.set(sysname);
        }
      }

      /**
       * Returns the asset's release element text, or null. This is a plain string on the asset and
       * is not linked to the release objects held under releases.
       */
      @Override
      public String getRelease() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(RELEASE$14, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the asset's release element, or null.
       */
      @Override
      public XmlString xgetRelease() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(RELEASE$14, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the release element and sets its text.
       */
      @Override
      public void setRelease(final String release) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(RELEASE$14, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(RELEASE$14);
          }
          targetSv.setStringValue(release);
        }
      }

      /**
       * Copies a typed XmlString into the release element, creating it if absent.
       */
      @Override
      public void xsetRelease(final XmlString release) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(RELEASE$14, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(RELEASE$14);
          }
          targetSv.set(release);
        }
      }

      /**
       * Returns the version element text, or null when absent.
       */
      @Override
      public String getVersion() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(VERSION$16, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the version element, or null.
       */
      @Override
      public XmlString xgetVersion() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(VERSION$16, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the version element and writes the string.
       */
      @Override
      public void setVersion(final String version) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(VERSION$16, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(VERSION$16);
          }
          targetSv.setStringValue(version);
        }
      }

      /**
       * Copies a typed XmlString into version, appending it when missing.
       */
      @Override
      public void xsetVersion(final XmlString version) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(VERSION$16, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(VERSION$16);
          }
          targetSv.set(version);
        }
      }

      /**
       * Returns the machine element text, or null when absent.
       */
      @Override
      public String getMachine() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(MACHINE$18, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the machine element, or null.
       */
      @Override
      public XmlString xgetMachine() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(MACHINE$18, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates the machine element and sets its text.
       */
      @Override
      public void setMachine(final String machine) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(MACHINE$18, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(MACHINE$18);
          }
          targetSv.setStringValue(machine);
        }
      }

      /**
       * Copies a typed XmlString into machine, creating the element when needed.
       */
      @Override
      public void xsetMachine(final XmlString machine) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(MACHINE$18, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(MACHINE$18);
          }
          targetSv.set(machine);
        }
      }

      /**
       * Returns the distro element text, or null when absent.
       */
      @Override
      public String getDistro() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DISTRO$20, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of distro, or null.
       */
      @Override
      public XmlString xgetDistro() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(DISTRO$20, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends distro and writes the string.
       */
      @Override
      public void setDistro(final String distro) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DISTRO$20, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(DISTRO$20);
          }
          targetSv.setStringValue(distro);
        }
      }

      /**
       * Copies a typed XmlString into distro, creating it on first use.
       */
      @Override
      public void xsetDistro(final XmlString distro) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(DISTRO$20, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(DISTRO$20);
          }
          targetSv.set(distro);
        }
      }

      /**
       * Returns agentVersion as text, or null when absent; it is kept as a string, so no numeric
       * comparison happens here.
       */
      @Override
      public String getAgentVersion() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AGENTVERSION$22, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of agentVersion, or null.
       */
      @Override
      public XmlString xgetAgentVersion() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(AGENTVERSION$22, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends agentVersion and sets its text.
       */
      @Override
      public void setAgentVersion(final String agentVersion) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AGENTVERSION$22, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(AGENTVERSION$22);
          }
          targetSv.setStringValue(agentVersion);
        }
      }

      /**
       * Copies a typed XmlString into agentVersion, creating the element if missing.
       */
      @Override
      public void xsetAgentVersion(final XmlString agentVersion) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(AGENTVERSION$22, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(AGENTVERSION$22);
          }
          targetSv.set(agentVersion);
        }
      }

      /**
       * Returns agentBuild as text, or null when absent.
       */
      @Override
      public String getAgentBuild() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AGENTBUILD$24, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of agentBuild, or null.
       */
      @Override
      public XmlString xgetAgentBuild() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(AGENTBUILD$24, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates agentBuild and writes the string.
       */
      @Override
      public void setAgentBuild(final String agentBuild) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AGENTBUILD$24, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(AGENTBUILD$24);
          }
          targetSv.setStringValue(agentBuild);
        }
      }

      /**
       * Copies a typed XmlString into agentBuild, appending it when absent.
       */
      @Override
      public void xsetAgentBuild(final XmlString agentBuild) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(AGENTBUILD$24, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(AGENTBUILD$24);
          }
          targetSv.set(agentBuild);
        }
      }

      /**
       * Returns agentUpdate as a string, or null; unlike masq and alias it is not parsed as a
       * boolean.
       */
      @Override
      public String getAgentUpdate() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AGENTUPDATE$26, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of agentUpdate, or null.
       */
      @Override
      public XmlString xgetAgentUpdate() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(AGENTUPDATE$26, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends agentUpdate and sets its text.
       */
      @Override
      public void setAgentUpdate(final String agentUpdate) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AGENTUPDATE$26, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(AGENTUPDATE$26);
          }
          targetSv.setStringValue(agentUpdate);
        }
      }

      /**
       * Copies a typed XmlString into agentUpdate, creating it on first use.
       */
      @Override
      public void xsetAgentUpdate(final XmlString agentUpdate) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(AGENTUPDATE$26, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(AGENTUPDATE$26);
          }
          targetSv.set(agentUpdate);
        }
      }

      /**
       * Returns the auth element text as stored, or null when absent.
       */
      @Override
      public String getAuth() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AUTH$28, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the auth element, or null.
       */
      @Override
      public XmlString xgetAuth() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(AUTH$28, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends auth and writes the string unchanged.
       */
      @Override
      public void setAuth(final String auth) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AUTH$28, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(AUTH$28);
          }
          targetSv.setStringValue(auth);
        }
      }

      /**
       * Copies a typed XmlString into auth, creating the element when needed.
       */
      @Override
      public void xsetAuth(final XmlString auth) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(AUTH$28, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(AUTH$28);
          }
          targetSv.set(auth);
        }
      }

      /**
       * Returns archTag text, or null when absent.
       */
      @Override
      public String getArchTag() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ARCHTAG$30, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of archTag, or null.
       */
      @Override
      public XmlString xgetArchTag() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(ARCHTAG$30, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates archTag and sets its text.
       */
      @Override
      public void setArchTag(final String archTag) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ARCHTAG$30, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(ARCHTAG$30);
          }
          targetSv.setStringValue(archTag);
        }
      }

      /**
       * Copies a typed XmlString into archTag, appending it if missing.
       */
      @Override
      public void xsetArchTag(final XmlString archTag) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(ARCHTAG$30, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(ARCHTAG$30);
          }
          targetSv.set(archTag);
        }
      }

      /**
       * Returns the ipAddress element text, or null; the address is kept as a string and not
       * parsed here.
       */
      @Override
      public String getIpAddress() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(IPADDRESS$32, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of ipAddress, or null.
       */
      @Override
      public XmlString xgetIpAddress() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(IPADDRESS$32, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends ipAddress and writes the string.
       */
      @Override
      public void setIpAddress(final String ipAddress) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(IPADDRESS$32, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(IPADDRESS$32);
          }
          targetSv.setStringValue(ipAddress);
        }
      }

      /**
       * Copies a typed XmlString into ipAddress, creating it when absent.
       */
      @Override
      public void xsetIpAddress(final XmlString ipAddress) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(IPADDRESS$32, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(IPADDRESS$32);
          }
          targetSv.set(ipAddress);
        }
      }

      /**
       * Reads masq as a schema boolean and returns false when the element is absent, so a missing
       * element and an explicit false look alike. xgetMasq returns null only in the absent case.
       */
      @Override
      public boolean getMasq() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(MASQ$34, 0));
          if (targetSv == null) {
            return false;
          }
          return targetSv.getBooleanValue();
        }
      }

      /**
       * Returns masq typed as XmlBoolean, or null when absent, which distinguishes an unset flag
       * from an explicit false.
       */
      @Override
      public XmlBoolean xgetMasq() {
        synchronized(monitor()) {
          check_orphaned();
          XmlBoolean targetSv = null;
          targetSv = ((XmlBoolean)get_store().find_element_user(MASQ$34, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends masq and stores the boolean; setMasq(true) leaves the element holding
       * true.
       */
      @Override
      public void setMasq(final boolean masq) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(MASQ$34, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(MASQ$34);
          }
          targetSv.setBooleanValue(masq);
        }
      }

      /**
       * Copies an XmlBoolean into masq, creating the element when missing.
       */
      @Override
      public void xsetMasq(final XmlBoolean masq) {
        synchronized(monitor()) {
          check_orphaned();
          XmlBoolean targetSv = null;
          targetSv = (XmlBoolean)get_store().find_element_user(MASQ$34, 0);
          if (targetSv == null) {
            targetSv = (XmlBoolean)get_store().add_element_user(MASQ$34);
          }
          targetSv.set(masq);
        }
      }

      /**
       * Reads alias as a boolean, with false for an absent element, the same as getMasq.
       */
      @Override
      public boolean getAlias() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ALIAS$36, 0));
          if (targetSv == null) {
            return false;
          }
          return targetSv.getBooleanValue();
        }
      }

      /**
       * Typed XmlBoolean view of alias, null when absent.
       */
      @Override
      public XmlBoolean xgetAlias() {
        synchronized(monitor()) {
          check_orphaned();
          XmlBoolean targetSv = null;
          targetSv = ((XmlBoolean)get_store().find_element_user(ALIAS$36, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends alias and stores the boolean value.
       */
      @Override
      public void setAlias(final boolean alias) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ALIAS$36, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(ALIAS$36);
          }
          targetSv.setBooleanValue(alias);
        }
      }

      /**
       * Copies an XmlBoolean into alias, creating the element on first use.
       */
      @Override
      public void xsetAlias(final XmlBoolean alias) {
        synchronized(monitor()) {
          check_orphaned();
          XmlBoolean targetSv = null;
          targetSv = (XmlBoolean)get_store().find_element_user(ALIAS$36, 0);
          if (targetSv == null) {
            targetSv = (XmlBoolean)get_store().add_element_user(ALIAS$36);
          }
          targetSv.set(alias);
        }
      }

      /**
       * Returns the asset id as text, or null when absent; asset ids are strings, whereas
       * authentication service ids are ints.
       */
      @Override
      public String getId() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ID$38, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the asset's id element, or null.
       */
      @Override
      public XmlString xgetId() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(ID$38, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the id element and writes the string.
       */
      @Override
      public void setId(final String id) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ID$38, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(ID$38);
          }
          targetSv.setStringValue(id);
        }
      }

      /**
       * Copies a typed XmlString into id, appending the element if missing.
       */
      @Override
      public void xsetId(final XmlString id) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(ID$38, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(ID$38);
          }
          targetSv.set(id);
        }
      }

      /**
       * Returns agentId text, or null when the asset has none.
       */
      @Override
      public String getAgentId() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AGENTID$40, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of agentId, or null when absent.
       */
      @Override
      public XmlString xgetAgentId() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(AGENTID$40, 0);
          return targetSv;
        }
      }

      /**
       * Reuses or creates agentId and sets its text.
       */
      @Override
      public void setAgentId(final String agentId) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(AGENTID$40, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(AGENTID$40);
          }
          targetSv.setStringValue(agentId);
        }
      }

      /**
       * Copies a typed XmlString into agentId, creating it when absent.
       */
      @Override
      public void xsetAgentId(final XmlString agentId) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(AGENTID$40, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(AGENTID$40);
          }
          targetSv.set(agentId);
        }
      }
    }

    /**
     * An authentication service keeps five values as child elements in the schema namespace: an
     * int id and the strings name, description, assetName and permanent.
     */
    public static class AuthenticationServiceImpl extends XmlComplexContentImpl implements AuthenticationService {
      private static final long serialVersionUID = 1L;

      private static final QName ID$0 = new QName("http://dallara.com/situate/dommgr/schema", "id");

      private static final QName NAME$2 = new QName("http://dallara.com/situate/dommgr/schema", "name");

      private static final QName DESCRIPTION$4 = new QName("http://dallara.com/situate/dommgr/schema", "description");

      private static final QName ASSETNAME$6 = new QName("http://dallara.com/situate/dommgr/schema", "assetName");

      /**
       * permanent is declared with the same string accessors as the other text elements, so this
       * class does no boolean parsing of it.
       */
      private static final QName PERMANENT$8 = new QName("http://dallara.com/situate/dommgr/schema", "permanent");

      public AuthenticationServiceImpl(SchemaType sType) {
        super(sType);
      }

      /**
       * Converts the id element to an int and returns 0 when absent; use xgetId to tell a missing
       * id from an id of 0.
       */
      @Override
      public int getId() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ID$0, 0));
          if (targetSv == null) {
            return 0;
          }
          return targetSv.getIntValue();
        }
      }

      /**
       * Returns the id element typed as XmlInt, or null when it is missing.
       */
      @Override
      public XmlInt xgetId() {
        synchronized(monitor()) {
          check_orphaned();
          XmlInt targetSv = null;
          targetSv = ((XmlInt)get_store().find_element_user(ID$0, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the id element and stores the int as its text.
       */
      @Override
      public void setId(final int id) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ID$0, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(ID$0);
          }
          targetSv.setIntValue(id);
        }
      }

      /**
       * Copies an XmlInt into the id element, creating it first when absent.
       */
      @Override
      public void xsetId(final XmlInt id) {
        synchronized(monitor()) {
          check_orphaned();
          XmlInt targetSv = null;
          targetSv = (XmlInt)get_store().find_element_user(ID$0, 0);
          if (targetSv == null) {
            targetSv = (XmlInt)get_store().add_element_user(ID$0);
          }
          targetSv.set(id);
        }
      }

      /**
       * Returns the service's name text, or null when absent.
       */
      @Override
      public String getName() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(NAME$2, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the name element, or null.
       */
      @Override
      public XmlString xgetName() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(NAME$2, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the name element and writes the string.
       */
      @Override
      public void setName(final String name) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(NAME$2, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(NAME$2);
          }
          targetSv.setStringValue(name);
        }
      }

      /**
       * Copies a typed XmlString into name, creating the element when needed.
       */
      @Override
      public void xsetName(final XmlString name) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(NAME$2, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(NAME$2);
          }
          targetSv.set(name);
        }
      }

      /**
       * Returns the description text, or null when the service has none.
       */
      @Override
      public String getDescription() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DESCRIPTION$4, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the description element, or null.
       */
      @Override
      public XmlString xgetDescription() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(DESCRIPTION$4, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates the description element and sets its text.
       */
      @Override
      public void setDescription(final String description) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DESCRIPTION$4, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(DESCRIPTION$4);
          }
          targetSv.setStringValue(description);
        }
      }

      /**
       * Copies a typed XmlString into description, appending it when missing.
       */
      @Override
      public void xsetDescription(final XmlString description) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(DESCRIPTION$4, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(DESCRIPTION$4);
          }
          targetSv.set(description);
        }
      }

      /**
       * Returns assetName as text, or null; the name is not resolved against the config's asset
       * list here.
       */
      @Override
      public String getAssetName() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ASSETNAME$6, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of assetName, or null.
       */
      @Override
      public XmlString xgetAssetName() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(ASSETNAME$6, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends assetName and writes the string.
       */
      @Override
      public void setAssetName(final String assetName) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(ASSETNAME$6, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(ASSETNAME$6);
          }
          targetSv.setStringValue(assetName);
        }
      }

      /**
       * Copies a typed XmlString into assetName, creating it on first use.
       */
      @Override
      public void xsetAssetName(final XmlString assetName) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(ASSETNAME$6, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(ASSETNAME$6);
          }
          targetSv.set(assetName);
        }
      }

      /**
       * Returns permanent as its raw string, or null when absent; callers interpret the text
       * themselves.
       */
      @Override
      public String getPermanent() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PERMANENT$8, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed XmlString view of permanent, or null.
       */
      @Override
      public XmlString xgetPermanent() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(PERMANENT$8, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends permanent and stores the string unchanged.
       */
      @Override
      public void setPermanent(final String permanent) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(PERMANENT$8, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(PERMANENT$8);
          }
          targetSv.setStringValue(permanent);
        }
      }

      /**
       * Copies a typed XmlString into permanent, creating the element when absent.
       */
      @Override
      public void xsetPermanent(final XmlString permanent) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(PERMANENT$8, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(PERMANENT$8);
          }
          targetSv.set(permanent);
        }
      }
    }

    /**
     * A situate group keeps six values as child elements in the schema namespace: five strings and
     * the boolean workflowGroupOwner.
     */
    public static class SituateGroupImpl extends XmlComplexContentImpl implements SituateGroup {
      private static final long serialVersionUID = 1L;

      private static final QName NAME$0 = new QName("http://dallara.com/situate/dommgr/schema", "name");

      private static final QName DESCRIPTION$2 = new QName("http://dallara.com/situate/dommgr/schema", "description");

      /**
       * members and identities are each stored as one string element; any list structure inside
       * them is left to callers.
       */
      private static final QName MEMBERS$4 = new QName("http://dallara.com/situate/dommgr/schema", "members");

      private static final QName IDENTITIES$6 = new QName("http://dallara.com/situate/dommgr/schema", "identities");

      private static final QName WORKFLOWOWNER$8 = new QName("http://dallara.com/situate/dommgr/schema", "workflowOwner");

      private static final QName WORKFLOWGROUPOWNER$10 = new QName("http://dallara.com/situate/dommgr/schema", "workflowGroupOwner");

      public SituateGroupImpl(SchemaType sType) {
        super(sType);
      }

      /**
       * Returns the group's name text, or null when absent.
       */
      @Override
      public String getName() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(NAME$0, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of the group's name element, or null.
       */
      @Override
      public XmlString xgetName() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(NAME$0, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends the name element and sets its text.
       */
      @Override
      public void setName(final String name) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(NAME$0, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(NAME$0);
          }
          targetSv.setStringValue(name);
        }
      }

      /**
       * Copies a typed XmlString into name, creating it when missing.
       */
      @Override
      public void xsetName(final XmlString name) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(NAME$0, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(NAME$0);
          }
          targetSv.set(name);
        }
      }

      /**
       * Returns the description text, or null when the group has none.
       */
      @Override
      public String getDescription() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DESCRIPTION$2, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of description, or null.
       */
      @Override
      public XmlString xgetDescription() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(DESCRIPTION$2, 0));
          return targetSv;
        }
      }

      /**
       * Reuses or creates description and writes the string.
       */
      @Override
      public void setDescription(final String description) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(DESCRIPTION$2, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(DESCRIPTION$2);
          }
          targetSv.setStringValue(description);
        }
      }

      /**
       * Copies a typed XmlString into description, appending it when absent.
       */
      @Override
      public void xsetDescription(final XmlString description) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(DESCRIPTION$2, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(DESCRIPTION$2);
          }
          targetSv.set(description);
        }
      }

      /**
       * Returns members as one string, or null when the element is absent.
       */
      @Override
      public String getMembers() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(MEMBERS$4, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of members, or null.
       */
      @Override
      public XmlString xgetMembers() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(MEMBERS$4, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends members and replaces its whole text with the given string.
       */
      @Override
      public void setMembers(final String members) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(MEMBERS$4, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(MEMBERS$4);
          }
          targetSv.setStringValue(members);
        }
      }

      /**
       * Copies a typed XmlString into members, creating the element on first use.
       */
      @Override
      public void xsetMembers(final XmlString members) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(MEMBERS$4, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(MEMBERS$4);
          }
          targetSv.set(members);
        }
      }

      /**
       * Returns identities as one string, or null when absent.
       */
      @Override
      public String getIdentities() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(IDENTITIES$6, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of identities, or null.
       */
      @Override
      public XmlString xgetIdentities() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(IDENTITIES$6, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends identities and replaces its text.
       */
      @Override
      public void setIdentities(final String identities) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(IDENTITIES$6, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(IDENTITIES$6);
          }
          targetSv.setStringValue(identities);
        }
      }

      /**
       * Copies a typed XmlString into identities, creating it when needed.
       */
      @Override
      public void xsetIdentities(final XmlString identities) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(IDENTITIES$6, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(IDENTITIES$6);
          }
          targetSv.set(identities);
        }
      }

      /**
       * Returns workflowOwner as text, or null; it is a string, unlike the boolean
       * workflowGroupOwner.
       */
      @Override
      public String getWorkflowOwner() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(WORKFLOWOWNER$8, 0));
          if (targetSv == null) {
            return null;
          }
          return targetSv.getStringValue();
        }
      }

      /**
       * Typed view of workflowOwner, or null.
       */
      @Override
      public XmlString xgetWorkflowOwner() {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = ((XmlString)get_store().find_element_user(WORKFLOWOWNER$8, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends workflowOwner and writes the string.
       */
      @Override
      public void setWorkflowOwner(final String workflowOwner) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(WORKFLOWOWNER$8, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(WORKFLOWOWNER$8);
          }
          targetSv.setStringValue(workflowOwner);
        }
      }

      /**
       * Copies a typed XmlString into workflowOwner, appending it when missing.
       */
      @Override
      public void xsetWorkflowOwner(final XmlString workflowOwner) {
        synchronized(monitor()) {
          check_orphaned();
          XmlString targetSv = null;
          targetSv = (XmlString)get_store().find_element_user(WORKFLOWOWNER$8, 0);
          if (targetSv == null) {
            targetSv = (XmlString)get_store().add_element_user(WORKFLOWOWNER$8);
          }
          targetSv.set(workflowOwner);
        }
      }

      /**
       * Reads workflowGroupOwner as a boolean and returns false when the element is absent, so
       * absence and an explicit false are not told apart here.
       */
      @Override
      public boolean getWorkflowGroupOwner() {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(WORKFLOWGROUPOWNER$10, 0));
          if (targetSv == null) {
            return false;
          }
          return targetSv.getBooleanValue();
        }
      }

      /**
       * Returns workflowGroupOwner typed as XmlBoolean, or null when absent, which separates an
       * unset flag from false.
       */
      @Override
      public XmlBoolean xgetWorkflowGroupOwner() {
        synchronized(monitor()) {
          check_orphaned();
          XmlBoolean targetSv = null;
          targetSv = ((XmlBoolean)get_store().find_element_user(WORKFLOWGROUPOWNER$10, 0));
          return targetSv;
        }
      }

      /**
       * Finds or appends workflowGroupOwner and stores the boolean as its text.
       */
      @Override
      public void setWorkflowGroupOwner(final boolean workflowGroupOwner) {
        synchronized(monitor()) {
          check_orphaned();
          SimpleValue targetSv = null;
          targetSv = ((SimpleValue)get_store().find_element_user(WORKFLOWGROUPOWNER$10, 0));
          if (targetSv == null) {
            targetSv = (SimpleValue)get_store().add_element_user(WORKFLOWGROUPOWNER$10);
          }
          targetSv.setBooleanValue(workflowGroupOwner);
        }
      }

      /**
       * Copies an XmlBoolean into workflowGroupOwner, creating the element first when absent.
       */
      @Override
      public void xsetWorkflowGroupOwner(final XmlBoolean workflowGroupOwner) {
        synchronized(monitor()) {
          check_orphaned();
          XmlBoolean targetSv = null;
          targetSv = (XmlBoolean)get_store().find_element_user(WORKFLOWGROUPOWNER$10, 0);
          if (targetSv == null) {
            targetSv = (XmlBoolean)get_store().add_element_user(WORKFLOWGROUPOWNER$10);
          }
          targetSv.set(workflowGroupOwner);
        }
      }
    }
  }
}
