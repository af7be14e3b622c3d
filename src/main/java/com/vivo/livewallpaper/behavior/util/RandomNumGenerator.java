/*
 * Draws numbers from a pool without repeats until the pool is exhausted. The remaining pool is
 * stored as a JSON array under key totalnum in the private randomnum SharedPreferences.
 * Construction overwrites that stored pool with 2..poolSize. Each nextRandomNumber call reloads
 * the pool from preferences, removes one random entry and saves the rest, refilling with
 * 1..poolSize when the loaded pool is empty. With poolSize 4, the first three draws return 2, 3
 * and 4 in random order, and the fourth draw starts over from 1 to 4.
 */
package com.vivo.livewallpaper.behavior.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;

import vivo.util.VLog;

public class RandomNumGenerator {
	public Context context;
	public Vector<Integer> numberPool = null;
	private int poolSize = 4;


	public RandomNumGenerator(Context context, int poolSize) {
		VLog.d("RandowGetNum", "RandomGetNum CONSTRUCT");
		this.context = context;
		this.poolSize = poolSize;
		this.resetPoolFromTwo();
	}

	private void savePoolToPrefs() {

		VLog.d("RandowGetNum", "randNumPrefInitTest");

		if (context != null) {

			SharedPreferences.Editor editor = context.getSharedPreferences("randomnum", Context.MODE_PRIVATE).edit();

			JSONArray array = new JSONArray();
			for (int num : numberPool) {
				array.put(num);
			}

			editor.putString("totalnum", array.toString());
			// commit writes synchronously, so the saved pool is stored before the caller
			// continues. Nothing is saved when context is null.
			editor.commit();
		}
	}

	public void resetPoolFromOne() {

		VLog.d("RandowGetNum", "INIT");

		if (numberPool == null) {
			numberPool = new Vector<Integer>(this.poolSize);
		} else {
			numberPool.clear();
		}

		for (int i = 1; i < (this.poolSize + 1); i++) {
			numberPool.add(i);
		}

		persistPool();
	}

	public void resetPoolFromTwo() {

		VLog.d("RandowGetNum", "INIT");

		if (numberPool == null) {
			numberPool = new Vector<Integer>();
		} else {
			numberPool.clear();
		}

		for (int i = 2; i < (this.poolSize + 1); i++) {
			numberPool.add(i);
		}

		persistPool();
	}

	public void persistPool() {
		savePoolToPrefs();
	}

	public int nextRandomNumber() {
		Random random = new Random();

		Context ctx = context;
		SharedPreferences preferences = ctx.getSharedPreferences("randomnum", Context.MODE_PRIVATE);

		if (numberPool == null) {
			numberPool = new Vector<Integer>(this.poolSize);
		} else {
			numberPool.clear();
		}

		// 获取剩余数

		try {
			String numJson = preferences.getString("totalnum", "[]");
			JSONArray total = new JSONArray(numJson);

			for (int j = 0; j < total.length(); j++) {
				// A stored value that is not an Integer throws here. The catch keeps whatever was
				// added before that value, and if nothing was added, the refill below runs.
				int tmp = (Integer) total.get(j);
				numberPool.add(tmp);
			}

		} catch (Exception ex) {
			LogUtils.error("RandowGetNum", "getRandNumFromPref -> " + ex.toString());
		}

		if (numberPool.size() == 0) {
			this.resetPoolFromOne();
		}

		int result = 0;

		int index = random.nextInt(numberPool.size());
		result = numberPool.get(index);

		numberPool.remove(index);

		VLog.d("RandowGetNum", "randNum = " + result);

		persistPool();

		return result;
	}

}
