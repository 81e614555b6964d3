/*
 * Maps one scale device in a store and folder: its network address, type, keyboard sub-type,
 * category, the departments and PLU groups assigned to it, and status values such as online state,
 * login times, software version and capacity usage. storeNo and folderNo are plain numbers, not
 * associations, so a scale matches its Store only through an equal storeNo. Departments and PLU
 * groups are many-to-many sets owned by this side and loaded with the scale through subselect
 * queries; the single-valued links load eagerly by the JPA default for many-to-one.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class Scale extends AuditedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;

	private Integer scaleNo;

	private String scaleName;

	/**
	 * scaleIp and scalePort are kept as separate values; the class does not validate either.
	 */
	private String scaleIp;

	private Integer scalePort;

	private Integer storeNo;

	private Integer folderNo;

	/**
	 * The scale type here is an association, while RunningMessage, StoreInfo and StoreMark keep
	 * the scale type as a plain string.
	 */
	@ManyToOne
	private ScaleType scaleType;

	/**
	 * subType refers to a PskKeyboardType, the same type a PskKeyboard is assigned through its
	 * keyboardType field.
	 */
	@ManyToOne
	private PskKeyboardType subType;

	@ManyToOne
	private Category category;

	/**
	 * Without mappedBy this side owns the join table; SUBSELECT loads the sets of all scales read
	 * by one query with one extra query per set instead of one per scale.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	private Set<Dept> depts = new HashSet<Dept>();

	@ManyToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	private Set<PluGroup> pluGroups = new HashSet<PluGroup>();

	private Integer labelNo;

	/**
	 * onlineStatus and checkDatetime hold the latest check result; ScaleOnlineLog records the same
	 * pair over time, together with the previous status.
	 */
	private Integer onlineStatus;

	private Date checkDatetime;

	private Date lastLogonTime;

	private Date lastLogoffTime;

	/**
	 * The Short fields below are flags stored as small numbers; the class gives them no default,
	 * so each is null until set.
	 */
	private Short monitorFlag;

	private Short isTransmit;

	private Short isNameSync;

	private Short isEnabled;

	private Short deleteFlag;

	private String softVersion;

	private String mac;

	private Integer printLen;

	/**
	 * usedPluCount and usedEtCount sit beside pluCapacity and etCapacity; nothing here enforces
	 * that a used count stays within its capacity.
	 */
	private Integer usedPluCount;

	private Integer usedEtCount;

	private Integer pluCapacity;

	private Integer etCapacity;

	private Integer presetkeyImageMissed;

	private Date getInfoDatetime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getScaleNo() {
		return scaleNo;
	}

	public void setScaleNo(Integer scaleNo) {
		this.scaleNo = scaleNo;
	}

	public String getScaleName() {
		return scaleName;
	}

	public void setScaleName(String scaleName) {
		this.scaleName = scaleName;
	}

	public String getScaleIp() {
		return scaleIp;
	}

	public void setScaleIp(String scaleIp) {
		this.scaleIp = scaleIp;
	}

	public Integer getScalePort() {
		return scalePort;
	}

	public void setScalePort(Integer scalePort) {
		this.scalePort = scalePort;
	}

	public Integer getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(Integer storeNo) {
		this.storeNo = storeNo;
	}

	public Integer getFolderNo() {
		return folderNo;
	}

	public void setFolderNo(Integer folderNo) {
		this.folderNo = folderNo;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public PskKeyboardType getSubType() {
		return subType;
	}

	public void setSubType(PskKeyboardType subType) {
		this.subType = subType;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public Set<Dept> getDepts() {
		return depts;
	}

	public void setDepts(Set<Dept> depts) {
		this.depts = depts;
	}

	public Set<PluGroup> getPluGroups() {
		return pluGroups;
	}

	public void setPluGroups(Set<PluGroup> pluGroups) {
		this.pluGroups = pluGroups;
	}

	public Integer getLabelNo() {
		return labelNo;
	}

	public void setLabelNo(Integer labelNo) {
		this.labelNo = labelNo;
	}

	public Integer getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public Date getCheckDatetime() {
		return checkDatetime;
	}

	public void setCheckDatetime(Date checkDatetime) {
		this.checkDatetime = checkDatetime;
	}

	public Date getLastLogonTime() {
		return lastLogonTime;
	}

	public void setLastLogonTime(Date lastLogonTime) {
		this.lastLogonTime = lastLogonTime;
	}

	public Date getLastLogoffTime() {
		return lastLogoffTime;
	}

	public void setLastLogoffTime(Date lastLogoffTime) {
		this.lastLogoffTime = lastLogoffTime;
	}

	public Short getMonitorFlag() {
		return monitorFlag;
	}

	public void setMonitorFlag(Short monitorFlag) {
		this.monitorFlag = monitorFlag;
	}

	public Short getIsTransmit() {
		return isTransmit;
	}

	public void setIsTransmit(Short isTransmit) {
		this.isTransmit = isTransmit;
	}

	public Short getIsNameSync() {
		return isNameSync;
	}

	public void setIsNameSync(Short isNameSync) {
		this.isNameSync = isNameSync;
	}

	public Short getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Short isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Short getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(Short deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public Integer getPrintLen() {
		return printLen;
	}

	public void setPrintLen(Integer printLen) {
		this.printLen = printLen;
	}

	public Integer getUsedPluCount() {
		return usedPluCount;
	}

	public void setUsedPluCount(Integer usedPluCount) {
		this.usedPluCount = usedPluCount;
	}

	public Integer getUsedEtCount() {
		return usedEtCount;
	}

	public void setUsedEtCount(Integer usedEtCount) {
		this.usedEtCount = usedEtCount;
	}

	public Integer getPluCapacity() {
		return pluCapacity;
	}

	public void setPluCapacity(Integer pluCapacity) {
		this.pluCapacity = pluCapacity;
	}

	public Integer getEtCapacity() {
		return etCapacity;
	}

	public void setEtCapacity(Integer etCapacity) {
		this.etCapacity = etCapacity;
	}

	public Integer getPresetkeyImageMissed() {
		return presetkeyImageMissed;
	}

	public void setPresetkeyImageMissed(Integer presetkeyImageMissed) {
		this.presetkeyImageMissed = presetkeyImageMissed;
	}

	/**
	 * The property is named getInfoDatetime, so its JavaBeans accessors become getGetInfoDatetime
	 * and setGetInfoDatetime; renaming the field changes the property name used by any mapping or
	 * expression that refers to it.
	 */
	public Date getGetInfoDatetime() {
		return getInfoDatetime;
	}

	public void setGetInfoDatetime(Date getInfoDatetime) {
		this.getInfoDatetime = getInfoDatetime;
	}
}
