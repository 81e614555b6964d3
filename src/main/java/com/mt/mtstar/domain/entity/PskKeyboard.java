/*
 * Maps a preset keyboard and its pages, which are persisted, merged and removed along with it
 * through the cascade on the page list. That list is the inverse side of PskPage.pskKeyboard, so a
 * page is linked to a keyboard in the database only when its own pskKeyboard field is set; adding
 * it to the list alone writes no link. clone lets a caller change the copy's page list without
 * touching the original's.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A preset keyboard; its id is the keyboard name.
 */
@Entity
public class PskKeyboard extends AuditedEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	@ManyToOne
	private PskKeyboardType keyboardType;

	/**
	 * SUBSELECT loads the pages of all keyboards read by one query with a single extra query
	 * instead of one query per keyboard.
	 */
	@OneToMany(mappedBy = "pskKeyboard", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@Fetch(FetchMode.SUBSELECT)
	private List<PskPage> pskPages = new ArrayList<PskPage>();

	/** A copy sharing the pages, in a list of its own. */
	@Override
	public PskKeyboard clone() {
		try {
			PskKeyboard copy = (PskKeyboard) super.clone();
			// super.clone copies fields shallowly, so without this line both keyboards would share
			// one list; the PskPage objects inside are still shared.
			copy.pskPages = new ArrayList<PskPage>(pskPages);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public PskKeyboardType getKeyboardType() {
		return keyboardType;
	}

	public void setKeyboardType(PskKeyboardType keyboardType) {
		this.keyboardType = keyboardType;
	}

	public List<PskPage> getPskPages() {
		return pskPages;
	}

	public void setPskPages(List<PskPage> pskPages) {
		this.pskPages = pskPages;
	}
}
