/*
 * Persists one Et record as a JPA entity keyed by a string id, scoped by folderNo, storeNo and
 * deptNo and numbered by etNo, with the audit columns inherited from AuditedEntity. It holds eight
 * text slots, textA to textH, each paired by letter with a font size from fontSizeA to fontSizeH.
 * The class keeps no list, so each slot is read and written through its own getter and setter.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Et extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer folderNo;

	private Integer storeNo;

	private Integer deptNo;

	private Integer etNo;

	/**
	 * Each of the eight text columns is set to length 2000, so the mapping allows much longer text
	 * than JPA's default string length of 255.
	 */
	@Column(length = 2000)
	private String textA;

	@Column(length = 2000)
	private String textB;

	@Column(length = 2000)
	private String textC;

	@Column(length = 2000)
	private String textD;

	@Column(length = 2000)
	private String textE;

	@Column(length = 2000)
	private String textF;

	@Column(length = 2000)
	private String textG;

	@Column(length = 2000)
	private String textH;

	/**
	 * The font sizes are nullable Integer values, independent of the texts. Nothing here checks
	 * that a slot with text also has a size.
	 */
	private Integer fontSizeA;

	private Integer fontSizeB;

	private Integer fontSizeC;

	private Integer fontSizeD;

	private Integer fontSizeE;

	private Integer fontSizeF;

	private Integer fontSizeG;

	private Integer fontSizeH;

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

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(Integer deptNo) {
		this.deptNo = deptNo;
	}

	public Integer getEtNo() {
		return etNo;
	}

	public void setEtNo(Integer etNo) {
		this.etNo = etNo;
	}

	/**
	 * The accessors follow the letter pairs: textA goes with fontSizeA, textB with fontSizeB, and
	 * so on through H. Adding a slot means adding a text field, a size field and four accessors.
	 */
	public String getTextA() {
		return textA;
	}

	public void setTextA(String textA) {
		this.textA = textA;
	}

	public String getTextB() {
		return textB;
	}

	public void setTextB(String textB) {
		this.textB = textB;
	}

	public String getTextC() {
		return textC;
	}

	public void setTextC(String textC) {
		this.textC = textC;
	}

	public String getTextD() {
		return textD;
	}

	public void setTextD(String textD) {
		this.textD = textD;
	}

	public String getTextE() {
		return textE;
	}

	public void setTextE(String textE) {
		this.textE = textE;
	}

	public String getTextF() {
		return textF;
	}

	public void setTextF(String textF) {
		this.textF = textF;
	}

	public String getTextG() {
		return textG;
	}

	public void setTextG(String textG) {
		this.textG = textG;
	}

	public String getTextH() {
		return textH;
	}

	public void setTextH(String textH) {
		this.textH = textH;
	}

	/**
	 * The size getters return the stored Integer as is, so callers must handle null before
	 * unboxing.
	 */
	public Integer getFontSizeA() {
		return fontSizeA;
	}

	public void setFontSizeA(Integer fontSizeA) {
		this.fontSizeA = fontSizeA;
	}

	public Integer getFontSizeB() {
		return fontSizeB;
	}

	public void setFontSizeB(Integer fontSizeB) {
		this.fontSizeB = fontSizeB;
	}

	public Integer getFontSizeC() {
		return fontSizeC;
	}

	public void setFontSizeC(Integer fontSizeC) {
		this.fontSizeC = fontSizeC;
	}

	public Integer getFontSizeD() {
		return fontSizeD;
	}

	public void setFontSizeD(Integer fontSizeD) {
		this.fontSizeD = fontSizeD;
	}

	public Integer getFontSizeE() {
		return fontSizeE;
	}

	public void setFontSizeE(Integer fontSizeE) {
		this.fontSizeE = fontSizeE;
	}

	public Integer getFontSizeF() {
		return fontSizeF;
	}

	public void setFontSizeF(Integer fontSizeF) {
		this.fontSizeF = fontSizeF;
	}

	public Integer getFontSizeG() {
		return fontSizeG;
	}

	public void setFontSizeG(Integer fontSizeG) {
		this.fontSizeG = fontSizeG;
	}

	public Integer getFontSizeH() {
		return fontSizeH;
	}

	public void setFontSizeH(Integer fontSizeH) {
		this.fontSizeH = fontSizeH;
	}
}
