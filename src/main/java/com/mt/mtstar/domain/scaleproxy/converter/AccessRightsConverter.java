/*
 * Flattens the access rights read from a scale into the config map of a new AccessRights entity.
 * Each domain adds its password, each menu node at any depth adds its domain list, and each
 * function adds its domain list. The entity is returned in an EntityWrapperBean that has no id
 * set.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Map;

import com.mt.mtstar.domain.business.AccessRights;
import com.mt.mtstar.domain.scaleproxy.Domain;
import com.mt.mtstar.domain.scaleproxy.Function;
import com.mt.mtstar.domain.scaleproxy.MenuNode;

/**
 * The access rights read from a scale -&gt; their config names and values: "AccessDomainPW.AD&lt;index&gt;" = the
 * domain's password, "ADS.Menu.&lt;number&gt;" and "ADS.Function.&lt;name&gt;" = the domains allowed ("AD1|AD3").
 */
public class AccessRightsConverter {

	public EntityWrapperBean<AccessRights> convertFromProxy(com.mt.mtstar.domain.scaleproxy.AccessRights xml) {
		AccessRights accessRights = new AccessRights();
		Map<String, String> configs = accessRights.getConfigs();
		for (Domain domain : xml.getDomain()) {
			// Keys are plain map entries, so a later domain, node or function with the same key
			// replaces an earlier value.
			configs.put(new StringBuilder("AccessDomainPW.AD").append(domain.getIndex()).toString(), domain.getPassword());
		}
		// Menu nodes nest, so putMenuNodes walks the whole tree rather than only the top level.
		putMenuNodes(configs, xml.getMenuNode());
		for (Function function : xml.getFunction()) {
			configs.put(new StringBuilder("ADS.Function.").append(function.getName()).toString(), function.getADS());
		}
		EntityWrapperBean<AccessRights> wrapper = new EntityWrapperBean<AccessRights>();
		wrapper.setEntity(accessRights);
		return wrapper;
	}

	private static void putMenuNodes(Map<String, String> configs, List<MenuNode> menuNodes) {
		for (MenuNode menuNode : menuNodes) {
			configs.put(new StringBuilder("ADS.Menu.").append(menuNode.getNumber()).toString(), menuNode.getADS());
			// The recursion is depth first, so a child's entry is put right after its parent's. A
			// node with no children adds nothing more.
			putMenuNodes(configs, menuNode.getMenuNode());
		}
	}
}
