/*
 * Maps one key on a PskPage, with its number, type, keyDest, title and an image given by name and
 * raw bytes; it does not extend AuditedEntity.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class PskKey implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	/**
	 * LAZY owning side of the link to the page; reading the page's fields after the persistence
	 * context closes needs the page loaded first.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PskPage pskPage;

	private Integer keyNo;

	private Integer keyType;

	private String keyDest;

	private String keyTitle;

	private String imageName;

	/**
	 * The getter returns this same array, not a copy, so writing into the returned bytes changes
	 * the entity's data.
	 */
	private byte[] imageBytes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public PskPage getPskPage() {
		return pskPage;
	}

	public void setPskPage(PskPage pskPage) {
		this.pskPage = pskPage;
	}

	public Integer getKeyNo() {
		return keyNo;
	}

	public void setKeyNo(Integer keyNo) {
		this.keyNo = keyNo;
	}

	public Integer getKeyType() {
		return keyType;
	}

	public void setKeyType(Integer keyType) {
		this.keyType = keyType;
	}

	public String getKeyDest() {
		return keyDest;
	}

	public void setKeyDest(String keyDest) {
		this.keyDest = keyDest;
	}

	public String getKeyTitle() {
		return keyTitle;
	}

	public void setKeyTitle(String keyTitle) {
		this.keyTitle = keyTitle;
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
}
