/*
 * Plain holder for one comment, with id 0 and empty strings until set.
 */
package com.android.sky.IDougou.Entity;

public class Comment {
	public int ID=0;
	public String Name="";
	public String Content="";
	public String Time="";
}
