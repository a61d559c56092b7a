package com.sollero.jhshop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sollero.jhshop.entity.SkuItme;
import com.sollero.jhshop.entity.Specs;
import com.sollero.jhshop.utils.DataUtil;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.view.AddAndSubView;
import com.sollero.jhshop.view.AutoListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the catalogue screens rest on: answers reach their screen, spec sheet, goods list. */
public class RulesTest extends AppTestCase {

	/**
	 * Once a request is done loopj holds its handler weakly: a GC before the main thread handles
	 * the answer must not lose it.
	 */
	@Test
	public void answerSurvivesGarbageCollection() throws InterruptedException {
		final String[] answer = { null };
		HttpUtil.get(Constant.APIURL + "category.ashx", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				answer[0] = content;
			}
		});
		Thread.sleep(1500);
		System.gc();
		System.gc();
		waitUntil(() -> answer[0] != null && answer[0].contains("CategoryList"));
	}

	static SkuItme sku(String specIds, int stock, double sell) {
		SkuItme s = new SkuItme();
		s.spec_ids = specIds;
		s.stock_quantity = stock;
		s.sell_price = sell;
		s.market_price = 99;
		return s;
	}

	/** The SKUs of goods 1: colour 101 红 102 黑 103 白, size 201 S 202 M 203 L. */
	static final List<SkuItme> SKUS = Arrays.asList(sku(",101,201,", 12, 59), sku(",101,202,", 20, 59),
			sku(",102,202,", 0, 59), sku(",102,203,", 8, 65), sku(",103,203,", 15, 65));

	/** A spec row from (spec id, state) pairs. */
	static List<Specs> row(int... idStates) {
		List<Specs> list = new ArrayList<Specs>();
		for (int i = 0; i < idStates.length; i += 2) {
			Specs s = new Specs();
			s.spec_id = idStates[i];
			s.title = "v" + idStates[i];
			s.state = idStates[i + 1];
			list.add(s);
		}
		return list;
	}

	static List<Integer> states(List<Specs> list) {
		List<Integer> out = new ArrayList<Integer>();
		for (Specs s : list) {
			out.add(s.state);
		}
		return out;
	}

	@Test
	public void specStockAndPrice() {
		assertEquals(55, DataUtil.getAllStock(SKUS));
		assertEquals(32, DataUtil.getColorAllStock(SKUS, 101));
		assertEquals(8, DataUtil.getColorAllStock(SKUS, 102));
		assertEquals(20, DataUtil.getSizeAllStock(SKUS, 202));
		assertEquals(23, DataUtil.getSizeAllStock(SKUS, 203));
		assertEquals(8, DataUtil.getStockByColorAndSize(SKUS, 102, 203));
		assertEquals(0, DataUtil.getStockByColorAndSize(SKUS, 102, 202));
		assertEquals(0, DataUtil.getStockByColorAndSize(SKUS, 103, 201));
		assertEquals(65, DataUtil.getSellByColorAndSize(SKUS, 102, 203), 0);
		assertEquals(59, DataUtil.getSellByColorAndSize(SKUS, 101, 201), 0);
		assertEquals(99, DataUtil.getMarketByColorAndSize(SKUS, 103, 203), 0);
		// values still selectable with the other row's choice: only SKUs in stock count
		assertEquals(Arrays.asList(203), DataUtil.getSizeListByColor(SKUS, 102));
		assertEquals(Arrays.asList(201, 202), DataUtil.getSizeListByColor(SKUS, 101));
		assertEquals(Arrays.asList(101), DataUtil.getColorListBySize(SKUS, 202));
		assertEquals(Arrays.asList(102, 103), DataUtil.getColorListBySize(SKUS, 203));
		assertEquals(Collections.emptyList(), DataUtil.getColorListBySize(SKUS, 204));
	}

	/** State 1 selectable, 0 chosen, -1 not selectable; one chosen value per row. */
	@Test
	public void specStates() {
		List<Specs> sizes = row(201, 0, 202, -1, 203, 1);
		assertEquals(Arrays.asList(1, -1, 0), states(DataUtil.updateAdapterStates(sizes, 0, 2)));
		assertEquals(Arrays.asList(0, -1, 1), states(DataUtil.updateAdapterStates(sizes, 0, 0)));
		assertEquals(Arrays.asList(1, -1, 0), states(DataUtil.setAdapterStates(sizes, "v203")));
		assertEquals(Arrays.asList(1, 1, 1), states(DataUtil.clearAdapterStates(sizes)));
		assertEquals(Arrays.asList(-1, 0, 1),
				states(DataUtil.setSizeOrColorListStates(sizes, Arrays.asList(202, 203), 202)));
		assertEquals(Arrays.asList(1, 1, -1),
				states(DataUtil.setSizeOrColorListStates(sizes, Arrays.asList(201, 202), 0)));
	}

	@Test
	public void quantityStaysWithinOneAndStock() {
		AddAndSubView view = new AddAndSubView(RuntimeEnvironment.getApplication(), 1, 3);
		View sub = view.getChildAt(0), add = view.getChildAt(2);
		EditText num = (EditText) view.getChildAt(1);
		final List<Integer> seen = new ArrayList<Integer>();
		view.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			@Override
			public void onNumChange(View v, int n) {
				seen.add(n);
				if (n > 3) {
					((AddAndSubView) v).setNum(3);
				}
			}
		});
		sub.performClick();
		assertEquals(1, view.getNum());
		for (int i = 0; i < 4; i++) {
			add.performClick();
		}
		assertEquals(3, view.getNum());
		sub.performClick();
		// a typed quantity over the stock is set back by the listener, once
		num.setText("9");
		assertEquals(Arrays.asList(2, 3, 2, 9), seen);
		assertEquals(3, view.getNum());
		assertEquals("3", num.getText().toString());
		// a lower stock (another SKU chosen) brings the number down to it
		view.setStock(2);
		assertEquals("2", num.getText().toString());
	}

	/** A page shorter than 20 shows all loaded and asks for no more; an empty one shows no data. */
	@Test
	public void listPagingEnds() {
		AutoListView list = new AutoListView(RuntimeEnvironment.getApplication(), null);
		final int[] loads = { 0 };
		list.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loads[0]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, Collections.nCopies(20, "x")));
		for (int size : new int[] { 20, 5, 0 }) {
			list.setResultSize(size);
			assertEquals(size == 20 ? View.VISIBLE : View.GONE, list.findViewById(R.id.more).getVisibility());
			assertEquals(size == 5 ? View.VISIBLE : View.GONE, list.findViewById(R.id.loadFull).getVisibility());
			assertEquals(size == 0 ? View.VISIBLE : View.GONE, list.findViewById(R.id.noData).getVisibility());
			// scrolled to the end and stopped
			lay(list, 4000);
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals(size == 20 ? 1 : 0, loads[0]);
			loads[0] = 0;
		}
	}
}
