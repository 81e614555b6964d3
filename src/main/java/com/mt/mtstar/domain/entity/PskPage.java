/*
 * Maps one page of a preset keyboard, with an optional image and its keys. A page is linked lazily
 * to its keyboard but eagerly to its keys, so reading a keyboard pulls in its pages and then all
 * their keys through subselect queries. Keys are stored like pages: PskKey.pskPage decides
 * membership, and cascade ALL saves or deletes them with the page.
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

@Entity
public class PskPage implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * This field owns the keyboard-page link, so it must be set for the page to be stored under a
	 * keyboard; LAZY keeps the keyboard from being loaded when a page is read on its own.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PskKeyboard pskKeyboard;

	private Integer pageNo;

	private String pageName;

	private Integer pageType;

	private String imageName;

	/**
	 * The image is held as raw bytes in the page row beside its file name, so every loaded page
	 * carries its image in memory.
	 */
	private byte[] imageBytes;

	@OneToMany(mappedBy = "pskPage", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@Fetch(FetchMode.SUBSELECT)
	private List<PskKey> pskKeys = new ArrayList<PskKey>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public PskKeyboard getPskKeyboard() {
		return pskKeyboard;
	}

	public void setPskKeyboard(PskKeyboard pskKeyboard) {
		this.pskKeyboard = pskKeyboard;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public Integer getPageType() {
		return pageType;
	}

	public void setPageType(Integer pageType) {
		this.pageType = pageType;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	public List<PskKey> getPskKeys() {
		return pskKeys;
	}

	public void setPskKeys(List<PskKey> pskKeys) {
		this.pskKeys = pskKeys;
	}
}
