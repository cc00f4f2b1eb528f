/*
 * Passes requests between threads under the object's own lock: setObjects appends a batch and
 * wakes any waiters, and getAllOjects waits up to 200 ms when empty, then takes everything at
 * once.
 */
package jp.quadevex.concierge.database;

import java.util.ArrayList;

/**
 * <b>スレッド間で共有するキュー</b><br>
 */
public class CommonBuffer {

	/** 要求を待つ時間(ミリ秒) */
	private static final long WAIT = 200;

	private ArrayList<Object> objects = new ArrayList<Object>();

	public synchronized void setObjects(ArrayList<Object> list) {
		objects.addAll(list);
		notifyAll();
	}

	public synchronized int getCount() {
		return objects.size();
	}

	/**
	 * 溜まっている要求をすべて取り出す
	 * @return 要求のリスト、少し待っても何も来なければnull
	 */
	public synchronized ArrayList<Object> getAllOjects() {
		if (objects.isEmpty()) {
			try {
				wait(WAIT);
			} catch (InterruptedException e) {
				// 待つのをやめて、あるものを返す
			}
		}
		if (objects.isEmpty()) {
			return null;
		}
		// Handing over the list and starting a new one empties the queue without copying, so the
		// caller alone holds the returned list.
		ArrayList<Object> list = objects;
		objects = new ArrayList<Object>();
		return list;
	}
}
