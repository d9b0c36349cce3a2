package com.ralviria.pipcallerid.adapter;

/**
 * One contact row. The photo id is the value matched against the Data row _ID when a photo is
 * loaded.
 */
public class ContactItem {

	private String name, number, sortKey;

	private long photoId;
	
	public String getName() {
		return name;
	}

	public void setPhotoId(long id)
	{
		photoId = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public long getPhotoId() {
		return photoId;
	}
	
	
}
