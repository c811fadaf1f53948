/*
 * Plain record for one category row: its database id and name.
 */
package com.cyrenia.documentales.models;

public class Category {
	public long id;
	public String name;
	
}
