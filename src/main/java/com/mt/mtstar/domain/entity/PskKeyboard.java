package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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
public class PskKeyboard implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	@ManyToOne
	private PskKeyboardType keyboardType;

	@OneToMany(mappedBy = "pskKeyboard", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@Fetch(FetchMode.SUBSELECT)
	private List<PskPage> pskPages = new ArrayList<PskPage>();

	private String creator;

	private String modifier;

	private Date cDatetime;

	private Date mDatetime;

	private Integer cLocation;

	private Integer mLocation;

	/** A copy sharing the pages, in a list of its own. */
	@Override
	public PskKeyboard clone() {
		try {
			PskKeyboard copy = (PskKeyboard) super.clone();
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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}

	public Date getmDatetime() {
		return mDatetime;
	}

	public void setmDatetime(Date mDatetime) {
		this.mDatetime = mDatetime;
	}

	public Integer getcLocation() {
		return cLocation;
	}

	public void setcLocation(Integer cLocation) {
		this.cLocation = cLocation;
	}

	public Integer getmLocation() {
		return mLocation;
	}

	public void setmLocation(Integer mLocation) {
		this.mLocation = mLocation;
	}
}
