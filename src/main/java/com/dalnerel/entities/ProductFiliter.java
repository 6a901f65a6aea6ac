package com.dalnerel.entities;

public interface ProductFiliter {
	void fromClass(int classId, int temaiClass,int type);
	void setClass(String extras, int classId, int temaiClass,int fromClass);

}
