/*
 * Serializable chart response holding a status code, a message and the ChartValue points in QList.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 图表info结果类
 */
public class ChartResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String msg;
	public List<ChartValue> QList;
}
