/*
 * Writes the scaleKeyStatus of the store with id localhost through one bulk HQL update.
 */
package com.mt.mtstar.service.org;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Store;
import com.mt.mtstar.service.AbstractService;

@Component
public class StoreService extends AbstractService<Store> {

	/**
	 * Records whether the local store's MTScaleKey answers (OnOffEnum value).
	 */
	public void updateScaleKeyStatus(Short scaleKeyStatus) {
		// A bulk update bypasses the session, so a Store already loaded there keeps its old
		// scaleKeyStatus.
		getSession().createQuery("update " + Store.class.getName() + " e set e.scaleKeyStatus = :status where e.id = 'localhost'")
				.setParameter("status", scaleKeyStatus).executeUpdate();
	}
}
