package com.sollero.jhshop.utils;

import com.sollero.jhshop.entity.SkuItme;
import com.sollero.jhshop.entity.Specs;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择规格（颜色、尺码）时的状态、库存和价格计算。
 * <p>
 * 规格状态 state：1 可选，0 已选，-1 不可选。SKU 的 spec_ids 形如 ",3,7,"（与选择时提交的
 * ids 相同），第一个规格 id 是颜色，第二个是尺码。状态方法直接修改并返回传入的列表。
 */
public class DataUtil {
	private static final int COLOR = 0, SIZE = 1;

	/**
	 * SKU 的第 index 个规格 id（0 颜色，1 尺码），没有时为 0
	 */
	private static int specId(SkuItme sku, int index) {
		if (sku.spec_ids != null) {
			for (String id : sku.spec_ids.split(",")) {
				if (id.trim().length() > 0 && index-- == 0) {
					return Integer.parseInt(id.trim());
				}
			}
		}
		return 0;
	}

	/**
	 * 库存之和：index 为 -1 时全部 SKU，否则第 index 个规格 id 等于 id 的 SKU
	 */
	private static int sumStock(List<SkuItme> list, int index, int id) {
		int stock = 0;
		for (SkuItme sku : list) {
			if (index < 0 || specId(sku, index) == id) {
				stock += sku.stock_quantity;
			}
		}
		return stock;
	}

	/**
	 * 第 index 个规格 id 等于 id 且有库存的 SKU 的另一个规格 id（各一次，按 SKU 顺序）
	 */
	private static List<Integer> availableIds(List<SkuItme> list, int index, int id) {
		List<Integer> ids = new ArrayList<Integer>();
		for (SkuItme sku : list) {
			Integer other = specId(sku, 1 - index);
			if (specId(sku, index) == id && sku.stock_quantity > 0
					&& !ids.contains(other)) {
				ids.add(other);
			}
		}
		return ids;
	}

	/**
	 * 颜色和尺码都相同的 SKU，没有时为 null
	 */
	private static SkuItme findSku(List<SkuItme> list, int colorId, int sizeId) {
		for (SkuItme sku : list) {
			if (specId(sku, COLOR) == colorId && specId(sku, SIZE) == sizeId) {
				return sku;
			}
		}
		return null;
	}

	/**
	 * 所有 SKU 的库存之和
	 */
	public static int getAllStock(List<SkuItme> list) {
		return sumStock(list, -1, 0);
	}

	/**
	 * 该颜色所有 SKU 的库存之和
	 */
	public static int getColorAllStock(List<SkuItme> list, int colorId) {
		return sumStock(list, COLOR, colorId);
	}

	/**
	 * 该尺码所有 SKU 的库存之和
	 */
	public static int getSizeAllStock(List<SkuItme> list, int sizeId) {
		return sumStock(list, SIZE, sizeId);
	}

	/**
	 * 选了该尺码后仍可选的颜色 id：该尺码下库存大于 0 的 SKU 的颜色
	 */
	public static List<Integer> getColorListBySize(List<SkuItme> list, int sizeId) {
		return availableIds(list, SIZE, sizeId);
	}

	/**
	 * 选了该颜色后仍可选的尺码 id：该颜色下库存大于 0 的 SKU 的尺码
	 */
	public static List<Integer> getSizeListByColor(List<SkuItme> list, int colorId) {
		return availableIds(list, COLOR, colorId);
	}

	/**
	 * 该颜色和尺码的 SKU 的库存，没有这个 SKU 时为 0
	 */
	public static int getStockByColorAndSize(List<SkuItme> list, int colorId, int sizeId) {
		SkuItme sku = findSku(list, colorId, sizeId);
		return sku == null ? 0 : sku.stock_quantity;
	}

	/**
	 * 该颜色和尺码的 SKU 的售价，没有这个 SKU 时为 0
	 */
	public static double getSellByColorAndSize(List<SkuItme> list, int colorId, int sizeId) {
		SkuItme sku = findSku(list, colorId, sizeId);
		return sku == null ? 0 : sku.sell_price;
	}

	/**
	 * 该颜色和尺码的 SKU 的市场价，没有这个 SKU 时为 0
	 */
	public static double getMarketByColorAndSize(List<SkuItme> list, int colorId, int sizeId) {
		SkuItme sku = findSku(list, colorId, sizeId);
		return sku == null ? 0 : sku.market_price;
	}

	/**
	 * 全部恢复为可选（1）
	 */
	public static List<Specs> clearAdapterStates(List<Specs> list) {
		for (Specs specs : list) {
			specs.state = 1;
		}
		return list;
	}

	/**
	 * 第 position 项设为 state；设为已选（0）时，其他已选的项恢复可选（每行只选一个）
	 */
	public static List<Specs> updateAdapterStates(List<Specs> list, int state, int position) {
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				list.get(i).state = state;
			} else if (state == 0 && list.get(i).state == 0) {
				list.get(i).state = 1;
			}
		}
		return list;
	}

	/**
	 * 名称为 title 的项设为已选（0），其他已选的项恢复可选，不可选的不变
	 */
	public static List<Specs> setAdapterStates(List<Specs> list, String title) {
		for (Specs specs : list) {
			if (title.equals(specs.title)) {
				specs.state = 0;
			} else if (specs.state == 0) {
				specs.state = 1;
			}
		}
		return list;
	}

	/**
	 * 按仍可选的 id 设置状态：id 为 selectedId（非 0）的已选（0），在 ids 中的可选（1），其余不可选（-1）
	 */
	public static List<Specs> setSizeOrColorListStates(List<Specs> list,
			List<Integer> ids, int selectedId) {
		for (Specs specs : list) {
			if (selectedId != 0 && specs.spec_id == selectedId) {
				specs.state = 0;
			} else if (ids.contains(specs.spec_id)) {
				specs.state = 1;
			} else {
				specs.state = -1;
			}
		}
		return list;
	}
}
