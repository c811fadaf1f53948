/*
 * Plain record for one tag row: its database id and name.
 */
package com.cyrenia.documentales.models;

public class Tag {
	public long id;
	public String name;
}
