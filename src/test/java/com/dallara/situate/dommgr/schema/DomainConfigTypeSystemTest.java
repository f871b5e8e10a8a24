/*
 * Tests the XMLBeans classes generated for the domain config schema in three ways. Each generated
 * interface's static type handle must be non-null and carry that interface's Java name. A sample
 * document must parse and validate, with its typed getters returning the parsed values. A newly
 * added user must be serialized in schema order, ahead of releases. Each test parses SAMPLE
 * afresh, so no test sees another's changes.
 */
package com.dallara.situate.dommgr.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.apache.xmlbeans.SchemaType;
import org.junit.Test;

import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig;

/**
 * The compiled type system sDF980D9AE555638B60743BA83A3D3E41 (from src/main/xsd/dommgr.xsd)
 * serves every handle that the generated dommgr.xml classes resolve, and a domain config parses
 * into those classes.
 */
public class DomainConfigTypeSystemTest {

	/**
	 * Holds at least one of each child element the tests read; text such as 7000, 1 or false comes
	 * back from typed getters as int or boolean values.
	 */
	private static final String SAMPLE =
		"<domainConfig xmlns=\"http://dallara.com/situate/dommgr/schema\">\n"
		+ "  <domain>example</domain>\n"
		+ "  <situateGroup><name>Administrators</name><description>all rights</description>"
		+ "<members>admin</members><identities></identities><workflowOwner>admin</workflowOwner>"
		+ "<workflowGroupOwner>true</workflowGroupOwner></situateGroup>\n"
		+ "  <authenticationService><id>1</id><name>plain</name><description>d</description>"
		+ "<assetName>server</assetName><permanent>true</permanent></authenticationService>\n"
		+ "  <asset><name>server</name><description>d</description><hostname>localhost</hostname>"
		+ "<port>7000</port><ftPort>7001</ftPort><pubkey/><sysname>Linux</sysname><release/><version/>"
		+ "<machine/><distro/><agentVersion/><agentBuild/><agentUpdate/><auth/><archTag/>"
		+ "<ipAddress>127.0.0.1</ipAddress><masq>false</masq><alias>false</alias><id>a1</id><agentId>g1</agentId></asset>\n"
		+ "  <user><name>admin</name><description>d</description><defaultGroup>Administrators</defaultGroup>"
		+ "<password/><image>images/user.png</image><email>admin@localhost</email><principalIds/><acl/></user>\n"
		+ "  <releases><release><name>r1</name><tag>t</tag><id>1</id><projectId>p1</projectId><acl/></release></releases>\n"
		+ "  <properties><property name=\"k\" value=\"v\"/></properties>\n"
		+ "  <projects><project name=\"p\" id=\"p1\" desc=\"first\"/></projects>\n"
		+ "</domainConfig>\n";

	@Test
	public void everyHandleResolves() {
		// Each handle is compared with its own interface, nested ones included, so a handle that
		// resolves to the wrong generated type fails on the name.
		check(DomainConfigDocument.type, DomainConfigDocument.class);
		check(DomainConfig.type, DomainConfig.class);
		check(DomainConfig.SituateGroup.type, DomainConfig.SituateGroup.class);
		check(DomainConfig.AuthenticationService.type, DomainConfig.AuthenticationService.class);
		check(DomainConfig.Asset.type, DomainConfig.Asset.class);
		check(DomainConfig.User.type, DomainConfig.User.class);
		check(DomainConfig.Releases.type, DomainConfig.Releases.class);
		check(DomainConfig.Releases.Release.type, DomainConfig.Releases.Release.class);
		check(DomainConfig.Properties.type, DomainConfig.Properties.class);
		check(DomainConfig.Properties.Property.type, DomainConfig.Properties.Property.class);
		check(DomainConfig.Projects.type, DomainConfig.Projects.class);
		check(DomainConfig.Projects.Project.type, DomainConfig.Projects.Project.class);
	}


	/**
	 * The expected name comes from Class.getName, so for nested interfaces the $-separated binary
	 * name is what must match.
	 */
	private static void check(SchemaType type, Class<?> iface) {
		assertNotNull(iface.getName(), type);
		assertEquals(iface.getName(), type.getFullJavaName());
	}

	@Test
	public void sampleParses() throws Exception {
		DomainConfigDocument doc = DomainConfigDocument.Factory.parse(SAMPLE);
		// validate checks the parsed document against the schema; a missing required element or a
		// badly typed value makes it return false.
		assertTrue(doc.validate());
		DomainConfig dc = doc.getDomainConfig();
		assertEquals("example", dc.getDomain());
		assertEquals("Administrators", dc.getSituateGroupArray(0).getName());
		assertTrue(dc.getSituateGroupArray(0).getWorkflowGroupOwner());
		// The id text 1 is read back as an int.
		assertEquals(1, dc.getAuthenticationServiceArray(0).getId());
		DomainConfig.Asset a = dc.getAssetArray(0);
		assertEquals(7000, a.getPort());
		assertEquals(7001, a.getFtPort());
		assertFalse(a.getMasq());
		assertEquals("g1", a.getAgentId());
		assertEquals("images/user.png", dc.getUserArray(0).getImage());
		assertEquals("p1", dc.getReleases().getReleaseArray(0).getProjectId());
		// getPropertiesArray(0) is the first properties element; its property element carries name
		// and value as attributes, here k and v.
		assertEquals("v", dc.getPropertiesArray(0).getProperty().getValue());
		DomainConfig.Projects.Project p = dc.getProjects().getProjectArray(0);
		assertEquals("p", p.getName());
		// The sample's project has no acl, so isSetAcl reports false.
		assertFalse(p.isSetAcl());
		assertEquals("first", p.getDesc());
	}

	@Test
	public void newElementsGoInSchemaOrder() throws Exception {
		DomainConfigDocument doc = DomainConfigDocument.Factory.parse(SAMPLE);
		DomainConfig dc = doc.getDomainConfig();
		// addNewUser appends after the existing user, giving two users with the new one at index
		// 1.
		DomainConfig.User u = dc.addNewUser();
		u.setName("second");
		assertEquals(2, dc.sizeOfUserArray());
		assertEquals("second", dc.getUserArray(1).getName());
		// the new user stands before releases, as the schema orders them
		DomainConfigDocument again = DomainConfigDocument.Factory.parse(doc.xmlText());
		assertEquals("second", again.getDomainConfig().getUserArray(1).getName());
		// The releases tag may be written unprefixed or with a namespace prefix, hence the two
		// searches; either match is enough.
		assertTrue(doc.xmlText().indexOf("second") < doc.xmlText().indexOf("<releases")
			|| doc.xmlText().indexOf("second") < doc.xmlText().indexOf(":releases"));
	}
}
